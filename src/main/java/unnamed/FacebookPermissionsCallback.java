/*
 * Receives the result of the request for Facebook publish permissions that FacebookLoginCallback
 * starts, and reaches the activity through that callback's listener.
 */
package unnamed;

import android.widget.Toast;

import com.facebook.Session;
import com.facebook.SessionState;
import com.zaldebex.R;

final class FacebookPermissionsCallback implements Session.StatusCallback {

    final FacebookLoginCallback callback;

    FacebookPermissionsCallback(final FacebookLoginCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void call(final Session newSession, final SessionState state, final Exception exception) {

        // Check that session is open and has been updated with publish permissions
        if (newSession != null && newSession.isOpened() && state.equals(SessionState.OPENED_TOKEN_UPDATED)) {
            // This runs only for a non-null open session in state OPENED_TOKEN_UPDATED; any other
            // state, or an exception, produces no toast and no analytics event.
            Toast.makeText(callback.listener.activity, "Facebook permissions changed", Toast.LENGTH_SHORT).show();
            Analytics.getInstance(callback.listener.activity).sendEvent(R.string.ga_event_preference_social_login_fb);
        }
    }
}
