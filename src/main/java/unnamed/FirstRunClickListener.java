/*
 * Click handler for the first-run profile screen that opens the terms through GuestActions using
 * the activity's context.
 */
package unnamed;

import android.view.View;

import com.zaldebex.activities.FirstRunProfileActivity;

public final class FirstRunClickListener implements View.OnClickListener {

    /** The activity this listener belongs to. */
    final FirstRunProfileActivity activity;

    public FirstRunClickListener(final FirstRunProfileActivity activity) {
        super();
        this.activity = activity;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onClick(final View view) {
        // The clicked view is not read, so any view wired to this listener does the same thing.
        GuestActions.openTerms(activity.context);

    }
}
