/*
 * Shows the wearable settings screen with two check boxes, notifications and profile sync, each
 * with its own change listener. The static methods are the operations that code outside the class
 * drives on an instance: logging in through NabuAuth with one of two listeners, fetching the
 * profile from ApiClient, copying a fetched summary into PreferenceStore, and uploading the stored
 * name with an optional photo. A single lazily built progress dialog is shown during an upload and
 * closed through dismissProgressDialog.
 */
package com.zaldebex.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.preference.CheckBoxPreference;
import android.text.TextUtils;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockPreferenceActivity;
import com.actionbarsherlock.view.MenuItem;
import com.zaldebex.R;

import java.io.File;

import unnamed.ApiClient;
import unnamed.NabuAuth;
import unnamed.PhotoSelectionListener;
import unnamed.PreferenceStore;
import unnamed.ProfileEditCallback;
import unnamed.ProfileRequest;
import unnamed.ProfileSaveErrorCallback;
import unnamed.ProfileSaveSuccessCallback;
import unnamed.ProfileSummary;
import unnamed.RequestManager;
import unnamed.WearableConnectionListener;
import unnamed.WearableDisconnectListener;
import unnamed.WearablesEnableListener;
import unnamed.WearablesSyncToggleListener;

public class PreferenceWearablesActivity extends SherlockPreferenceActivity {
	private CheckBoxPreference profilePref;
	private CheckBoxPreference notificationsPref;
	private ProgressDialog progressDialog;
	/**
	 * This is the same profile.jpg path the edit profile screen writes to. uploadProfile attaches
	 * it when hasFoto is true.
	 */
	private String photoPath = Environment.getExternalStorageDirectory()+"/Zaldebex/profile.jpg";
	private Context context;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // Set before anything else, because every static helper reaches PreferenceStore, NabuAuth
        // and the request queue through this field.
        context = this;
		addPreferencesFromResource(R.xml.preferences_wearables);
		// Find and set the value of each preference
		
		notificationsPref = (CheckBoxPreference)findPreference("nabu_notifications");
		profilePref = (CheckBoxPreference)findPreference("nabu_profile");
        // Add the default intent handler
        notificationsPref.setOnPreferenceChangeListener(new WearablesEnableListener(this));
        profilePref.setOnPreferenceChangeListener(new WearablesSyncToggleListener(this));
		final ActionBar actionBar = getSupportActionBar();
		actionBar.setTitle(R.string.settings_title);
		actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.preferences_bar_bg));
		actionBar.setDisplayHomeAsUpEnabled(true);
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
     * linkNabuAccount and connectNabu make the same login call and differ only in the listener
     * that receives the result.
     */
    public static void linkNabuAccount(PreferenceWearablesActivity activity) {
        NabuAuth.loginWithNabu(activity.context, new WearableConnectionListener(activity));
    }

    public static void storeUserDetails(PreferenceWearablesActivity activity, ProfileSummary summary) {
        // Each field is copied only when the stored value is null or empty, so values already
        // there are kept. For example, a stored name "Ana" stays, while a missing gender takes
        // summary.gender.
        if (TextUtils.isEmpty(PreferenceStore.getName(activity.context))) {
            PreferenceStore.setName(activity.context, summary.name);
        }
        if (TextUtils.isEmpty(PreferenceStore.getGender(activity.context))) {
            PreferenceStore.setGender(activity.context, summary.gender);
        }
        if (TextUtils.isEmpty(PreferenceStore.getBirthday(activity.context))) {
            PreferenceStore.setBirthday(activity.context, summary.birthday);
        }
    }

	/**
	 * Always sends the stored name, and hasFoto decides whether profile.jpg is attached. The
	 * dialog is opened before queueing and is not closed in this method.
	 */
	public static void uploadProfile(PreferenceWearablesActivity activity, boolean hasFoto) {
        // Show progress dialog
        activity.showProgressDialog();
        // Set the name
        String name = PreferenceStore.getName(activity.context);
        ProfileRequest request = new ProfileRequest(activity.context, name,
                new ProfileSaveSuccessCallback(activity), new ProfileSaveErrorCallback(activity));
        if (hasFoto) {
        	request.setPicture(new File(activity.photoPath));
        }
        // The class name is the tag for this request in RequestManager.
        RequestManager.getInstance(activity.context).addToRequestQueue(request, "PreferenceWearablesActivity");
	}

	public static void connectNabu(PreferenceWearablesActivity activity) {
        NabuAuth.loginWithNabu(activity.context, new WearableDisconnectListener(activity));
	}

	public static CheckBoxPreference getNotificationsPref(PreferenceWearablesActivity activity) {
		return activity.notificationsPref;
	}

	public static void syncNabuProfile(PreferenceWearablesActivity activity) {
        Context c = activity.context;
        // The fetched profile goes to a ProfileEditCallback that wraps a PhotoSelectionListener
        // for this activity.
        ApiClient.getInstance(c).fetchProfile(c, 
                new ProfileEditCallback(new PhotoSelectionListener(activity), c));
	}

	public static CheckBoxPreference getProfilePref(PreferenceWearablesActivity activity) {
		return activity.profilePref;
	}

	public static void dismissProgressDialog(PreferenceWearablesActivity activity) {
        // Does nothing when no dialog was ever made or it is already hidden.
        if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
        	activity.progressDialog.dismiss();
        }
	}

	public static Context getContext(PreferenceWearablesActivity activity) {
		return activity.context;
	}

	public static void showProgress(PreferenceWearablesActivity activity) {
		activity.showProgressDialog();
	}

	public static String getPhotoPath(PreferenceWearablesActivity activity) {
		return activity.photoPath;
	}
	
    /**
     * The dialog is built on the first call and reused afterwards, so repeated calls show the same
     * instance.
     */
    private void showProgressDialog() {
        // Show progress dialog
        if (progressDialog == null) {
	        progressDialog = new ProgressDialog(context);
	        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	        progressDialog.setMessage(getString(R.string.edit_profile_dialog));
        }
        progressDialog.show();
    }
}
