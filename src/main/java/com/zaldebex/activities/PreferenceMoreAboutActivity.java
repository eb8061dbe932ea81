/*
 * Shows the about screen built from preferences_moreabout, with version, terms and rate entries.
 * onCreate finds the three preferences by key, fills in the version summary and the rate title,
 * sets up the action bar, and then gives each entry its own click listener. Static accessors
 * expose the context and a click counter to code outside the class.
 */
package com.zaldebex.activities;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.preference.Preference;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockPreferenceActivity;
import com.actionbarsherlock.view.MenuItem;
import com.zaldebex.R;

import java.text.MessageFormat;

import unnamed.AboutActionClickListener;
import unnamed.DebugUnlockClickListener;
import unnamed.TermsClickListener;

public class PreferenceMoreAboutActivity extends SherlockPreferenceActivity {
	private ActionBar actionBar;
	private Preference versionPreference, termsPreference, ratePreference;
	/**
	 * Starts at zero and only changes through incrementCounter.
	 */
	private int counter = 0;
	private Context context;

	public static Context getContext(PreferenceMoreAboutActivity activity) {
		return activity.context;
	}

	// Returns the counter value before incrementing it
	public static int incrementCounter(PreferenceMoreAboutActivity activity) {
		return activity.counter++;
	}

	public static int getCounter(PreferenceMoreAboutActivity activity) {
		return activity.counter;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences_moreabout);
		// Assigned before any listener is attached, so getContext returns this activity from then
		// on.
		context = this;
		// Get the version preference
		versionPreference = findPreference("version");
		termsPreference = findPreference("terms_and_conditions");
		ratePreference = findPreference("rate");
		// MessageFormat puts "Google Play" into the {0} placeholder of the rate string.
		ratePreference.setTitle(MessageFormat.format(getString(R.string.preference_rate), "Google Play"));
		try {
			PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
			versionPreference.setSummary(info.versionName);
		} catch (Exception e) {
		}
		actionBar = getSupportActionBar();
		actionBar.setTitle(R.string.settings_title);
		actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.preferences_bar_bg));
		actionBar.setDisplayHomeAsUpEnabled(true);
        termsPreference.setOnPreferenceClickListener(new TermsClickListener(this));
        ratePreference.setOnPreferenceClickListener(new AboutActionClickListener(this));
        versionPreference.setOnPreferenceClickListener(new DebugUnlockClickListener(this));
	}

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        switch (item.getItemId()) {
            // The action bar's Up button simply closes this screen.
            case android.R.id.home:
                finish();
                break;
            default:
                handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }
    
}
