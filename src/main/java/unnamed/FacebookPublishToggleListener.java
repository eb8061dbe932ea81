package unnamed;

import android.preference.Preference;

import com.facebook.Session;
import com.zaldebex.activities.PreferenceSocialNetworksActivity;

/**
 * Switching on opens a session; switching off only clears the publish flag and leaves the session
 * open.
 */
public final class FacebookPublishToggleListener implements Preference.OnPreferenceChangeListener {

    final PreferenceSocialNetworksActivity activity;

    /**
     * Creates a new toggle listener for the Facebook publish preference.
     *
     * @param activity Back-reference to the parent activity.
     */
    public FacebookPublishToggleListener(final PreferenceSocialNetworksActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onPreferenceChange(final Preference preference, final Object newValue) {

        // Check if toggle is now ON
        if (newValue.toString().equals("true")) {

            // Initialize a session and log in
            Session.openActiveSession(activity, true, new FacebookLoginCallback(this));
        } else {

            // Disable publishing
            PreferenceStore.setFacebookPublishEnabled(activity, false);
        }

        // Accepted at once, even though publishing is only enabled later by the login callback.
        return true;
    }


}
