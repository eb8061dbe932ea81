package unnamed;

import com.zaldebex.activities.GalleryActivity;

import java.util.Collection;

/**
 * Success callback for the gallery request. It reloads pictures from the store only when
 * countSavedPictures returns nonzero, then decides whether to hide the progress bar.
 */
public final class GalleryLoadListener implements SuccessCallback {

    /** The activity this listener belongs to. */
    final GalleryActivity activity;

    public GalleryLoadListener(final GalleryActivity activity) {
        super();
        this.activity = activity;
    }

    /**
     * {@inheritDoc}
     */
    @SuppressWarnings("rawtypes")
    @Override
    public void onSuccess(final Object object) {
        // request was finished, verify if it succeeded
        final Collection fetchedPictures = (Collection) object;
        // The result is cast to a raw Collection, so any other result type throws
        // ClassCastException here.
        final int result = GalleryActivity.countSavedPictures(activity,
                fetchedPictures);

        // check if we have added at least one new picture
        if (result != 0) {
            GalleryActivity.setPictures(activity, GalleryActivity.getDataManager(
                    activity).getPictures().getPicturesByPlan(
                    GalleryActivity.getPlanId(activity)));
            GalleryActivity.refreshPictures(activity);
        }

        // disable progress bar
        boolean thereAreRunningRequests = false;
        // The progress bar is hidden only when none of the three requests is both non-null and has
        // running set to true.
        if (GalleryActivity.getOpenSessionRequest(activity) != null && GalleryActivity.getOpenSessionRequest(
                activity).running) {
            thereAreRunningRequests = true;
        } else if (GalleryActivity.getAddPictureRequest(activity) != null && GalleryActivity.getAddPictureRequest(
                activity).running) {
            thereAreRunningRequests = true;
        } else if (GalleryActivity.getGalleryRequest(activity) != null && GalleryActivity.getGalleryRequest(activity).running) {
            thereAreRunningRequests = true;
        }
        if (!thereAreRunningRequests) {
            activity.setSupportProgressBarIndeterminateVisibility(false);
        }
    }
}
