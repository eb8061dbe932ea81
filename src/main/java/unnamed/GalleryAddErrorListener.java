/*
 * Error callback for a gallery add request. It resets the session id to an empty string, hides the
 * progress indicator and shows a short error toast.
 */
package unnamed;

import android.widget.Toast;

import com.zaldebex.R;
import com.zaldebex.activities.GalleryActivity;

public final class GalleryAddErrorListener implements ErrorCallback {

    /** The activity this listener belongs to. */
    final GalleryActivity activity;

    public GalleryAddErrorListener(final GalleryActivity activity) {
        super();
        this.activity = activity;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onError(final RequestError error) {
        // This reset is the only difference from GalleryAddFailureListener, which leaves the
        // session id as it is.
        GalleryActivity.setSessionId(activity, "");
        activity.setSupportProgressBarIndeterminateVisibility(false);
        Toast.makeText(activity.context, R.string.gallery_error_adding_picture,
                Toast.LENGTH_SHORT).show();
    }
}
