package unnamed;

import android.preference.Preference;

import com.facebook.Session;
import com.zaldebex.activities.PreferenceSocialNetworksActivity;

public final class FacebookLoginToggleListener implements Preference.OnPreferenceChangeListener {

    final PreferenceSocialNetworksActivity activity;

    /**
     * Creates a new toggle listener for the Facebook login preferences.
     *
     * @param activity Back-reference to the parent activity.
     */
    public FacebookLoginToggleListener(final PreferenceSocialNetworksActivity activity) {
        this.activity = activity;
    }

    /**
     * newValue is compared through toString(), so both a Boolean true and the string "true" count
     * as on.
     */
    @Override
    public final boolean onPreferenceChange(final Preference preference, final Object newValue) {

        // Check if toggle is now ON
        if (newValue.toString().equals("true")) {

            // Initialize a session and log in
            Session.openActiveSession(activity, true, new FacebookSessionStateCallback(this));
        } else {
            // Switching off only clears the stored flag and the contacts cache; no Facebook
            // session is closed here.
            PreferenceStore.setFacebookLoggedIn(activity, false);
            ContactsManager.getInstance(activity).clearCache();
        }

        // The change is always accepted; the session callback records the login once it opens.
        return true;
    }
}
