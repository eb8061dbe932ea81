/*
 * Shows the social network settings and sets three check boxes from stored state: Facebook
 * friends, Facebook activity and Foursquare venues. Each box gets its own change listener.
 * onActivityResult passes the Facebook authorization result to the active Facebook session, or
 * shows an error toast when that result is not OK.
 */
package com.zaldebex.activities;

import android.content.Intent;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockPreferenceActivity;
import com.actionbarsherlock.view.MenuItem;
import com.facebook.Session;
import com.zaldebex.R;

import unnamed.FacebookLoginToggleListener;
import unnamed.FacebookPublishToggleListener;
import unnamed.FoursquareVenuesToggleListener;
import unnamed.PreferenceStore;

public class PreferenceSocialNetworksActivity extends SherlockPreferenceActivity {
	// Request code used by the Facebook authorization
	private static final int FACEBOOK_AUTH_REQUEST_CODE = 64206;
	private ActionBar actionBar;
	private CheckBoxPreference facebookFriendsPref;
	private CheckBoxPreference facebookActivityPref;
	private CheckBoxPreference foursquarePref;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences_social);
		String token = PreferenceStore.getFacebookToken(this);
		// Set the Friends in Facebook check box value
		facebookFriendsPref = (CheckBoxPreference)findPreference("friends_facebook");
		// Ticked only when a non-empty token is stored and Facebook is enabled. An empty token
		// leaves it unticked whatever the enabled flag says.
		facebookFriendsPref.setChecked(token.length() > 0 && PreferenceStore.isFacebookEnabled(this));
		// Set the Facebook Activity check box value
		facebookActivityPref = (CheckBoxPreference)findPreference("facebook_activity");
		// Also needs a non-empty token, and reads its flag directly from the "settings" shared
		// preferences under facebook_activity_synchronization, defaulting to false.
		facebookActivityPref.setChecked(token.length() > 0
				&& getSharedPreferences("settings", 0).getBoolean("facebook_activity_synchronization", false));
		// Set the Foursquare Venues check box value
		foursquarePref = (CheckBoxPreference)findPreference("foursquare_venues");
		// Unlike the Facebook boxes, this one does not depend on the token.
		foursquarePref.setChecked(PreferenceStore.isFoursquareEnabled(this));
		actionBar = getSupportActionBar();
		actionBar.setTitle(R.string.settings_title);
		actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.preferences_bar_bg));
		actionBar.setDisplayHomeAsUpEnabled(true);
		// Add the default intent handlers
        facebookFriendsPref.setOnPreferenceChangeListener(new FacebookLoginToggleListener(this));
        facebookActivityPref.setOnPreferenceChangeListener(new FacebookPublishToggleListener(this));
        foursquarePref.setOnPreferenceChangeListener(new FoursquareVenuesToggleListener(this));
	}

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }
    
    /**
     * Propagates the Facebook callback intent to the active session for Facebook.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result carrying the auth request code reaches the session. Every other
        // request code is ignored, whatever the result.
        switch (resultCode) {
        case RESULT_OK:
	        switch (requestCode) {
		        case FACEBOOK_AUTH_REQUEST_CODE:
		        	// Get the session
		        	Session session = Session.getActiveSession();
		        	// Send the data back to Facebook, if any
		        	if (session != null) {
		        		session.onActivityResult(this, requestCode, resultCode, data);
		        	}
			        break;
	        }
	        break;
        default:
	        // Any non-OK result for the auth code, including a cancel, shows the Facebook error
	        // toast.
	        if (requestCode == FACEBOOK_AUTH_REQUEST_CODE) {
	        	Toast.makeText(this, getString(R.string.error_facebook), Toast.LENGTH_LONG).show();
	        }
        }
    }

}
