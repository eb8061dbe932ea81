/*
 * Success callback in the gallery upload chain. It stores the returned string as the session id
 * and then sends the add-picture request.
 */
package unnamed;

import com.zaldebex.activities.GalleryActivity;

public final class GalleryPathListener implements SuccessCallback {

    /** The activity this listener belongs to. */
    final GalleryActivity activity;

    public GalleryPathListener(final GalleryActivity activity) {
        super();
        this.activity = activity;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onSuccess(final Object object) {
        // The result must be a String, or the cast throws ClassCastException. The id is stored
        // before the next request is sent.
        GalleryActivity.setSessionId(activity, (String) object);
        GalleryActivity.sendAddPictureRequest(activity);
    }
}
