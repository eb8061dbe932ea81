/*
 * Finishes a successful profile save on the edit-profile activity. It stores the changed name
 * locally, moves the cropped photo into place and removes the temporary and cropped files,
 * dismisses the progress dialog, shows a saved message and updates the analytics profile. The name
 * step and the photo step each run only when the activity flags that part as changed.
 */
package unnamed;

import android.widget.Toast;

import com.zaldebex.R;
import com.zaldebex.activities.PreferenceEditProfileActivity;

import java.io.File;

public final class SaveProfileCallback implements SuccessCallback
  {
  final PreferenceEditProfileActivity activity;

  public SaveProfileCallback (final PreferenceEditProfileActivity activity)
    {
    super();
    this.activity = activity;
    }

  @Override public final void onSuccess (final Object result)
    {
    // Save user name
    if (PreferenceEditProfileActivity.isNameChanged (this.activity))
      {
      // The name is trimmed of leading and trailing whitespace before it is stored.
      final String name = PreferenceEditProfileActivity.getNameEdit (this.activity).getText ().toString ().trim ();
      PreferenceStore.setName (activity.context,name);
      }

    // Save user photo
    if (PreferenceEditProfileActivity.isPhotoChanged (this.activity))
      {
      final File croppedFile = new File (PreferenceEditProfileActivity.getCroppedPhotoPath (this.activity));
      final File finalFile   = new File (PreferenceEditProfileActivity.getPhotoPath (this.activity));
      croppedFile.renameTo (finalFile);
      // The temporary capture and the cropped copy are deleted after the rename to the final photo
      // path.
      final String tmpPhotoPath     = PreferenceEditProfileActivity.getTmpPhotoPath (this.activity);
      final String croppedPhotoPath = PreferenceEditProfileActivity.getCroppedPhotoPath (this.activity);
      FileUtils.deleteFile (tmpPhotoPath);
      FileUtils.deleteFile (croppedPhotoPath);
      PreferenceEditProfileActivity.clearPhotoChanged (this.activity);
      }

    // Hide dialog
    PreferenceEditProfileActivity.getProgressDialog (this.activity).dismiss ();

    Toast.makeText (this.activity.context,R.string.edit_profile_saved,Toast.LENGTH_SHORT).show ();

    // Update mixpanel
    MixpanelManager.getInstance (this.activity.context.getApplicationContext ()).updateProfile();
    }

  } // End of final class SaveProfileCallback
