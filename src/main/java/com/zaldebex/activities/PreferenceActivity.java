/*
 * Main settings screen: it loads the preference XML, finds each entry by key and gives it a click
 * listener object that opens another screen or action. A wearables entry is added at runtime only
 * when one specific companion package is installed. Each resume updates the action bar's offline
 * subtitle from the application's login flag, and the Up button simply closes the screen.
 */
package com.zaldebex.activities;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceCategory;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockPreferenceActivity;
import com.actionbarsherlock.view.MenuItem;
import com.zaldebex.R;
import com.zaldebex.application.MeetsApplication;

import unnamed.AppUtils;
import unnamed.OpenConfigListener;
import unnamed.OpenContestsListener;
import unnamed.OpenEditProfileListener;
import unnamed.OpenFaqListener;
import unnamed.OpenMoreAboutListener;
import unnamed.OpenSocialNetworksListener;
import unnamed.OpenWearablesListener;
import unnamed.SendFeedbackListener;
import unnamed.ShareAppListener;

public class PreferenceActivity extends SherlockPreferenceActivity {

	/**
	 * Holds this activity so the listener objects can reach it through getContext.
	 */
	private Context context;

	private Preference editProfilePref, faqPref, feedbackPref
	, moreAboutPref, friendsPref, contestsPref, sharePref, editConfigPref;
	
	private ActionBar actionBar;

	public static Context getContext(PreferenceActivity instance) {
		return instance.context;
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);

		context = this;

		editProfilePref = findPreference("edit_profile");
		editConfigPref = findPreference("edit_config");
		friendsPref = findPreference("edit_friends");
		feedbackPref = findPreference("send_feedback");
		faqPref = findPreference("faq");
		moreAboutPref = findPreference("moreabout");
		contestsPref = findPreference("contests");
		sharePref = findPreference("share");

		// The extra entry is created in code and appended to the "main_category" group only when
		// the package check succeeds.
		if(AppUtils.isPackageInstalled(context, "com.razerzone.android.nabuutility")){
			PreferenceCategory category=(PreferenceCategory) findPreference("main_category");
			Preference wearablesPref=new Preference(context);
			wearablesPref.setTitle(R.string.config_wearables_category);
			wearablesPref.setSummary(R.string.config_wearables_summary);
			
			// Preference icons are available from API 11, so on older devices the entry appears
			// without an icon.
			if (Build.VERSION.SDK_INT >= 11) {
				wearablesPref.setIcon(getResources().getDrawable(R.drawable.ic_settings_wearable));
			}
			
			wearablesPref.setOnPreferenceClickListener(new OpenWearablesListener(this));
			category.addPreference(wearablesPref);
		}
		
		actionBar = getSupportActionBar();
		actionBar.setTitle(R.string.settings_title);

		actionBar.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.preferences_bar_bg));

		actionBar.setDisplayHomeAsUpEnabled(true);

		editProfilePref
				.setOnPreferenceClickListener(new OpenEditProfileListener(this));

		editConfigPref
		.setOnPreferenceClickListener(new OpenConfigListener(this));
		
		friendsPref
		.setOnPreferenceClickListener(new OpenSocialNetworksListener(this));
		
		faqPref.setOnPreferenceClickListener(new OpenFaqListener(this));
		moreAboutPref.setOnPreferenceClickListener(new OpenMoreAboutListener(this));

		feedbackPref.setOnPreferenceClickListener(new SendFeedbackListener(this));
		
		sharePref.setOnPreferenceClickListener(new ShareAppListener(this));

		contestsPref.setOnPreferenceClickListener(new OpenContestsListener(this));
	}

	@Override
	protected void onResume() {
		super.onResume();

		MeetsApplication application = (MeetsApplication) getApplicationContext();
		// Checked on every resume so that a login change made on another screen is reflected on
		// return.
		boolean offline = !application.loggedIn;
		AppUtils.setOfflineSubtitle(offline, actionBar);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = false;
		int itemId = item.getItemId();

		switch (itemId) {
		// Up closes the screen and returns to whatever lies beneath it.
		case android.R.id.home:
			result = true;
			finish();
			break;

		default:
			result = super.onOptionsItemSelected(item);
			break;
		}

		return result;
	}
}
