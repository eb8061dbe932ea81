/*
 * Reacts to Facebook session changes on the first-run profile screen. An error closes the progress
 * dialog, shows a toast that tells a cancelled request apart from any other failure, and logs the
 * message. After that, and whether or not there was an error, a session that is open and in the
 * OPENED state makes the activity load the Facebook profile.
 */
package unnamed;

import android.widget.Toast;

import com.facebook.FacebookOperationCanceledException;
import com.facebook.Session;
import com.facebook.SessionState;
import com.zaldebex.R;
import com.zaldebex.activities.FirstRunProfileActivity;

/**
 * This callback is invoked when the Facebook session has changed.
 */
public final class FirstRunSessionCallback implements Session.StatusCallback {

    /** The activity this callback belongs to. */
    final FirstRunProfileActivity activity;

    public FirstRunSessionCallback(final FirstRunProfileActivity activity) {
        super();
        this.activity = activity;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void call(final Session session, final SessionState state,
            final Exception exception) {
        if (exception != null) {
            // dismiss the progress dialog
            FirstRunProfileActivity.dismissDialog(activity.progressDialog);

            // show error message to user
            if (exception instanceof FacebookOperationCanceledException) {
                Toast.makeText(activity.context,
                        R.string.fb_request_cancelled,
                        Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(activity.context,
                        R.string.fb_profile_error,
                        Toast.LENGTH_SHORT).show();
            }
            AppLog.error("FirstRunProfileActivity",
                    exception.getMessage());
        }

        // The check needs both the session's own isOpened and the OPENED state, so only that state
        // starts a profile load. This check runs even when an exception was reported above.
        if (session != null && session.isOpened()
                && state.equals(SessionState.OPENED)) {
            activity.loadFacebookProfile();
        }
    }
}
