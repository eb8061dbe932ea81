package unnamed;

import android.widget.Toast;

import com.facebook.FacebookOperationCanceledException;
import com.facebook.Request;
import com.facebook.Session;
import com.facebook.SessionState;
import com.zaldebex.R;

import java.util.List;

/**
 * Session callback for the publish toggle: enables publishing once an id is known and asks for any
 * missing publish permissions.
 */
final class FacebookLoginCallback implements Session.StatusCallback {

    final FacebookPublishToggleListener listener;

    FacebookLoginCallback(final FacebookPublishToggleListener listener) {
        this.listener = listener;
    }

    @Override
    public final void call(final Session session, final SessionState state, final Exception exception) {

        // Check if there was a request error
        if (exception != null) {

            // Check if the request was cancelled
            if (exception instanceof FacebookOperationCanceledException) {
                // Only a cancellation shows a toast; every exception, cancelled or not, is logged
                // below.
                Toast.makeText(listener.activity, R.string.fb_request_cancelled, Toast.LENGTH_SHORT).show();
            }

            // Log the error
            AppLog.error("PreferenceSocialNetworksActivity", exception.getMessage());
        }

        // Check if session is open
        else if (state.isOpened()) {

            // Check if FB id is registered
            if (PreferenceStore.getFacebookId(listener.activity).length() > 0) {

                // Enable publishing
                PreferenceStore.setFacebookPublishEnabled(listener.activity, true);

            } else {

                // Load the user's id and enable publishing once it arrives
                final Request request = Request.newMeRequest(Session.getActiveSession(), new FacebookUserCallback(this));
                // Runs asynchronously, so FacebookUserCallback sets the publish flag after this
                // method has returned.
                request.executeAsync();

            }

            // Check if the publish permissions are granted
            final List<String> permissions = session.getPermissions();
            // Permissions are checked on every open state, including when publishing was already
            // enabled above.
            if (!PlanUtils.containsAll(PlanUtils.publishPermissions, permissions)) {

                // Request the missing publish permissions
                final Session.NewPermissionsRequest permissionsRequest = new Session.NewPermissionsRequest(listener.activity, PlanUtils.publishPermissions);
                permissionsRequest.setCallback(new FacebookPermissionsCallback(this));
                // The outcome arrives in FacebookPermissionsCallback, which reacts only to
                // OPENED_TOKEN_UPDATED.
                session.requestNewPublishPermissions(permissionsRequest);
            }
        }

        // Check if session is closed
        else if (state.isClosed()) {

            // Log the action
            AppLog.info("PreferenceSocialNetworksActivity", "Logged out...");
        }
    }

}
