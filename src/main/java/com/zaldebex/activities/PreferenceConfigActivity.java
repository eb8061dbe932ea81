/*
 * Notification settings screen with eight checkboxes and an account-deletion entry. Each checkbox
 * has its own change listener; pendingIndex records which one changed. saveSettings sends all
 * eight flags in one SetNotificationsRequest, and revertPreference undoes a rejected change by
 * toggling the checkbox that pendingIndex names. Deleting the account goes from a confirmation
 * dialog to a LogOutRequest, and resetAllSettings wipes stored values, preference files and the
 * database before opening WelcomeActivity. Requests are tagged with the class name so that onStop
 * can cancel them together.
 */
package com.zaldebex.activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.view.Window;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockPreferenceActivity;
import com.actionbarsherlock.view.MenuItem;
import com.zaldebex.R;

import unnamed.AppDatabaseHelper;
import unnamed.ConfigClickListener;
import unnamed.ConfigOption0Listener;
import unnamed.ConfigOption1Listener;
import unnamed.ConfigOption2Listener;
import unnamed.ConfigOption3Listener;
import unnamed.ConfigOption4Listener;
import unnamed.ConfigOption5Listener;
import unnamed.ConfigOption6Listener;
import unnamed.ConfigOption7Listener;
import unnamed.ConfigReloadCallback;
import unnamed.ConfigSaveErrorCallback;
import unnamed.ConfigSaveSuccessCallback;
import unnamed.ConfirmDialogListener;
import unnamed.DismissDialogListener2;
import unnamed.FileUtils;
import unnamed.AppLog;
import unnamed.LogOutRequest;
import unnamed.PreferenceStore;
import unnamed.RequestManager;
import unnamed.SetNotificationsRequest;

public class PreferenceConfigActivity extends SherlockPreferenceActivity {

	private CheckBoxPreference emailsPref, plansPref, contactsPref,
			picturesPref, assistancePref, commentsPref, wayPref, pollsPref;
	private Preference deleteAccountPref;
	private ActionBar actionBar;
	/**
	 * Maps to checkboxes as 0 plans, 1 comments, 2 contacts, 3 pictures, 4 way, 5 assistance, 6
	 * emails, 7 polls; any other value makes revertPreference change nothing.
	 */
	private int pendingIndex;

	/**
	 * Returns the index it stores, so a caller can set and use it in one expression.
	 */
	public static int setPendingIndex(PreferenceConfigActivity instance, int index) {
		instance.pendingIndex = index;
		return index;
	}

	public static CheckBoxPreference getCommentsPref(
			PreferenceConfigActivity instance) {
		return instance.commentsPref;
	}

	// Shows the error and undoes the change that could not be saved
	public static void revertPreference(PreferenceConfigActivity instance, CharSequence error) {
		Toast.makeText(instance, error, Toast.LENGTH_SHORT).show();

		switch (instance.pendingIndex) {
		case 0:
			instance.plansPref.setChecked(!instance.plansPref.isChecked());
			break;

		case 1:
			instance.commentsPref.setChecked(!instance.commentsPref
					.isChecked());
			break;

		case 2:
			instance.contactsPref.setChecked(!instance.contactsPref
					.isChecked());
			break;

		case 3:
			instance.picturesPref.setChecked(!instance.picturesPref
					.isChecked());
			break;

		case 4:
			instance.wayPref.setChecked(!instance.wayPref.isChecked());
			// The way setting is also stored locally, so the stored copy is updated to match the
			// reverted checkbox.
			PreferenceStore.setWayPreference(instance, instance.wayPref.isChecked());
			break;

		case 5:
			instance.assistancePref.setChecked(!instance.assistancePref
					.isChecked());
			break;

		case 6:
			instance.emailsPref.setChecked(!instance.emailsPref.isChecked());
			break;

		case 7:
			instance.pollsPref.setChecked(!instance.pollsPref.isChecked());
			break;

		default:
			break;
		}
	}

	@SuppressWarnings("deprecation")
	public static void saveSettings(PreferenceConfigActivity instance, boolean plans,
			boolean comments, boolean contacts, boolean pictures, boolean way,
			boolean assistance, boolean emails, boolean polls) {
		instance.setSupportProgressBarIndeterminateVisibility(true);

		SetNotificationsRequest request = new SetNotificationsRequest(
				instance, plans, comments, contacts,
				pictures, way, assistance, emails, polls,
				new ConfigSaveSuccessCallback(instance), new ConfigSaveErrorCallback(instance));

		RequestManager.getInstance(instance).addToRequestQueue(request,
				"PreferenceConfigActivity");
	}

	public static CheckBoxPreference getContactsPref(PreferenceConfigActivity instance) {
		return instance.contactsPref;
	}

	public static CheckBoxPreference getPicturesPref(PreferenceConfigActivity instance) {
		return instance.picturesPref;
	}

	public static CheckBoxPreference getWayPref(PreferenceConfigActivity instance) {
		return instance.wayPref;
	}

	public static CheckBoxPreference getAssistancePref(PreferenceConfigActivity instance) {
		return instance.assistancePref;
	}

	public static CheckBoxPreference getEmailsPref(PreferenceConfigActivity instance) {
		return instance.emailsPref;
	}

	public static CheckBoxPreference getPollsPref(PreferenceConfigActivity instance) {
		return instance.pollsPref;
	}

	public static CheckBoxPreference getPlansPref(PreferenceConfigActivity instance) {
		return instance.plansPref;
	}
	
	public static void showDeleteAccountDialog(PreferenceConfigActivity instance) {
		// OK goes to ConfirmDialogListener and Cancel to DismissDialogListener2; the dialog itself
		// deletes nothing.
		new AlertDialog.Builder(instance)
		.setTitle(R.string.action_delete_account)
		.setMessage(R.string.delete_account_info)
		.setPositiveButton(android.R.string.ok, new ConfirmDialogListener(instance))
		
		.setNegativeButton(android.R.string.cancel, new DismissDialogListener2(instance))
		
		.create()
		.show();
	}

	public static void requestDeleteAccount(PreferenceConfigActivity instance) {
		// Tagged like the save requests, so onStop cancels it if it is still pending.
		LogOutRequest request=new LogOutRequest(instance, new ConfigReloadCallback(instance));
		RequestManager.getInstance(instance).addToRequestQueue(request, "PreferenceConfigActivity");
	}
	
	public static void resetAllSettings(PreferenceConfigActivity instance) {
		// Clears every stored user value to null, 0 or false and sets first launch back to true.
		// It then deletes the preference files, drops the database and opens WelcomeActivity. Any
		// exception is logged by message and skips the remaining steps, including leaving this
		// screen.
		try{
			PreferenceStore.setUserId(instance, null);
			PreferenceStore.setUnreadCount(instance, 0);
			PreferenceStore.setName(instance, null);
			PreferenceStore.setTelephone(instance, null);
			
			PreferenceStore.setToken(instance, null);
			PreferenceStore.setPushToken(instance, null);
			PreferenceStore.setProfilePhoto(instance, null);
			PreferenceStore.setFacebookId(instance, null);
			PreferenceStore.setTwitterId(instance, null);
			PreferenceStore.setGoogleId(instance, null);
			PreferenceStore.setPassword(instance, null);
			PreferenceStore.setAppVersion(instance, 0);
			PreferenceStore.setRegion(instance, null);
			PreferenceStore.setLanguage(instance, null);
			PreferenceStore.setEmail(instance, null);
			PreferenceStore.setLastUpdate(instance, null);
			PreferenceStore.setDeviceId(instance, null);
			PreferenceStore.setPlansCount(instance, 0);
			PreferenceStore.setSession(instance, null);
			PreferenceStore.setInviteCode(instance, null);
			
			PreferenceStore.setFirstLaunch(instance, true);
			PreferenceStore.setContactsSynced(instance, false);
			PreferenceStore.setTutorialShown(instance, false);
			
			PreferenceStore.setWayPreference(instance, false);
			
			// Removes the settings preference file and its backup by absolute path.
			FileUtils.deleteFile("/data/data/com.zaldebex/shared_prefs/settings.xml");
			FileUtils.deleteFile("/data/data/com.zaldebex/shared_prefs/settings.bak");
			AppDatabaseHelper.drop(instance);
			
			instance.startActivity(new Intent(instance, WelcomeActivity.class));
			instance.finish();
		}catch(Exception e){
			AppLog.error("PreferenceConfigActivity", e.getMessage());
		}
	}
	
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// indeterminate progress in the action bar
		requestWindowFeature((long) Window.FEATURE_INDETERMINATE_PROGRESS);
		// The progress feature must be requested before super.onCreate and before any content is
		// added.
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences_config);

		// Progress starts hidden; saveSettings turns it on while a request is pending.
		setSupportProgressBarIndeterminateVisibility(false);

		// Each cast requires the key to be declared as a checkbox in the config preference XML.
		plansPref = (CheckBoxPreference) findPreference("notify_plans");
		commentsPref = (CheckBoxPreference) findPreference("notify_comments");
		contactsPref = (CheckBoxPreference) findPreference("notify_contacts");
		picturesPref = (CheckBoxPreference) findPreference("notify_pictures");
		wayPref = (CheckBoxPreference) findPreference("way");
		assistancePref = (CheckBoxPreference) findPreference("notify_assistance");
		emailsPref = (CheckBoxPreference) findPreference("notify_emails");
		pollsPref = (CheckBoxPreference) findPreference("notify_polls");
		deleteAccountPref = findPreference("delete_account");
		
		actionBar = getSupportActionBar();
		actionBar.setTitle(R.string.settings_title);

		actionBar.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.preferences_bar_bg));

		actionBar.setDisplayHomeAsUpEnabled(true);

		// Listener numbers follow the same order as the cases in revertPreference.
		plansPref
				.setOnPreferenceChangeListener(new ConfigOption0Listener(this));
		commentsPref.setOnPreferenceChangeListener(new ConfigOption1Listener(this));
		contactsPref
				.setOnPreferenceChangeListener(new ConfigOption2Listener(this));
		picturesPref
				.setOnPreferenceChangeListener(new ConfigOption3Listener(this));
		wayPref.setOnPreferenceChangeListener(new ConfigOption4Listener(this));
		assistancePref
				.setOnPreferenceChangeListener(new ConfigOption5Listener(this));
		emailsPref
				.setOnPreferenceChangeListener(new ConfigOption6Listener(this));
		pollsPref
				.setOnPreferenceChangeListener(new ConfigOption7Listener(this));
		
		deleteAccountPref.setOnPreferenceClickListener(new ConfigClickListener(this));
	}

	@Override
	protected void onStop() {
		super.onStop();

		// Drops every pending save or logout request from this screen, so their callbacks do not
		// reach a stopped activity.
		RequestManager.getInstance(this).cancelAll("PreferenceConfigActivity");
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = false;
		int itemId = item.getItemId();

		switch (itemId) {
		// Up closes the screen, going back to the main settings.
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
