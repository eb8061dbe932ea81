/*
 * Sends Google Analytics events through one shared tracker. getInstance creates the single
 * instance on its first call and builds the tracker from the tracking-id resource; later calls
 * ignore their context argument. sendEvent then reports every action under one fixed category.
 */
package unnamed;

import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.zaldebex.R;

public final class Analytics {

    private Context context;

    private Tracker tracker;

    private static Analytics instance;

    private Analytics(Context context) {
        this.context = context.getApplicationContext();

        GoogleAnalytics analytics = GoogleAnalytics.getInstance(context);
        tracker = analytics.newTracker(R.string.ga_trackingId);
    }

    public static Analytics getInstance(Context context) {
        if (instance == null) {
            instance = new Analytics(context);
        }
        return instance;
    }

    /**
     * action must be a string resource id; its text becomes the event action, and the label is
     * always empty.
     */
    public final void sendEvent(int action) {
        tracker.send(new HitBuilders.EventBuilder()
                .setCategory(context.getString(R.string.ga_event_action))
                .setAction(context.getString(action))
                .setLabel("")
                .build());
    }
}
