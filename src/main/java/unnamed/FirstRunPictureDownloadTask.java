package unnamed;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.zaldebex.activities.FirstRunProfileActivity;

/**
 * This class will allow to download the picture in background and configure the
 * layout accordingly. This process should not be done on the main thread.
 */
public final class FirstRunPictureDownloadTask extends
        AsyncTask<String, Void, Void> {

    /** This task's parent activity. */
    final FirstRunProfileActivity activity;

    /** The picture bitmap. */
    private Bitmap picture;

    /**
     * Calls the default super constructor.
     *
     * @param activity this task's parent activity.
     */
    private FirstRunPictureDownloadTask(final FirstRunProfileActivity activity) {
        super();
        this.activity = activity;
    }

    /**
     * Same as the private constructor; the second argument is ignored.
     *
     * @param activity this task's parent activity.
     * @param ignored not used.
     */
    FirstRunPictureDownloadTask(final FirstRunProfileActivity activity,
            final byte ignored) {
        // Delegates to the private constructor, so the byte argument has no effect.
        this(activity);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected Void doInBackground(final String... url) {
        // Runs on the background thread; the result is left in the picture field for onPostExecute
        // to read.
        return downloadPicture(url);
   }

    /**
     * Downloads a picture from the given URL.
     *
     * @param url the picture download URL.
     * @return always returns null as we only want to download the picture.
     */
    private Void downloadPicture(final String... url) {
        // A failed download is only logged. The picture stays null, so onPostExecute skips the
        // update but still hides the dialog.
        try {
            // download and set profile picture
            picture = ImageDownloader.downloadBitmap(url[0]);
        } catch (final Exception exception) {
            AppLog.error("FirstRunProfileActivity", exception.getMessage());
        }
        return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onPostExecute(final Void profile) {
        // only update the picture image in the GUI if the user did not select
        // another picture
        if (FirstRunProfileActivity.getPhoto(activity) == null
                && picture != null) {
            // save bitmap to storage
            BitmapUtils.saveBitmap(picture,
                    FirstRunProfileActivity.getProfilePhotoPath(activity));
            // The bitmap is saved to disk before being stored on the activity. Once stored,
            // getPhoto is non-null, and later downloads will not replace it or a picture the user
            // chose.
            FirstRunProfileActivity.setPhoto(activity, picture);

            // update UI with the picture
            FirstRunProfileActivity.getPictureView(activity)
                    .setImageBitmap(picture);

            // the user has set a new picture
            FirstRunProfileActivity.setHasNewPhoto(activity, true);
        }

        // hide the progress dialog
        BaseActivity.dismissDialog(FirstRunProfileActivity.getProgressDialog(
                activity));
    }
}
