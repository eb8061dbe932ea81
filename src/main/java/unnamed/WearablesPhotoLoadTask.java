package unnamed;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.Toast;

import com.zaldebex.R;
import com.zaldebex.activities.PreferenceWearablesActivity;

/**
 * Loads a photo from a URI, saves it to the photo path, then uploads the profile whether or not
 * loading worked.
 */
public final class WearablesPhotoLoadTask extends AsyncTask<Uri, Void, Void> {

    /**
     * The loaded bitmap.
     */
    private Bitmap bitmap;

    /**
     * Back-reference to the parent activity.
     */
    final PreferenceWearablesActivity activity;

    /**
     * Creates a new task for loading and saving a photo from the specified URI.
     *
     * @param activity Back-reference to the parent activity.
     */
    private WearablesPhotoLoadTask(final PreferenceWearablesActivity activity) {
        this.activity = activity;
    }

    /**
     * The byte argument is ignored; it delegates to the private constructor.
     */
    WearablesPhotoLoadTask(final PreferenceWearablesActivity activity, final byte unused) {
        this(activity);
    }

    @Override
    protected final Void doInBackground(final Uri... params) {

        // Load the bitmap from the uri
        bitmap = ImageCaptureHelper.loadBitmap(PreferenceWearablesActivity.getContext(activity), params[0]);

        // Nothing is saved when loading fails, so the photo path keeps whatever it held before.
        if (bitmap != null) {

            // Save the loaded photo
            BitmapUtils.saveBitmap(bitmap, PreferenceWearablesActivity.getPhotoPath(activity));
        }

        return null;
    }

    @Override
    protected final void onPostExecute(final Void result) {

        // Show an error if the picture could not be loaded
        final boolean error = bitmap == null;
        // The upload still runs on failure, with !error passing false.
        if (error) {
            Toast.makeText(PreferenceWearablesActivity.getContext(activity), activity.getString(R.string.create_picture_load_error),
                    Toast.LENGTH_SHORT).show();
        }

        // Try saving the profile
        PreferenceWearablesActivity.uploadProfile(activity, !error);
    }

    @Override
    protected final void onPreExecute() {
        // The progress dialog is shown before doInBackground starts.
        super.onPreExecute();

        // Show the progress dialog
        PreferenceWearablesActivity.showProgress(activity);
    }
}
