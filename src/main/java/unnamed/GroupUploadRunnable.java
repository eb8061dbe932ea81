package unnamed;

import com.zaldebex.activities.GroupActivity;

/**
 * Background job that prepares the temporary group photo and writes a scaled copy to the cropped
 * photo path.
 */
public final class GroupUploadRunnable implements java.lang.Runnable {

    /** The activity this thread is running in. */
    final GroupActivity activity;

    /**
     * Calls the default super constructor.
     *
     * @param activity the activity this thread is running in.
     */
    public GroupUploadRunnable(final GroupActivity activity) {
        super();
        this.activity = activity;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void run() {

        // Runs on the temporary photo before savePicture reads that same path.
        BitmapUtils.loadOrientedBitmap(GroupActivity.getTmpPhotoPath(activity));

        // now scale and save picture
        ImageCaptureHelper.cropImage(
                activity,
                GroupActivity.getTmpPhotoPath(activity),
                GroupActivity.getCroppedPhotoPath(activity),
                3);
    }
}
