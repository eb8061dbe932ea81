package unnamed;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import com.zaldebex.R;
import com.zaldebex.activities.FirstRunProfileActivity;

/**
 * Loads the picked profile image off the main thread and saves full and scaled copies. The
 * progress bar is visible from onPreExecute until onPostExecute.
 */
public final class FirstRunPictureLoader extends AsyncTask<Uri, Void, Void> {

    /** The activity this loader belongs to. */
    final FirstRunProfileActivity activity;

    /** The picture bitmap. */
    private Bitmap picture;

    /**
     * Calls the default super constructor.
     *
     * @param activity the activity this loader belongs to.
     */
    private FirstRunPictureLoader(final FirstRunProfileActivity activity) {
        super();
        this.activity = activity;
    }

    /**
     * Same as the private constructor; the second argument is ignored.
     *
     * @param activity the activity this loader belongs to.
     * @param ignored not used.
     */
    public FirstRunPictureLoader(final FirstRunProfileActivity activity,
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
        // A null bitmap skips both writes, and onPostExecute then shows the load error.
        if (picture != null) {
            // save high quality picture
            BitmapUtils.saveBitmap(picture,
                    FirstRunProfileActivity.getTmpPhotoPath(activity));

            // now scale and save picture
            ImageCaptureHelper.cropImage(activity,
                    FirstRunProfileActivity.getTmpPhotoPath(activity),
                    FirstRunProfileActivity.getProfilePhotoPath(activity),
                    3);
        }

        return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onPostExecute(final Void result) {
        // The progress bar is set to GONE whether or not loading succeeded; only a failure also
        // shows a toast.
        if (picture == null) {
            Toast.makeText(
                    activity.context,
                    activity.getString(R.string.create_picture_load_error),
                    Toast.LENGTH_SHORT).show();
        }

        // hide progress bar
        FirstRunProfileActivity.getProgressBar(activity).setVisibility(
                View.GONE);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        // show progress bar
        FirstRunProfileActivity.getProgressBar(activity).setVisibility(
                View.VISIBLE);
    }
}
