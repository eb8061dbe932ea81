package unnamed;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.Toast;

import com.zaldebex.R;
import com.zaldebex.activities.GalleryActivity;

/**
 * This AsyncTask loads the image at the given URI and saves it to the
 * temporary path before it is processed.
 */
public final class GalleryPictureLoader extends AsyncTask<Uri, Void, Void> {

    /** This task's parent activity. */
    final GalleryActivity activity;

    /** The captured picture bitmap. */
    private Bitmap picture;

    /**
     * Calls the default super constructor.
     *
     * @param activity this task's parent activity.
     */
    public GalleryPictureLoader(final GalleryActivity activity) {
        super();
        this.activity = activity;
    }

    /**
     * Same as the private constructor; the second argument is ignored.
     *
     * @param activity this task's parent activity.
     * @param ignored not used.
     */
    public GalleryPictureLoader(final GalleryActivity activity,
            final byte ignored) {
        // Delegates to the private constructor, so the byte argument has no effect.
        this(activity);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected Void doInBackground(final Uri... imageUri) {

        // now load the bitmap
        picture = ImageCaptureHelper.loadBitmap(activity.context, imageUri[0]);
        // Only the full bitmap is saved here. Further processing is left to
        // runCapturedImageProcessing on the main thread.
        if (picture != null) {
            // save high quality picture
            BitmapUtils.saveBitmap(picture,
                    GalleryActivity.getTmpPath(activity));
        }
        return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onPostExecute(final Void result) {
        // now save and display picture
        if (picture != null) {
            // On success the progress bar stays visible because processing continues; this method
            // hides it only on failure.
            GalleryActivity.startImageProcessing(activity);
        } else {
            Toast.makeText(
                    activity.context,
                    activity.getString(R.string.create_picture_load_error),
                    Toast.LENGTH_SHORT).show();
            activity.setSupportProgressBarIndeterminateVisibility(false);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        // show progress bar
        activity.setSupportProgressBarIndeterminateVisibility(true);
    }
}
