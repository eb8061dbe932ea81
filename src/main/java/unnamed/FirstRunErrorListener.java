/*
 * Error callback for a first-run profile request that closes the activity's progress dialog if one
 * is showing and then asks the activity to show dialog 0.
 */
package unnamed;

import com.zaldebex.activities.FirstRunProfileActivity;

public final class FirstRunErrorListener implements ErrorCallback {

    /** The activity this listener belongs to. */
    final FirstRunProfileActivity activity;

    public FirstRunErrorListener(final FirstRunProfileActivity activity) {
        super();
        this.activity = activity;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onError(final RequestError errorResponse) {
        // The null check has to come before isShowing, because the activity may hold no progress
        // dialog at all.
        if (FirstRunProfileActivity.getProgressDialog(activity) != null
                && FirstRunProfileActivity.getProgressDialog(activity)
                .isShowing()) {
            FirstRunProfileActivity.getProgressDialog(activity).dismiss();
        }
        // The error details are not read, so every failure leads to the same dialog.
        activity.showDialog(0, null);
    }
}
