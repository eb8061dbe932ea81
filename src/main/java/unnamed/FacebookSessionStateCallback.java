package unnamed;

import android.text.TextUtils;

import com.facebook.Session;
import com.facebook.SessionState;
import com.zaldebex.R;

/**
 * Receives session state changes after the login toggle opens a session.
 */
final class FacebookSessionStateCallback implements Session.StatusCallback {

    final FacebookLoginToggleListener listener;

    FacebookSessionStateCallback(final FacebookLoginToggleListener listener) {
        this.listener = listener;
    }

    @Override
    public final void call(final Session session, final SessionState state, final Exception exception) {

        // Check if session is open
        if (state.isOpened()) {

            // Save the action
            Analytics.getInstance(listener.activity).sendEvent(R.string.ga_event_preference_social_login_fb);

            // Fetch the user's profile if no Facebook id is stored yet
            if (TextUtils.isEmpty(PreferenceStore.getFacebookId(listener.activity))) {
                // The profile is fetched only while no Facebook id is stored, so repeated logins
                // do not fetch it again.
                FacebookContacts.fetchMeProfile(listener.activity, null);
            }

            // Store the login state and clear the contacts cache instance
            PreferenceStore.setFacebookLoggedIn(listener.activity, true);
            // The cache is cleared on both login and logout, so cached contacts do not outlive a
            // change in login state.
            ContactsManager.getInstance(listener.activity).clearCache();
        }

        // Check if session is closed
        else if (state.isClosed()) {

            // Log the action
            AppLog.info("PreferenceSocialNetworksActivity", "Logged out...");
        }
    }
}
