/*
 * Error callback for a gallery request that hides the progress indicator and shows a short
 * add-picture error toast. It does not touch the session id or any other state on the activity.
 */
package unnamed;

import android.widget.Toast;

import com.zaldebex.R;
import com.zaldebex.activities.GalleryActivity;

public final class GalleryAddFailureListener implements ErrorCallback {

    /** The activity this listener belongs to. */
    final GalleryActivity activity;

    public GalleryAddFailureListener(final GalleryActivity activity) {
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
