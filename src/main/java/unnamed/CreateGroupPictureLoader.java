package unnamed;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.Toast;

import com.zaldebex.R;
import com.zaldebex.activities.CreateGroupActivity;

/**
 * Loads the picked image off the main thread. It keeps a full copy at the temporary path and a
 * scaled copy at the cropped path, and the progress bar stays visible from onPreExecute until
 * onPostExecute.
 */
public final class CreateGroupPictureLoader extends AsyncTask<Uri, Void, Void> {

    /** The activity this loader belongs to. */
    final CreateGroupActivity activity;

    /** The picture bitmap. */
    private Bitmap picture;

    /**
     * Calls the default super constructor.
     *
     * @param activity the activity this loader belongs to.
     */
    private CreateGroupPictureLoader(final CreateGroupActivity activity) {
        super();
        this.activity = activity;
    }

    /**
     * Same as the private constructor; the second argument is ignored.
     *
     * @param activity the activity this loader belongs to.
     * @param ignored not used.
     */
    public CreateGroupPictureLoader(final CreateGroupActivity activity,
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
        // A null bitmap means loading failed. Nothing is written, and onPostExecute shows the load
        // error.
        if (picture != null) {
            BitmapUtils.saveBitmap(picture,
                    CreateGroupActivity.getTmpPhotoPath(activity));

            // Must follow saveBitmap, because savePicture reads the temporary file that was just
            // written.
            ImageCaptureHelper.cropImage(activity,
                    CreateGroupActivity.getTmpPhotoPath(activity),
                    CreateGroupActivity.getCroppedPhotoPath(activity),
                    2);
        }

        return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onPostExecute(final Void result) {
        // The progress bar is hidden whether or not the load succeeded; only a failure also shows
        // a toast.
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
