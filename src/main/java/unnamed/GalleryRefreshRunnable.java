package unnamed;

import com.zaldebex.activities.GalleryActivity;

public final class GalleryRefreshRunnable implements Runnable {

    /** The activity this thread is running in. */
    final GalleryActivity activity;

    /**
     * Calls the default super constructor.
     *
     * @param activity the activity this thread is running in.
     */
    public GalleryRefreshRunnable(final GalleryActivity activity) {
        super();
        this.activity = activity;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void run() {

        // Decodes the temporary file and writes it back to the same path, then orients it, all
        // before the open session request is sent.
        BitmapUtils.decodeAndSave(GalleryActivity.getTmpPath(activity),
                GalleryActivity.getTmpPath(activity));
        BitmapUtils.loadOrientedBitmap(GalleryActivity.getTmpPath(activity));

        // send open session request
        GalleryActivity.sendOpenSessionRequest(activity);
    }
}
