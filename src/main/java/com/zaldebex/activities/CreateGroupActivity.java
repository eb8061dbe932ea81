/*
 * Lets the user build a new group from a typed name, a photo taken or picked and then cropped, and
 * a contact list returned by SelectContactsActivity. The photo passes through two scratch files on
 * external storage: the raw capture at tmpPhotoPath and the crop at croppedPhotoPath. Helper
 * classes read these paths through the static getters. Saving inserts the Group, stores its
 * invitations, copies the crop to a path built from the new id and finishes with RESULT_OK.
 * onDestroy deletes both scratch files whether or not a save happened.
 */
package com.zaldebex.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.makeramen.RoundedImageView;
import com.zaldebex.R;
import com.zaldebex.application.MeetsApplication;

import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import unnamed.FileUtils;
import unnamed.ImageCaptureHelper;
import unnamed.AppLog;
import unnamed.CreateGroupUploadRunnable;
import unnamed.CreateGroupPictureLoader;
import unnamed.BaseActivity;
import unnamed.AppDatabaseHelper;
import unnamed.Group;

/**
 * Activity to create a new group in the application
 */
public class CreateGroupActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Collects the name, contacts and creation date while the user works; it reaches the database
	 * only when save is tapped.
	 */
	private Group group;
	/**
	 * Scratch path given to the camera chooser and used as the source when cropping.
	 */
	private String tmpPhotoPath;
	/**
	 * Scratch path that the crop step writes to; it is decoded for the preview and copied to the
	 * group's own file on save.
	 */
	private String croppedPhotoPath;
		
	private EditText nameField;
	private RoundedImageView photoView;	
	private Button addContactsButton;
	private TextView contactsCountView;
	
	/**
	 * Kept so that onStop can cancel it if it is still running.
	 */
	private CreateGroupPictureLoader loadTask;
	/**
	 * Application object whose cached items are cleared after a save and then loaded again.
	 */
	private MeetsApplication app;
	
	/**
	 * Static accessors let helper classes outside this activity read the private scratch paths.
	 */
	public static String getTmpPhotoPath(CreateGroupActivity activity) {
		return activity.tmpPhotoPath;
	}
		
	public static String getCroppedPhotoPath(CreateGroupActivity activity) {
		return activity.croppedPhotoPath;
	}
	
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Indeterminate progress in the action bar
		requestWindowFeature((long) Window.FEATURE_INDETERMINATE_PROGRESS);
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.activity_create_group);
		// The spinner starts hidden. It is shown while a camera shot is processed and hidden when
		// the crop result arrives or any result is not OK.
		setSupportProgressBarIndeterminateVisibility(false);
		
		// Set ActionBar title & home button
		actionBar.setTitle(R.string.create_group_title);
		actionBar.setDisplayHomeAsUpEnabled(true);
		
		app = (MeetsApplication) getApplicationContext();
		
		// Load views
		photoView = (RoundedImageView)findViewById(R.id.create_group_picture);
		nameField = (EditText)findViewById(R.id.create_group_name);
		addContactsButton = (Button)findViewById(R.id.create_group_add_contacts);
		contactsCountView = (TextView)findViewById(R.id.create_group_number_contacts);
		
		// Initialize temporary file paths
		tmpPhotoPath = Environment.getExternalStorageDirectory() + "/Zaldebex/group_tmp.jpg";
		croppedPhotoPath = Environment.getExternalStorageDirectory() + "/Zaldebex/group_cropped.jpg";
		
		// Load dummy group image
		photoView.setImageResource(R.drawable.no_group_photo);		
		photoView.setBackground(new ColorDrawable(getResources().getColor(R.color.silver)));
		
		// New empty group; its contacts stay unset until the picker returns, and until then
		// onClick sends an empty list.
		group = new Group();
		
		// Assign listeners
		photoView.setOnClickListener(this);
		addContactsButton.setOnClickListener(this);
	}
	
	@Override
	protected void onStop() {		
		// Only a loader that exists and has not finished is cancelled; cancel(true) also allows
		// its running work to be interrupted.
		super.onStop();
		// Cancel tasks
		if (loadTask != null && loadTask.getStatus() != AsyncTask.Status.FINISHED) {
			loadTask.cancel(true);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Scratch files are removed on every destroy; a saved group keeps its own copy at the
		// id-based path.
		FileUtils.deleteFile(croppedPhotoPath);
		FileUtils.deleteFile(tmpPhotoPath);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				// Request code 1 is the photo source result. A null intent, or one whose action is
				// ACTION_IMAGE_CAPTURE, counts as a camera shot; an intent with no action or any
				// other action counts as a picked image.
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
						setSupportProgressBarIndeterminateVisibility(true);
						// A camera shot is handled on a plain background thread, and the spinner
						// stays up until a later result hides it.
						new Thread(new CreateGroupUploadRunnable(this)).start();
					} else {
						// A picked image with a resolvable URI goes to the async loader; a null
						// URI falls back to cropping tmpPhotoPath directly.
						Uri imageUri = ImageCaptureHelper.resolveImageUri(context, data, tmpPhotoPath);
						if (imageUri != null) {
							loadTask = new CreateGroupPictureLoader(this, (byte) 0);
							loadTask.execute(imageUri);
						} else {
							try {
								// The 2 passed here matches the case below that decodes
								// croppedPhotoPath.
								ImageCaptureHelper.cropImage(this, tmpPhotoPath, croppedPhotoPath, 2);
							} catch (OutOfMemoryError e) {
								AppLog.error("CreateGroupActivity", e.getMessage());
							}
						}				
					}
					break;
				case 2:
					try {
						// Decoding a full-size crop can exhaust the heap, so OutOfMemoryError is
						// logged and the preview keeps its previous image.
						Bitmap photo = BitmapFactory.decodeFile(croppedPhotoPath);
						photoView.setImageBitmap(photo);
					} catch (OutOfMemoryError e) {
						AppLog.error("CreateGroupActivity", e.getMessage());
					}
					setSupportProgressBarIndeterminateVisibility(false);
					break;
				// Result of the contact picker started in onClick. The returned ids replace the
				// group's contacts, and a missing extra clears them, so the label then shows a
				// count of 0.
				case 3:
					ArrayList<String> contactIds;
					if (data.hasExtra("selected_ids")) {
						contactIds = data.getStringArrayListExtra("selected_ids");
					} else {
						contactIds = new ArrayList<String>();
					}
					group.contacts = contactIds;
					int numContacts = contactIds.size();
					contactsCountView.setText(MessageFormat.format(getString(R.string.create_group_contacts_selected), numContacts));
					break;
				default:
					break;
			}
		} else {
			setSupportProgressBarIndeterminateVisibility(false);
		}		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getSupportMenuInflater();
		inflater.inflate(R.menu.menu_edit_profile, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean processed;
		if (item.getItemId() == R.id.menu_action_save) {
			String groupName = nameField.getText().toString();			
			// An empty name only shows an error toast and keeps the screen open; a name made only
			// of spaces passes this check.
			if (groupName.length() > 0) {
				group.setName(groupName);
				// Add creation date
				Calendar cal = Calendar.getInstance();
				Date dateObj = cal.getTime();
				// Creation date is stored as text with a two-digit day, a two-digit month and a
				// four-digit year, separated by slashes.
				SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());			
				String date = dateFormat.format(dateObj);
				group.creationDate = date;
				// Insert group and get its id
				long groupId = AppDatabaseHelper.getInstance(this).getPolls().insertGroup(group);
				// The long id is narrowed to int for the model, while the full long is still used
				// for the invitations and the photo path.
				group.groupId = (int) groupId;
				// Save invitations					
				AppDatabaseHelper.getInstance(this).getInvitations().addMembers(groupId, group.contacts);
				// Save photo
				String groupPhotoPath = Environment.getExternalStorageDirectory() + "/Zaldebex/g" + groupId + ".jpg";
				// The photo path is derived from the id, e.g. id 12 gives "/Zaldebex/g12.jpg". Any
				// file already at that path is deleted first.
				FileUtils.deleteFile(groupPhotoPath);
				FileUtils.copyFile(croppedPhotoPath, groupPhotoPath);
				FileUtils.deleteFile(croppedPhotoPath);
				// Cached items are cleared before getLoadedItems runs, after the new group is
				// already in the database.
				app.items = null;
				app.getLoadedItems();
				// Notify
				Toast.makeText(this, R.string.create_group_saved, Toast.LENGTH_SHORT).show();
				setResult(Activity.RESULT_OK);
				finish();
			} else {
				Toast.makeText(this, R.string.create_group_error_no_name, Toast.LENGTH_LONG).show();
			}
			processed = true;
		} else {
			processed = super.onOptionsItemSelected(item);
		}		
		return processed;
	}

	@Override
	public void onClick(View view) {
		Intent intent;
		switch(view.getId()) {
			case R.id.create_group_picture:
				ImageCaptureHelper.openCameraChooser(this, tmpPhotoPath);
				break;
			case R.id.create_group_add_contacts:
				intent = new Intent(this, SelectContactsActivity.class);
				ArrayList<String> savedContactsIds = new ArrayList<String>();				
				// The current selection is sent so the picker can start from it, with an empty
				// list in place of null before any choice.
				intent.putStringArrayListExtra("selected_ids", group.contacts != null ? group.contacts : savedContactsIds);
				startActivityForResult(intent, 3);
				break;
			default:
				break;
		}
	}	
}
