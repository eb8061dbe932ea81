/*
 * Error callback for a gallery upload that hides the progress indicator and shows the add-picture
 * error toast. It leaves the session id and the other activity state unchanged.
 */
package unnamed;

import android.widget.Toast;

import com.zaldebex.R;
import com.zaldebex.activities.GalleryActivity;

public final class GalleryUploadFailureListener implements ErrorCallback {

    /** The activity this listener belongs to. */
    final GalleryActivity activity;

    public GalleryUploadFailureListener(final GalleryActivity activity) {
        super();
        this.activity = activity;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onError(final RequestError error) {
        activity.setSupportProgressBarIndeterminateVisibility(false);
        Toast.makeText(activity.context, R.string.gallery_error_adding_picture,
                Toast.LENGTH_SHORT).show();
    }
}
