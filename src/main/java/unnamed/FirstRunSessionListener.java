/*
 * Error callback that still finishes profile setup: the error is ignored and the same
 * finishProfileSetup step runs as on success.
 */
package unnamed;

import com.zaldebex.activities.FirstRunProfileActivity;

public final class FirstRunSessionListener implements ErrorCallback {

    /** The activity this listener belongs to. */
    final FirstRunProfileActivity activity;

    public FirstRunSessionListener(final FirstRunProfileActivity activity) {
        super();
        this.activity = activity;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onError(final RequestError error) {
        FirstRunProfileActivity.finishProfileSetup(activity);
    }
}
