/*
 * Shows one contact group, with its photo, name, creation date and member list, and lets the user
 * edit the name, photo and members or delete the group. On the first start, with no group yet,
 * onStart runs GroupDetailsLoader; later starts only redraw through showGroup. The loader and
 * listener classes use the public static methods to set the group, name, member ids and photo and
 * to bind, save or delete the group. setEditMode switches between viewing and editing and starts a
 * GroupActionModeCallback action mode. A new photo goes from the camera chooser to tmpPhotoPath,
 * is cropped into croppedPhotoPath and is renamed onto the group's image path when saved. The
 * database helper's getPolls() store holds the group row and getInvitations() its member ids.
 */
package com.zaldebex.activities;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.makeramen.RoundedImageView;
import com.zaldebex.R;
import com.zaldebex.application.MeetsApplication;

import java.io.File;
import java.text.MessageFormat;
import java.util.ArrayList;

import unnamed.AppDatabaseHelper;
import unnamed.BaseActivity;
import unnamed.ContactGroupAdapter;
import unnamed.AppLog;
import unnamed.Group;
import unnamed.GroupActionModeCallback;
import unnamed.GroupDetailsLoader;
import unnamed.GroupDialogDismissListener;
import unnamed.GroupDismissListener;
import unnamed.GroupPictureLoader;
import unnamed.GroupSelectContactsListener;
import unnamed.GroupUploadRunnable;
import unnamed.ImageCaptureHelper;

public class GroupActivity extends BaseActivity implements View.OnClickListener,
    AdapterView.OnItemClickListener {
  // Request Codes
  private static final int REQUEST_CONTACT = 0;
  /**
   * Camera or chooser result, handled in one of three ways depending on whether a URI comes back.
   */
  private static final int REQUEST_CAMERA = 1;
  /**
   * Passed to cropImage so that the cropped result returns through this code.
   */
  private static final int REQUEST_CROP = 3;

  // Dialog Actions
  private static final int DIALOG_DELETE_GROUP = 1;
  /**
   * Shows the member count produced by the contact_list_group_members format.
   */
  private TextView membersHeader;

  // Settings
  private String tmpPhotoPath, croppedPhotoPath;

  // Data
  private Group group;
  /**
   * Shared application object; deleteGroup removes this group from its loaded items.
   */
  private MeetsApplication app;

  // Display
  private Bitmap photo;
  /**
   * editing is true between setEditMode(true) and setEditMode(false). backPressed is set on
   * back-key release and cleared by clearBackPressed. photoChanged is set after a crop and cleared
   * once saveGroup moves the cropped file.
   */
  private boolean editing, backPressed, photoChanged;
  private RoundedImageView groupPhoto;
  private TextView groupNameView;
  private EditText groupNameEdit;
  private TextView membersCountView;
  private String groupName;
  private ListView contactsList;
  /**
   * memberIds holds the current members. addedIds is handed to the adapter alongside them, is
   * filled with all members on entering edit mode and is emptied on leaving it.
   */
  private ArrayList<String> memberIds, addedIds;
  private ContactGroupAdapter contactsAdapter;
  private View addMemberFooter;
  /**
   * Set only when a camera result resolves to a URI; onStop cancels it if it has not finished.
   */
  private GroupPictureLoader photoTask;

  // Accessors used by the listeners and tasks of this screen

  public static Bitmap setPhoto(GroupActivity activity, Bitmap photo) {
    activity.photo = photo;
    return photo;
  }

  public static String setGroupName(GroupActivity activity, String groupName) {
    activity.groupName = groupName;
    return groupName;
  }

  public static ArrayList setMemberIds(GroupActivity activity, ArrayList memberIds) {
    activity.memberIds = memberIds;
    return memberIds;
  }

  public static Group setGroup(GroupActivity activity, Group group) {
    activity.group = group;
    return group;
  }

  /**
   * Removes the member rows before the group row, drops the group from the application's loaded
   * items and finishes with RESULT_OK. group must be non-null.
   */
  public static void deleteGroup(GroupActivity activity) {
    AppDatabaseHelper.getInstance(activity).getInvitations().deleteMembers(activity.group.groupId);
    AppDatabaseHelper.getInstance(activity).getPolls().deleteGroup(activity.group.groupId);
    activity.app.getLoadedItems().remove(activity.group);
    activity.setResult(RESULT_OK);
    activity.finish();
  }

  public static String getTmpPhotoPath(GroupActivity activity) {
    return activity.tmpPhotoPath;
  }

  public static String getCroppedPhotoPath(GroupActivity activity) {
    return activity.croppedPhotoPath;
  }

  public static boolean isEditing(GroupActivity activity) {
    return activity.editing;
  }

  public static EditText getGroupNameEdit(GroupActivity activity) {
    return activity.groupNameEdit;
  }

  public static ArrayList<String> getMemberIds(GroupActivity activity) {
    return activity.memberIds;
  }

  public static MeetsApplication getApp(GroupActivity activity) {
    return activity.app;
  }

  public static Group getGroup(GroupActivity activity) {
    return activity.group;
  }

  public static Bitmap getPhoto(GroupActivity activity) {
    return activity.photo;
  }

  public static RoundedImageView getGroupPhoto(GroupActivity activity) {
    return activity.groupPhoto;
  }

  public static TextView getGroupNameView(GroupActivity activity) {
    return activity.groupNameView;
  }

  public static void refreshGroup(GroupActivity activity) {
    activity.showGroup();
  }

  public static boolean isBackPressed(GroupActivity activity) {
    return activity.backPressed;
  }

  /**
   * The name is read from the edit field, and a result above 0 from insertGroupWithId counts as
   * success. Only then is the cropped photo moved onto the group's image path and the member rows
   * rewritten by deleting all of them and adding memberIds. group.contacts then refers to the same
   * list as memberIds. RESULT_OK is set but the screen stays open; on failure only the error toast
   * is shown.
   */
  public static void saveGroup(GroupActivity activity) {
    activity.groupName = activity.groupNameEdit.getText().toString();
    activity.group.setName(activity.groupName);
    if (AppDatabaseHelper.getInstance(activity).getPolls().insertGroupWithId(activity.group) > 0L) {
      if (activity.photoChanged) {
        new File(activity.croppedPhotoPath).renameTo(new File(activity.group.getImagePath()));
        activity.photoChanged = false;
      }
      activity.group.contacts = activity.memberIds;
      AppDatabaseHelper.getInstance(activity).getInvitations().deleteMembers(activity.group.groupId);
      AppDatabaseHelper.getInstance(activity).getInvitations().addMembers(activity.group.groupId, activity.group.contacts);
      Toast.makeText(activity, R.string.create_group_saved, Toast.LENGTH_SHORT).show();
      activity.setResult(RESULT_OK);
    } else {
      Toast.makeText(activity, R.string.create_group_error, Toast.LENGTH_SHORT).show();
    }
  }

  /**
   * A missing or undecodable image file yields null, which shows the placeholder. The contacts are
   * copied into a new list, so edits to memberIds do not reach group.contacts until saveGroup.
   * contactsAdapter must already exist, which showGroup ensures when group.contacts is non-null.
   */
  public static void bindGroupDetails(GroupActivity activity) {
    activity.photo = BitmapFactory.decodeFile(activity.group.getImagePath());
    if (activity.photo != null) {
      activity.groupPhoto.setImageBitmap(activity.photo);
    } else {
      activity.groupPhoto.setImageResource(R.drawable.no_group_photo);
    }
    activity.memberIds = new ArrayList<String>(activity.group.contacts);
    activity.contactsAdapter.loadGuests(activity.memberIds);
    activity.contactsAdapter.notifyDataSetChanged();
    activity.membersHeader.setText(MessageFormat.format(
        activity.getString(R.string.contact_list_group_members), activity.group.contacts.size()));
  }

  /**
   * Always returns false after clearing the flag.
   */
  public static boolean clearBackPressed(GroupActivity activity) {
    activity.backPressed = false;
    return false;
  }

  public static void exitEditMode(GroupActivity activity) {
    activity.setEditMode(false);
  }

  @SuppressLint("WrongViewCast")
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // Window features must be requested before the content view is set.
    requestWindowFeature((long) Window.FEATURE_INDETERMINATE_PROGRESS);
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_group);
    setSupportProgressBarIndeterminateVisibility(false);

    groupPhoto = (RoundedImageView) findViewById(R.id.group_photo);
    membersHeader = (TextView) findViewById(R.id.group_members_header);
    groupNameView = (TextView) findViewById(R.id.group_name);
    groupNameEdit = (EditText) findViewById(R.id.group_name_edit);
    membersCountView = (TextView) findViewById(R.id.group_number_members);
    // The footer reuses the contact row layout, relabelled as an add-member action: its status
    // icon is shown with the add icon and its status text is hidden.
    addMemberFooter = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
        R.layout.item_contact_group, null);
    ((TextView)addMemberFooter.findViewById(R.id.contact_item_name)).setText(getString(R.string.action_add_member));
    ((ImageView)addMemberFooter.findViewById(R.id.contact_status)).setImageResource(R.drawable.ic_add_to_group);
    addMemberFooter.findViewById(R.id.contact_status).setVisibility(View.VISIBLE);
    addMemberFooter.findViewById(R.id.contact_item_status).setVisibility(View.GONE);

    // Two fixed files: the camera writes to the first, and cropping writes to the second.
    tmpPhotoPath = Environment.getExternalStorageDirectory()
        + "/Zaldebex/group_tmp.jpg";
    croppedPhotoPath = Environment.getExternalStorageDirectory()
        + "/Zaldebex/group_cropped.jpg";

    app = (MeetsApplication) getApplicationContext();

    contactsList = (ListView) findViewById(R.id.contacts_list);
    addedIds = new ArrayList<String>();

    actionBar.setTitle(R.string.group_title);
    actionBar.setDisplayHomeAsUpEnabled(true);

    // Listeners
    groupPhoto.setOnClickListener(this);
    // Tapping the footer goes through GroupSelectContactsListener; its result returns under
    // REQUEST_CONTACT.
    addMemberFooter.setOnClickListener(new GroupSelectContactsListener(this));
    contactsList.setOnItemClickListener(this);
  }

  @Override
  protected void onStart() {
    super.onStart();

    // group is null until GroupDetailsLoader or setGroup assigns it, so later starts redraw
    // without reloading.
    if (group == null)
      new GroupDetailsLoader(this).execute();
    else
      showGroup();
  }

  @Override
  protected void onStop() {
    super.onStop();

    if (photoTask != null && photoTask.getStatus() != AsyncTask.Status.FINISHED)
      photoTask.cancel(true);
  }

  /**
   * showDialog(DIALOG_DELETE_GROUP) lands here. OK goes to GroupDialogDismissListener and Cancel
   * to GroupDismissListener.
   */
  @Override
  protected Dialog onCreateDialog(int id) {
    Dialog dialog;
    switch (id) {
      case DIALOG_DELETE_GROUP:
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.delete_group_content);
        builder
            .setPositiveButton(android.R.string.ok, new GroupDialogDismissListener(
                this))
            .setNegativeButton(android.R.string.cancel,
                new GroupDismissListener(this));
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
    super.onActivityResult(requestCode, resultCode, data);
    // Results other than RESULT_OK are ignored for every request code.
    if (resultCode == RESULT_OK) {
      switch (requestCode) {
        case REQUEST_CONTACT:
          // The selection replaces memberIds entirely, while each id is also appended to addedIds.
          // With members [a, b] and a selection of [b, c], memberIds becomes [b, c] and addedIds
          // gains b and c. Both data and its "selected_ids" list must be non-null.
          ArrayList<String> selectedIds = data.getStringArrayListExtra("selected_ids");
          memberIds.clear();
          for (String newId : selectedIds) {
            addedIds.add(newId);
            memberIds.add(newId);
          }

          membersHeader.setText(MessageFormat.format(
              getString(R.string.contact_list_group_members), memberIds.size()));
          contactsAdapter.loadGuests(memberIds);
          setEditMode(true);
          break;
        case REQUEST_CAMERA:
          boolean uriNotAvailable;

          // With no returned intent, or a capture action, the photo is in tmpPhotoPath and
          // GroupUploadRunnable processes it on a new thread behind the spinner.
          if (data == null) {
            uriNotAvailable = true;
          } else {
            String action = data.getAction();
            uriNotAvailable =
                action != null && action.equals(MediaStore.ACTION_IMAGE_CAPTURE);
          }

          if (uriNotAvailable) {
            setSupportProgressBarIndeterminateVisibility(true);
            new Thread(new GroupUploadRunnable(this)).start();
          } else {
            // A resolved URI is loaded by GroupPictureLoader. Without one, tmpPhotoPath is cropped
            // into croppedPhotoPath, and the result returns under REQUEST_CROP.
            Uri fileUri = ImageCaptureHelper.resolveImageUri(context, data, tmpPhotoPath);

            if (fileUri != null) {
              photoTask = new GroupPictureLoader(this);
              photoTask.execute(fileUri);
            } else {
              try {
                ImageCaptureHelper.cropImage(this, tmpPhotoPath, croppedPhotoPath, REQUEST_CROP);
              } catch (OutOfMemoryError ex) {
                AppLog.error("GroupActivity", ex.getMessage());
              }
            }
          }
          break;
        case REQUEST_CROP:
          // photoChanged is set even when decoding runs out of memory, so saveGroup still moves
          // the cropped file.
          try {
            photo = BitmapFactory.decodeFile(croppedPhotoPath);
            groupPhoto.setImageBitmap(photo);
          } catch (OutOfMemoryError ex) {
            AppLog.error("GroupActivity", ex.getMessage());
          }
          photoChanged = true;
          break;
      }
    }
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.group_photo:
        // Photo taps are ignored outside edit mode.
        if (editing) {
          ImageCaptureHelper.openCameraChooser(this, tmpPhotoPath);
        }
        break;

      default:
        break;
    }
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
    // In edit mode, tapping a member row removes that id from both lists; the footer row is
    // excluded. The list is refreshed even when the username is null.
    if (editing && !v.equals(addMemberFooter)) {
      String contactId = contactsAdapter.getGuest(position).username;
      if (contactId != null) {
        addedIds.remove(contactId);
        memberIds.remove(contactId);
      }
      contactsAdapter.loadGuests(memberIds);
      contactsAdapter.notifyDataSetChanged();
      membersHeader.setText(MessageFormat.format(
          getString(R.string.contact_list_group_members), memberIds.size()));
    }
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    super.onCreateOptionsMenu(menu);
    getSupportMenuInflater().inflate(R.menu.menu_group, menu);
    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case R.id.menu_action_group_edit:
        setEditMode(true);
        return true;

      case R.id.menu_action_group_delete:
        showDialog(DIALOG_DELETE_GROUP);
        return true;

      default:
        return super.onOptionsItemSelected(item);
    }
  }

  /**
   * Entering edit mode starts the action mode only when not already editing and fills the edit
   * field with groupName. Leaving it restores the label from group.name rather than from the edit
   * field, then hides the keyboard.
   */
  private void setEditMode(boolean editMode) {
    if (editMode) {
      if (!editing) startActionMode(new GroupActionModeCallback(this));
      editing = true;
      groupNameView.setVisibility(View.GONE);
      groupNameEdit.setVisibility(View.VISIBLE);
      groupNameEdit.setText(groupName);
      for (String contactId : memberIds) {
        addedIds.add(contactId);
      }
      contactsAdapter.notifyDataSetChanged();
    } else {
      editing = false;
      addedIds.clear();
      contactsAdapter.notifyDataSetChanged();
      groupNameView.setText(group.name);
      groupNameView.setVisibility(View.VISIBLE);
      groupNameEdit.setVisibility(View.GONE);

      // Hide keyboard:
      InputMethodManager imm =
          (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
      imm.hideSoftInputFromWindow(groupNameView.getWindowToken(), 0);
    }
  }

  /**
   * memberIds must be non-null for the header count. The footer is removed before being added
   * again, so repeated calls never stack footers. It is added before setAdapter, which older
   * ListView versions require.
   */
  private void showGroup() {
    membersHeader.setText(MessageFormat.format(
        getString(R.string.contact_list_group_members), memberIds.size()));
    membersCountView.setText(MessageFormat.format(
        getString(R.string.contact_list_group_creation_date),
        group.creationDate));
    if (group.contacts != null) {
      if (addMemberFooter != null)
        contactsList.removeFooterView(addMemberFooter);
      contactsList.addFooterView(addMemberFooter);
      contactsAdapter = new ContactGroupAdapter(this, memberIds, addedIds);
      contactsList.setAdapter(contactsAdapter);
    }
  }

  /**
   * Only back-key releases set the flag, and the event is still passed on, so normal back handling
   * continues.
   */
  @Override
  public boolean dispatchKeyEvent(KeyEvent event) {
    if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
        && event.getAction() == KeyEvent.ACTION_UP) {
      backPressed = true;
    }
    return super.dispatchKeyEvent(event);
  }
}
