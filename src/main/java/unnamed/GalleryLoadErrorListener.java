package unnamed;

import com.zaldebex.activities.GalleryActivity;

/**
 * Hides the progress bar when the request fails.
 */
public final class GalleryLoadErrorListener implements ErrorCallback {

    /** The activity this listener belongs to. */
    final GalleryActivity activity;

    public GalleryLoadErrorListener(final GalleryActivity activity) {
        super();
        this.activity = activity;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onError(final RequestError error) {
        // Only the progress bar is reset; no message is shown when the load fails.
        activity.setSupportProgressBarIndeterminateVisibility(false);
    }
}
