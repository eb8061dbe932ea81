package unnamed;

import com.zaldebex.activities.FirstRunProfileActivity;

/**
 * Background job that prepares the temporary profile photo and writes a scaled copy to the profile
 * photo path.
 */
public final class FirstRunUploadRunnable implements Runnable {

    /** The activity this runnable belongs to. */
    final FirstRunProfileActivity activity;

    /**
     * Calls the default super constructor.
     *
     * @param activity the activity this runnable belongs to.
     */
    public FirstRunUploadRunnable(final FirstRunProfileActivity activity) {
        super();
        this.activity = activity;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void run() {

        // Runs on the temporary photo before savePicture reads that same file.
        BitmapUtils.loadOrientedBitmap(FirstRunProfileActivity.getTmpPhotoPath(
                activity));

        // now scale and save picture
        ImageCaptureHelper.cropImage(activity,
                FirstRunProfileActivity.getTmpPhotoPath(activity),
                FirstRunProfileActivity.getProfilePhotoPath(activity),
                3);
    }
}
