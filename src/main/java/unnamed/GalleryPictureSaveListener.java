/*
 * Success callback in the gallery upload chain. It stores the returned picture name, then inserts
 * a Reminder row holding that name, the plan id, the user id, the current session id and the
 * current time into the pictures store. Last, it sends the close-session request.
 */
package unnamed;

import com.zaldebex.activities.GalleryActivity;

public final class GalleryPictureSaveListener implements SuccessCallback {

    /** The activity this listener belongs to. */
    final GalleryActivity activity;

    public GalleryPictureSaveListener(final GalleryActivity activity) {
        super();
        this.activity = activity;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onSuccess(final Object object) {
        // The name is kept on the activity because GalleryPictureAddedListener reads it back later
        // for its summary.
        GalleryActivity.setLastPictureName(activity, (String) object);
        final Reminder reminder = new Reminder();
        reminder.title = GalleryActivity.getLastPictureName(activity);
        reminder.minutes = GalleryActivity.getPlanId(activity);
        reminder.unit = PreferenceStore.getUserId(activity.context);
        reminder.note = GalleryActivity.getSessionId(activity);
        reminder.time = System.currentTimeMillis();
        GalleryActivity.getDataManager(activity).getPictures().insertPicture(reminder);

        // send gallery request
        GalleryActivity.sendCloseSessionRequest(activity);
    }
}
