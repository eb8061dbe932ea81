package unnamed;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.Toast;

import com.zaldebex.R;
import com.zaldebex.activities.GroupActivity;

/**
 * Loads the picked group image off the main thread and saves a full copy to the temporary path and
 * a scaled copy to the cropped path.
 */
public final class GroupPictureLoader extends AsyncTask<Uri, Void, Void> {

    /** The activity this loader belongs to. */
    final GroupActivity activity;

    /** The picture bitmap. */
    private Bitmap picture;

    /**
     * Calls the default super constructor.
     *
     * @param activity the activity this loader belongs to.
     */
    public GroupPictureLoader(final GroupActivity activity) {
        super();
        this.activity = activity;
    }

    /**
     * Same as the private constructor; the second argument is ignored.
     *
     * @param activity the activity this loader belongs to.
     * @param ignored not used.
     */
    public GroupPictureLoader(final GroupActivity activity,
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
                    GroupActivity.getTmpPhotoPath(activity));

            // now scale and save picture
            ImageCaptureHelper.cropImage(
                    activity,
                    GroupActivity.getTmpPhotoPath(activity),
                    GroupActivity.getCroppedPhotoPath(activity),
                    3);
        }

        return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onPostExecute(final Void result) {
        // The progress bar is hidden whether or not loading succeeded; only a failure also shows a
        // toast.
        if (picture == null) {
            Toast.makeText(
                    activity.context,
                    activity.getString(R.string.create_picture_load_error),
                    Toast.LENGTH_SHORT).show();
        }

        // hide progress bar
        activity.setSupportProgressBarIndeterminateVisibility(false);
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
