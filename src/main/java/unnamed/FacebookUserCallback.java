/*
 * Handles the Graph "me" request issued by FacebookLoginCallback. It stores the user's Facebook
 * id, turns publishing on and refreshes the Mixpanel profile.
 */
package unnamed;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.model.GraphUser;

final class FacebookUserCallback implements Request.GraphUserCallback {

    final FacebookLoginCallback callback;

    FacebookUserCallback(final FacebookLoginCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onCompleted(final GraphUser user, final Response response) {

        // A null user leaves the stored id, the publish setting and the Mixpanel profile
        // unchanged.
        if (user == null) {
            return;
        }

        // Store the FB id
        PreferenceStore.setFacebookId(callback.listener.activity, user.getId());

        // Automatically enable
        PreferenceStore.setFacebookPublishEnabled(callback.listener.activity, true);

        MixpanelManager.getInstance(callback.listener.activity.getApplicationContext()).updateProfile();
    }
}
