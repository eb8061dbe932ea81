package unnamed;

import com.zaldebex.activities.CreateGroupActivity;

/**
 * Background job that prepares the temporary group photo and writes a scaled copy to the cropped
 * photo path.
 */
public final class CreateGroupUploadRunnable implements java.lang.Runnable {

    /** The activity this runnable belongs to. */
    final CreateGroupActivity activity;

    /**
     * Calls the default super constructor.
     *
     * @param activity the activity this runnable belongs to.
     */
    public CreateGroupUploadRunnable(final CreateGroupActivity activity) {
        super();
        this.activity = activity;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void run() {

        // Runs on the temporary photo before savePicture reads from that same path.
        BitmapUtils.loadOrientedBitmap(CreateGroupActivity
                .getTmpPhotoPath(activity));
        // now scale and save picture
        ImageCaptureHelper.cropImage(
                activity,
                CreateGroupActivity.getTmpPhotoPath(activity),
                CreateGroupActivity.getCroppedPhotoPath(activity),
                2);
    }
}
