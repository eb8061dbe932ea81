package unnamed;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.Toast;

import com.zaldebex.R;
import com.zaldebex.activities.PreferenceEditProfileActivity;

/**
 * Loads a selected profile picture, saves it to a temporary path and prepares the cropped copy.
 */
public final class EditProfilePictureTask extends AsyncTask<Uri, Void, Void> {

    /**
     * The loaded bitmap.
     */
    private Bitmap bitmap;

    /**
     * Back-reference to the parent activity.
     */
    final PreferenceEditProfileActivity activity;

    /**
     * Only reached through the public two-argument constructor.
     */
    private EditProfilePictureTask(final PreferenceEditProfileActivity activity) {
        this.activity = activity;
    }

    /**
     * The byte argument is ignored; it just delegates to the private constructor.
     */
    public EditProfilePictureTask(final PreferenceEditProfileActivity activity, final byte unused) {
        this(activity);
    }

    @Override
    protected final Void doInBackground(final Uri... params) {
        // Runs off the UI thread, so loading, saving and cropping never block the activity.
        return loadPicture(params);
    }

    @Override
    protected final void onPostExecute(final Void result) {

        // Show an error if the picture could not be loaded
        if (bitmap == null) {
            // A null bitmap means loadPicture wrote nothing, so the temporary and cropped paths
            // keep their old contents.
            Toast.makeText(activity.context, activity.getString(R.string.create_picture_load_error),
                    Toast.LENGTH_SHORT).show();
        }

        activity.setSupportProgressBarIndeterminateVisibility(false);

    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();

        // Show progress indicator
        activity.setSupportProgressBarIndeterminateVisibility(true);

    }

    private Void loadPicture(final Uri... params) {
        // Load the bitmap from the uri
        bitmap = ImageCaptureHelper.loadBitmap(activity.context, (Uri) params[0]);

        // The temporary file must be saved before saveImage, which takes that path as its input.
        if (bitmap != null) {

            // Save the loaded photo to the temporary path
            BitmapUtils.saveBitmap(bitmap, PreferenceEditProfileActivity.getTmpPhotoPath(activity));

            // Process the saved photo into the cropped photo path
            ImageCaptureHelper.cropImage(activity, PreferenceEditProfileActivity.getTmpPhotoPath(activity), PreferenceEditProfileActivity.getCroppedPhotoPath(activity), 3);
        }
        return null;
    }
}
