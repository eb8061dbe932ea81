/*
 * Runs the first-launch profile setup. The user picks a photo through a capture and crop chain,
 * types a name, can link a Facebook account, and taps continue to send a ProfileRequest. Many
 * helper classes (callbacks, listeners, tasks) take this activity and reach its private state
 * through the static getters and setters. Facebook session state follows the activity lifecycle
 * through UiLifecycleHelper. Network requests are queued in RequestManager under tags that onStop
 * cancels.
 */
package com.zaldebex.activities;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Session;
import com.facebook.UiLifecycleHelper;
import com.makeramen.RoundedImageView;
import com.zaldebex.R;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import unnamed.SyncContactsRequest;
import unnamed.ImageCaptureHelper;
import unnamed.AppLog;
import unnamed.PreferenceStore;
import unnamed.GuestActions;
import unnamed.AppUtils;
import unnamed.FacebookContacts;
import unnamed.FirstRunSessionCallback;
import unnamed.FirstRunSessionListener;
import unnamed.FirstRunClickListener;
import unnamed.DismissDialogListener;
import unnamed.FirstRunUploadRunnable;
import unnamed.FirstRunGraphUserCallback;
import unnamed.FirstRunContactsLoadListener;
import unnamed.FirstRunErrorListener;
import unnamed.FirstRunPictureUrlCallback;
import unnamed.FirstRunSuccessListener;
import unnamed.FirstRunPictureDownloadTask;
import unnamed.FirstRunPictureLoader;
import unnamed.BaseActivity;
import unnamed.RequestManager;
import unnamed.ProfileRequest;

/**
 * Shows initial profile editor when launching the application for the first time
 */
public class FirstRunProfileActivity extends BaseActivity implements View.OnClickListener {	
	
	// Lifecycle helper for Facebook SDK
	private UiLifecycleHelper lifecycleHelper;
	
	private RoundedImageView profilePicture;
	private EditText nameField;
	private Button friendsButton;
	private ProgressBar progressBar;

	/**
	 * Both async tasks are kept so that onStop can cancel any that are unfinished.
	 */
	private FirstRunPictureLoader uriPhotoTask;
	private FirstRunPictureDownloadTask pictureTask;
	
	/**
	 * Public so that listeners can dismiss it. Each continue or Facebook tap replaces it with a
	 * new dialog, so only the latest one is tracked.
	 */
	public ProgressDialog progressDialog;

	/**
	 * Permanent location of the cropped profile photo; it is the file a ProfileRequest uploads
	 * when hasNewPhoto is set.
	 */
	private String profilePhotoPath;
	/**
	 * Trimmed name taken on continue, which the listeners read through getName.
	 */
	private String name;
	/**
	 * Last decoded photo; helpers can also replace it through setPhoto.
	 */
	private Bitmap photo;
	
	// Session callback container for Facebook SDK
	private Session.StatusCallback sessionCallback = new FirstRunSessionCallback(this);
	// Whether a new profile photo was picked
	private boolean hasNewPhoto;
	/**
	 * Holds only the raw capture before it is cropped into profilePhotoPath.
	 */
	private String tmpPhotoPath;
	
	// Facebook permissions for getting profile
	public static final List<String> facebookPermissions = Arrays.asList("user_birthday", "email");
	
	/**
	 * Each setter returns the value it stores, so a caller can assign and use that value in one
	 * expression.
	 */
	public static ProgressDialog setProgressDialog(FirstRunProfileActivity activity, ProgressDialog dialog) {
		activity.progressDialog = dialog;
		return dialog;
	}

	public static Bitmap setPhoto(FirstRunProfileActivity activity, Bitmap photo) {
		activity.photo = photo;
		return photo;
	}

	public static FirstRunPictureDownloadTask setPictureTask(FirstRunProfileActivity activity, FirstRunPictureDownloadTask task) {
		activity.pictureTask = task;
		return task;
	}
	
	public static String getTmpPhotoPath(FirstRunProfileActivity activity) {
		return activity.tmpPhotoPath;
	}
	
	public static boolean setHasNewPhoto(FirstRunProfileActivity activity, boolean newPhoto) {
		activity.hasNewPhoto = newPhoto;
		return newPhoto;	
	}
	
	public static String getProfilePhotoPath(FirstRunProfileActivity activity) {
		return activity.profilePhotoPath;
	}
	
	public static Button getFriendsButton(FirstRunProfileActivity activity) {
		return activity.friendsButton;
	}
	
	public static EditText getNameField(FirstRunProfileActivity activity) {
		return activity.nameField;
	}
	
	/**
	 * Asks the Graph API for a 600 by 600 picture with redirect false, so the response holds the
	 * picture URL as data rather than the image. FirstRunPictureUrlCallback handles the reply.
	 * Without an active session nothing is sent.
	 */
	public static void fetchFacebookPicture(FirstRunProfileActivity activity) {
		// Request picture source
		Session session = Session.getActiveSession();
		if (session != null) {
			Bundle parameters = new Bundle();
			parameters.putBoolean("redirect", false);
			parameters.putString("height", "600");
			parameters.putString("width", "600");
			Request pictureRequest = new Request(session, "/me/picture", parameters, HttpMethod.GET, new FirstRunPictureUrlCallback(activity));
			pictureRequest.executeAsync();
		}
	}
	
	public static String getName(FirstRunProfileActivity activity) {
		return activity.name;
	}

	public static ProgressDialog getProgressDialog(FirstRunProfileActivity activity) {
		return activity.progressDialog;
	}
	
	/**
	 * Queued under the activity's own tag, so onStop drops it if the screen stops first.
	 */
	public static void syncContacts(FirstRunProfileActivity activity) {
		SyncContactsRequest request = new SyncContactsRequest(activity.context, new FirstRunSuccessListener(activity), new FirstRunSessionListener(activity));
		RequestManager.getInstance(activity.context).addToRequestQueue(request, "FirstRunProfileActivity");
	}
	
	public static void finishProfileSetup(FirstRunProfileActivity activity) {
		dismissDialog(activity.progressDialog);
		AppUtils.hideKeyboard(activity.context, activity.nameField);
		GuestActions.openHomeTabs(activity.context);
		activity.finish();
	}
	
	public static boolean isNewPhotoSet(FirstRunProfileActivity activity) {
		return activity.hasNewPhoto;
	}
	
	public static Bitmap getPhoto(FirstRunProfileActivity activity) {
		return activity.photo;
	}
	
	public static FirstRunPictureDownloadTask getPictureTask(FirstRunProfileActivity activity) {
		return activity.pictureTask;
	}
	
	public static RoundedImageView getPictureView(FirstRunProfileActivity activity) {
		return activity.profilePicture;
	}

	public static ProgressBar getProgressBar(FirstRunProfileActivity activity) {
		return activity.progressBar;
	}

	@SuppressLint("WrongViewCast")
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_first_run_profile);
		
		// Initialize views
		profilePicture = (RoundedImageView)findViewById(R.id.edit_profile_picture);
		nameField = (EditText)findViewById(R.id.edit_profile_name);
		friendsButton = (Button)findViewById(R.id.first_run_friends_facebook);
		progressBar = (ProgressBar)findViewById(R.id.edit_profile_progress);
		
		// Initialize temporary photo
		profilePhotoPath = Environment.getExternalStorageDirectory() + "/Zaldebex/profile.jpg";
		tmpPhotoPath = Environment.getExternalStorageDirectory() + "/Zaldebex/profile_tmp.jpg";
		
		// Load dummy profile picture
		profilePicture.setImageResource(R.drawable.no_profile_photo);
		profilePicture.setBackground(new ColorDrawable(getResources().getColor(R.color.ash)));
		
		// Initialize social session helper
		lifecycleHelper = new UiLifecycleHelper(this, sessionCallback);
			
		// Add listeners
		profilePicture.setOnClickListener(this);		
		friendsButton.setOnClickListener(this);
		
		// Add listener for terms & conditions
		if (getIntent().getBooleanExtra("fast_activation", false)) {
			// The terms link is made visible and clickable only when the launching intent sets
			// fast_activation to true.
			View termsText = findViewById(R.id.register_terms_text);
			termsText.setVisibility(View.VISIBLE);
			termsText.setOnClickListener(new FirstRunClickListener(this));
		}
	}
	
	@Override
	protected void onStop() {		
		// Cancels both unfinished picture tasks and drops queued requests under both tags this
		// activity uses.
		super.onStop();
		// Cancel tasks
		if (pictureTask != null && pictureTask.getStatus() != AsyncTask.Status.FINISHED) {
			pictureTask.cancel(true);
		}
		// Cancel processing of picture
		if (uriPhotoTask != null && uriPhotoTask.getStatus() != AsyncTask.Status.FINISHED) {
			uriPhotoTask.cancel(true);
		}
		RequestManager requestManager = RequestManager.getInstance(context);		
		requestManager.cancelAll("FirstRunProfileActivity");
		requestManager.cancelAll("ProfileRequest");
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getSupportMenuInflater();
		inflater.inflate(R.menu.menu_firstrun_profile, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean processed;
		// Send request when touching save button
		if (item.getItemId() == R.id.menu_action_continue) {
			RequestManager requestManager = RequestManager.getInstance(context);
			// Cancel if previous requests are not completed
			requestManager.cancelAll("ProfileRequest");
			// Trimming makes a name of only spaces count as empty for the tracking check below;
			// the request is still sent with that empty name.
			name = nameField.getText().toString().trim();
			ProfileRequest profileRequest = new ProfileRequest(context, name, new FirstRunContactsLoadListener(this), new FirstRunErrorListener(this));
			// Track name change
			if (!TextUtils.isEmpty(name)) {
				trackEvent(R.string.ga_event_preference_profile_name);
			}
			// Add picture if changed
			if (hasNewPhoto) {
				// The photo file is attached only after a crop result has arrived in this session;
				// otherwise the request has no picture.
				profileRequest.setPicture(new File(profilePhotoPath));
			}
			// Set up progress dialog
			progressDialog = new ProgressDialog(this);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setMessage(getString(R.string.edit_profile_dialog));
			progressDialog.show();
			// Execute
			RequestManager.getInstance(context).addToRequestQueue(profileRequest, "ProfileRequest");
			processed = true;
		} else {
			processed = super.onOptionsItemSelected(item);
		}		
		return processed;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Each lifecycle step is passed to the Facebook helper so that the session can track this
		// activity.
		lifecycleHelper.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		lifecycleHelper.onPause();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		lifecycleHelper.onDestroy();
	}

	@Override
	protected Dialog onCreateDialog(int id, Bundle args) {
		Dialog dialog = null;
		switch (id) {
			// Dialog id 0 is the profile error alert, whose OK button dismisses it; other ids go
			// to the base implementation.
			case 0:
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage(R.string.error_edit_profile);
				builder.setNeutralButton(android.R.string.ok, new DismissDialogListener(this));
				dialog = builder.create();
				break;
			default:
				dialog = super.onCreateDialog(id);
				break; 
		}
		return dialog;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The Facebook helper sees every result first, so a login that returns here reaches the
		// session callback before the photo cases are checked.
		lifecycleHelper.onActivityResult(requestCode, resultCode, data);		
		if ((resultCode == RESULT_OK)) {		
			switch (requestCode) {
			// A null intent, or one whose action is ACTION_IMAGE_CAPTURE, counts as a camera shot
			// handled on a background thread. A picked image goes to the async loader when its URI
			// resolves, and is otherwise cropped from tmpPhotoPath.
			case 1:
				boolean callingIntent;
				if (data == null) {
					callingIntent = true;
				} else {
					String action = data.getAction();
					if (action == null) {
						callingIntent = false;
					} else {
						callingIntent = action.equals(MediaStore.ACTION_IMAGE_CAPTURE);
					}
				}
				if (callingIntent) {
					progressBar.setVisibility(View.VISIBLE);
					new Thread(new FirstRunUploadRunnable(this)).start();
				} else {
					Uri imageUri = ImageCaptureHelper.resolveImageUri(context, data, tmpPhotoPath);
					if (imageUri != null) {
						uriPhotoTask = new FirstRunPictureLoader(this, (byte) 0);
						uriPhotoTask.execute(imageUri);
					} else {
						try {
							// The crop writes straight to profilePhotoPath, and the 3 passed here
							// matches the case below.
							ImageCaptureHelper.cropImage(this, tmpPhotoPath, profilePhotoPath, 3);
						} catch (OutOfMemoryError e) {
							AppLog.error("FirstRunProfileActivity", e.getMessage());
						}
					}
				}
				break;
			case 3:
				try {
					photo = BitmapFactory.decodeFile(profilePhotoPath);
					profilePicture.setImageBitmap(photo);
				} catch (OutOfMemoryError e) {
					AppLog.error("FirstRunProfileActivity", e.getMessage());
				}
				// The flag is set even when decoding ran out of memory, because the upload uses
				// the cropped file on disk and not the bitmap.
				hasNewPhoto = true;
				progressBar.setVisibility(View.GONE);
				break;
			default:
				break;
			}
       } else {
    	   // Any result that is not OK, such as backing out of the camera or cropper, only hides
    	   // the progress bar.
    	   progressBar.setVisibility(View.GONE);
       }
	}
	
	@Override
	public void onClick(View view) {
		switch(view.getId()) {
			case R.id.edit_profile_picture:
				trackEvent(R.string.ga_event_preference_profile_picture);
				ImageCaptureHelper.openCameraChooser(this, tmpPhotoPath);
				break;
			case R.id.first_run_friends_facebook:
				trackEvent(R.string.ga_event_preference_social_login_fb);
				// The button's selected state marks a linked account: unselected starts or reuses
				// a session, and selected unlinks.
				if (!friendsButton.isSelected()) {
					progressDialog = new ProgressDialog(this);
					progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					progressDialog.setMessage(getString(R.string.first_run_profile_fb_progress));
					progressDialog.setCancelable(true);
					progressDialog.show();
					Session session = Session.getActiveSession();
					// A missing or closed session is replaced by a new one opened for reading with
					// the profile permissions, and its outcome arrives through sessionCallback. An
					// open session skips login and loads the profile at once.
					if (session == null || !session.isOpened()) {
						Session.OpenRequest request = new Session.OpenRequest(this);
						request.setPermissions(facebookPermissions);
						request.setCallback(sessionCallback);
						session = new Session.Builder(this).build();
						Session.setActiveSession(session);
						session.openForRead(request);
					} else {
						dismissDialog(progressDialog);
						loadFacebookProfile();
					}
				} else {
					// Unlinking overwrites the stored token and restores the button's icon, label
					// and unselected state.
					PreferenceStore.setFacebookToken(this, "");
					friendsButton.setSelected(false);
					Drawable img = getResources().getDrawable(R.drawable.ic_fb);
					friendsButton.setCompoundDrawablesWithIntrinsicBounds(img, null, null, null );
					friendsButton.setText(getString(R.string.first_run_profile_facebook_blue));
				}
				break;
			default:
				break;
		}
	}
	
	/**
	 * Load Facebook profile data
	 */
	public final void loadFacebookProfile() {
		// The reply is handled by FirstRunGraphUserCallback, which receives this activity.
		FacebookContacts.fetchMeProfile(this, new FirstRunGraphUserCallback(this));
	}
}
