/*
 * Runs after a picture has been added on the gallery screen. It increments the plan's duration
 * counter and inserts a PlanSummary for the picture into the comments store. It then clears the
 * pending photo, the temporary file, the session id and the last picture name. Finally it reloads
 * the plan's pictures, hides the progress indicator, shows a toast and counts a "send_picture"
 * event.
 */
package unnamed;

import android.widget.Toast;

import com.zaldebex.R;
import com.zaldebex.activities.GalleryActivity;

import java.util.Calendar;

public final class GalleryPictureAddedListener implements SuccessCallback {

    /** The activity this listener belongs to. */
    final GalleryActivity activity;

    public GalleryPictureAddedListener(final GalleryActivity activity) {
        super();
        this.activity = activity;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onSuccess(final Object object) {
        // increment picture count
        GalleryActivity.getPlan(activity).duration++;

        // also add plan
        final PlanSummary summary = new PlanSummary();
        // The last picture name and the session id are read here, before the reset steps below set
        // both to null.
        summary.setLocation(GalleryActivity.getLastPictureName(activity));
        summary.visits = GalleryActivity.getPlanId(activity);
        summary.owner = PreferenceStore.getUserId(activity.context);
        summary.category = 2;
        summary.date = Calendar.getInstance();
        // The session id must be numeric text: "42" gives id 42, while null or non-digit text
        // makes parseInt throw NumberFormatException before anything is inserted.
        summary.id = Integer.parseInt(GalleryActivity.getSessionId(activity));
        summary.title = "";
        GalleryActivity.getDataManager(activity).getComments().insert(summary, false);

        // reinitialize variables
        GalleryActivity.getApp(activity).pendingPhoto = null;
        // The temporary file is deleted only after the summary is stored, so a parse failure above
        // leaves the file and the session id in place.
        FileUtils.deleteFile(GalleryActivity.getTmpPath(activity));
        GalleryActivity.setSessionId(activity, null);
        GalleryActivity.setLastPictureName(activity, null);

        // reload gallery
        GalleryActivity.setPictures(activity, GalleryActivity.getDataManager(
                activity).getPictures().getPicturesByPlan(
                GalleryActivity.getPlanId(activity)));
        GalleryActivity.refreshPictures(activity);

        // disable progress bar
        activity.setSupportProgressBarIndeterminateVisibility(false);
        Toast.makeText(activity.context, R.string.gallery_picture_added,
                Toast.LENGTH_SHORT).show();

        // count picture sent event
        UserEventCounter.getInstance(activity.context).increment(
                "send_picture");
    }
}
