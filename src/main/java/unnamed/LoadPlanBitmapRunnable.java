package unnamed;

import android.graphics.Bitmap;

import com.zaldebex.activities.create.CreateActivity;

/**
 * Processes the temporary picture file and hands the resulting bitmap to the activity.
 */
public final class LoadPlanBitmapRunnable implements Runnable {
	final CreateActivity activity;

	public LoadPlanBitmapRunnable(CreateActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// The file is oriented while it still holds its EXIF orientation. Source and destination
		// are the same temp path.
		BitmapUtils.loadOrientedBitmap(CreateActivity.getTmpImagePath(activity));
		final Bitmap bitmap = BitmapUtils.decodeAndSave(CreateActivity.getTmpImagePath(activity), CreateActivity.getTmpImagePath(activity));

		CreateActivity.onPictureLoaded(activity, bitmap);
	}
}
