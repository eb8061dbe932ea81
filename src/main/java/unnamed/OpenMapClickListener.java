/*
 * Click listener that opens the event location through a geo URI in whatever app handles it. With
 * no event location the click does nothing, and a failure to start the app is only logged.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.zaldebex.activities.location.LocationActivity;

public final class OpenMapClickListener implements View.OnClickListener {
    final LocationActivity activity;

    public OpenMapClickListener(LocationActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        if (LocationActivity.getEventLocation(activity) != null) {
            // The coordinates appear both as the geo point and as the q query, e.g.
            // geo:48.1,11.5?q=48.1,11.5.
            Uri gmmIntentUri =
                    Uri.parse("geo:" + LocationActivity.getEventLocation(activity).getLatitude() + "," + LocationActivity.getEventLocation(activity).getLongitude() + "?q=" + LocationActivity.getEventLocation(activity).getLatitude() + "," + LocationActivity.getEventLocation(activity).getLongitude());
            try {
                Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                activity.startActivity(mapIntent);
            } catch (ActivityNotFoundException e) {
                AppLog.error("LocationActivity", e.getMessage());
            } catch (Exception e) {
                AppLog.error("LocationActivity", e.getMessage());
            }
        }
    }
}
