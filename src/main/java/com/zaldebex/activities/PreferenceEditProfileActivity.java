/*
 * Lets the user change their display name and profile picture, then sends both to the server in
 * one request. Tapping the picture opens a capture or pick chooser. onActivityResult then either
 * processes a camera shot on a background thread, uploads a picked image with
 * EditProfilePictureTask, or sends the temp file to cropping. A crop result shows the cropped
 * bitmap and sets photoChanged. The Save menu item builds a ProfileRequest from the trimmed name
 * and, if photoChanged, the cropped file, shows a progress dialog and queues the request under
 * this class's tag, which onStop uses to cancel it.
 */
package com.zaldebex.activities;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.makeramen.RoundedImageView;
import com.zaldebex.R;

import java.io.File;

import unnamed.BaseActivity;
import unnamed.EditProfilePictureTask;
import unnamed.ErrorDialogDismissListener;
import unnamed.AppLog;
import unnamed.FileUtils;
import unnamed.ImageCaptureHelper;
import unnamed.PreferenceStore;
import unnamed.ProfileRequest;
import unnamed.RequestManager;
import unnamed.SaveProfileCallback;
import unnamed.ShowErrorDialogCallback;
import unnamed.UpdateProfileRunnable;

/**
 * Edits the user's name and profile picture. The picture moves through three files under the
 * Zaldebex folder on external storage: profile_tmp.jpg holds the capture, profile_cropped.jpg the
 * crop, and profile.jpg the current picture.
 */
public class PreferenceEditProfileActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * DIALOG_UPDATE_ERROR is the id built in onCreateDialog, while SELECT_IMAGE and CROP_IMAGE are
	 * the request codes onActivityResult switches on.
	 */
	private static final int DIALOG_UPDATE_ERROR = 0;
	private static final int SELECT_IMAGE = 1;
	private static final int CROP_IMAGE = 3;
	private RoundedImageView profilePicture;
	private EditText nameEdit;
	/**
	 * nameChanged is recomputed on every save. photoChanged becomes true only when a crop result
	 * arrives, and it decides whether the cropped file goes with the request.
	 */
	private boolean nameChanged, photoChanged;
	private String photoPath, tmpPhotoPath, croppedPhotoPath;
	/**
	 * A new dialog is made on each save and kept here so getProgressDialog can hand it to code
	 * outside the class.
	 */
	private ProgressDialog progressDialog;
	/**
	 * Kept so onStop can cancel an upload that has not finished.
	 */
	private EditProfilePictureTask uploadTask;

	/**
	 * This and the other static accessors give code outside the class access to one instance's
	 * private state.
	 */
	public static boolean isNameChanged(PreferenceEditProfileActivity activity) {
		return activity.nameChanged;
	}

	public static EditText getNameEdit(PreferenceEditProfileActivity activity) {
		return activity.nameEdit;
	}

	public static boolean isPhotoChanged(PreferenceEditProfileActivity activity) {
		return activity.photoChanged;
	}

	public static String getCroppedPhotoPath(PreferenceEditProfileActivity activity) {
		return activity.croppedPhotoPath;
	}

	public static String getPhotoPath(PreferenceEditProfileActivity activity) {
		return activity.photoPath;
	}

	public static String getTmpPhotoPath(PreferenceEditProfileActivity activity) {
		return activity.tmpPhotoPath;
	}

	/**
	 * Resets photoChanged and always returns false, the value just stored.
	 */
	public static boolean clearPhotoChanged(PreferenceEditProfileActivity activity) {
		activity.photoChanged = false;
		return false;
	}

	public static ProgressDialog getProgressDialog(PreferenceEditProfileActivity activity) {
		return activity.progressDialog;
	}

	@SuppressLint("WrongViewCast")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features have to be requested before any content is set, so this comes ahead of
		// super.onCreate and setContentView.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_profile);
		// The spinner stays hidden until an image operation turns it on.
		setSupportProgressBarIndeterminateVisibility(false);
		final ActionBar actionBar = getSupportActionBar();
		actionBar.setTitle(R.string.preference_edit_profile);
		actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.preferences_bar_bg));
		actionBar.setDisplayHomeAsUpEnabled(true);
		// Find the different views
		profilePicture = (RoundedImageView)findViewById(R.id.edit_profile_picture);
		nameEdit = (EditText)findViewById(R.id.edit_profile_name);
		// A null stored name leaves the field empty.
		String name = PreferenceStore.getName(this);
		if (name != null) {
			nameEdit.setText(name);
		}
		// Find the photo path
		photoPath = Environment.getExternalStorageDirectory()+"/Zaldebex/profile.jpg";
		tmpPhotoPath = Environment.getExternalStorageDirectory()+"/Zaldebex/profile_tmp.jpg";
        croppedPhotoPath = Environment.getExternalStorageDirectory()+"/Zaldebex/profile_cropped.jpg";
        // Load the current profile picture
		if (FileUtils.exists2(photoPath)) {
			BitmapDrawable d = new BitmapDrawable(getResources(), photoPath);
			Bitmap b = d.getBitmap();
			profilePicture.setImageBitmap(b);
		} else {
			profilePicture.setImageResource(R.drawable.no_profile_photo);
		}
		profilePicture.setBackground(new ColorDrawable(getResources().getColor(R.color.ash)));
	    // Set listener on the profile picture
        profilePicture.setOnClickListener(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
        super.onStop();
        // Only a pending or running task is cancelled. The cancelAll tag is the same one the save
        // uses when queueing, so a save still in flight is dropped as well.
        if (uploadTask != null && uploadTask.getStatus() != AsyncTask.Status.FINISHED) {
        	uploadTask.cancel(true);
        }
        RequestManager.getInstance(context).cancelAll("PreferenceEditProfileActivity");
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
    	// Inflate the menu; this adds items to the action bar if it is present.
    	getSupportMenuInflater().inflate(R.menu.menu_edit_profile, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	boolean handled = true;
        switch (item.getItemId()) {
        case R.id.menu_action_save:
        	// Save profile
    		String name = PreferenceStore.getName(this);
            String newName = nameEdit.getText().toString().trim();
            // A null stored name always counts as a change. For example, stored "Ana" and typed "
            // Ana " trims to "Ana", which gives false.
            nameChanged = name != null ? !name.equals(newName) : true;
    		ProfileRequest request = new ProfileRequest(context, newName, new SaveProfileCallback(this),
                    new ShowErrorDialogCallback(this));
            // Only a completed crop sets this, so the file sent is always profile_cropped.jpg,
            // never the raw capture.
            if (photoChanged) {
                trackEvent(R.string.ga_event_preference_profile_picture);
            	request.setPicture(new File(croppedPhotoPath));
            }
            // Show progress dialog
            progressDialog = new ProgressDialog(this);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage(getString(R.string.edit_profile_dialog));
            progressDialog.show();
            // Post the request
            RequestManager.getInstance(context).addToRequestQueue(request, "PreferenceEditProfileActivity");
            break;
        default:
        	handled = super.onOptionsItemSelected(item);
            break;
        }
        return handled;
    }
    
	@Override
	protected Dialog onCreateDialog(int id, Bundle bundle) {
		Dialog dialog = null;
		switch (id) {
			case DIALOG_UPDATE_ERROR:
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage(R.string.error_edit_profile);
					// The OK button's click goes to ErrorDialogDismissListener.
					builder.setNeutralButton(android.R.string.ok, new ErrorDialogDismissListener(this));
				dialog = builder.create();
				break;
			default:
				dialog = super.onCreateDialog(id);
		}
		return dialog;
	}

	@Override
	public void onClick(View v) {
		// Start the image capture or selection
		switch (v.getId()) {
			case R.id.edit_profile_picture:
				// The chooser is given profile_tmp.jpg as the capture target, which is the same
				// file later handed to cropping.
				ImageCaptureHelper.openCameraChooser(this, tmpPhotoPath);
				break;
		}
	}

	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// If the user has cancelled the operation, hide the progress indicator and return
		if (resultCode != RESULT_OK) {
			setSupportProgressBarIndeterminateVisibility(false);
			return;
		}
    	// Check the type of operation
        switch (requestCode) {
        	case SELECT_IMAGE:
        		// No data or an image capture action means the picture comes from the camera
        		boolean bCamera;
        		// A null intent counts as a camera result, and so does an intent whose action is
        		// IMAGE_CAPTURE. Any other action, or a null action, is treated as a picked image.
        		if (data == null) {
        			bCamera = true;
        		} else {
        			String action = data.getAction();
        			bCamera = action != null && action.equals("android.media.action.IMAGE_CAPTURE");
        		}
        		if (bCamera) {
	    			setSupportProgressBarIndeterminateVisibility(true);
        			// This runs on a plain thread, and the spinner turned on above is not turned
        			// off in this method.
        			Thread runnable = new Thread(new UpdateProfileRunnable(this));
        			runnable.start();
        		} else {
        			// A non-null URI is uploaded by EditProfilePictureTask. A null one sends the
        			// temp file to cropping instead.
        			Uri selectedImageUri = ImageCaptureHelper.resolveImageUri(context, data, tmpPhotoPath);
        			if (selectedImageUri != null) {
        				// Schedule the upload
        				uploadTask = new EditProfilePictureTask(this, (byte) 0);
        				uploadTask.execute(selectedImageUri);
        			} else {
        				// Delegate the cropping task
        				try {
	        	            ImageCaptureHelper.cropImage(this, tmpPhotoPath, croppedPhotoPath, CROP_IMAGE);
        				} catch (OutOfMemoryError e) {
                            AppLog.error("PreferenceEditProfileActivity", e.getMessage());
        				}
        			}
        		}
        		break;
        	case CROP_IMAGE:
				try {
        			// photoChanged below is set even if decoding throws, so the next save still
        			// attaches profile_cropped.jpg.
        			Bitmap bitmap = BitmapFactory.decodeFile(croppedPhotoPath);
        			profilePicture.setImageBitmap(bitmap);
				} catch (OutOfMemoryError e) {
                    AppLog.error("PreferenceEditProfileActivity", e.getMessage());
				}
	        	photoChanged = true;
    			setSupportProgressBarIndeterminateVisibility(false);
        		break;
        }
    }

}
