/*
 * Prepares a newly taken profile photo. It loads the temporary photo through
 * BitmapUtils.loadOrientedBitmap and then asks ImageCaptureHelper to crop that file into the
 * cropped photo path, passing 3 as the last argument.
 */
package unnamed;

import com.zaldebex.activities.PreferenceEditProfileActivity;

public final class UpdateProfileRunnable implements Runnable
  {
  final PreferenceEditProfileActivity activity;

  public UpdateProfileRunnable (final PreferenceEditProfileActivity activity)
    {
    super();
    this.activity = activity;
    }
  
  @Override public final void run ()
    {
    BitmapUtils.loadOrientedBitmap (PreferenceEditProfileActivity.getTmpPhotoPath (this.activity));
    ImageCaptureHelper.cropImage (this.activity,
      PreferenceEditProfileActivity.getTmpPhotoPath (this.activity),
      PreferenceEditProfileActivity.getCroppedPhotoPath (this.activity),
      3);
    }
  
  } // End of final class UpdateProfileRunnable
