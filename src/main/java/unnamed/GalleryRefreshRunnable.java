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

        // Orients the temporary file while it still holds its EXIF orientation, then decodes it
        // and writes it back to the same path, all before the open session request is sent.
        BitmapUtils.loadOrientedBitmap(GalleryActivity.getTmpPath(activity));
        BitmapUtils.decodeAndSave(GalleryActivity.getTmpPath(activity),
                GalleryActivity.getTmpPath(activity));

        // send open session request
        GalleryActivity.sendOpenSessionRequest(activity);
    }
}
