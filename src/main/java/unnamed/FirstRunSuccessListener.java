/*
 * Success callback that calls the activity's finishProfileSetup and ignores the result object;
 * FirstRunSessionListener does the same on error.
 */
package unnamed;

import com.zaldebex.activities.FirstRunProfileActivity;

public final class FirstRunSuccessListener implements SuccessCallback {

    /** The activity this listener belongs to. */
    final FirstRunProfileActivity activity;

    public FirstRunSuccessListener(final FirstRunProfileActivity activity) {
        super();
        this.activity = activity;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onSuccess(final Object object) {
        FirstRunProfileActivity.finishProfileSetup(activity);
    }
}
