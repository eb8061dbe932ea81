/*
 * Click handler on the gallery screen that starts the camera through the activity, no matter which
 * view was clicked.
 */
package unnamed;

import android.view.View;

import com.zaldebex.activities.GalleryActivity;

public final class GalleryButtonClickListener implements View.OnClickListener {

    /** The activity this listener belongs to. */
    final GalleryActivity activity;

    public GalleryButtonClickListener(final GalleryActivity activity) {
        super();
        this.activity = activity;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onClick(final View view) {
        GalleryActivity.startCamera(activity);
    }
}
