/*
 * Image loader listener that keeps a loaded plan picture: the bitmap is stored on the activity and
 * written to the temp image path. Progress is shown while loading and hidden on every outcome.
 */
package unnamed;

import android.graphics.Bitmap;
import android.view.View;

import com.zaldebex.activities.create.CreateActivity;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public final class PlanImageLoadListener implements ImageLoadingListener {
	final CreateActivity activity;

	public PlanImageLoadListener(CreateActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onLoadingStarted(String imageUri, View view) {
		activity.showProgress();
	}

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		activity.hideProgress();
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		// Stored and saved before progress is hidden, so the temp file exists once the spinner
		// goes; unlike PlanImageDisplayListener, the view is not touched.
		CreateActivity.setPictureBitmap(activity, loadedImage);
		BitmapUtils.saveBitmap(loadedImage, CreateActivity.getTmpImagePath(activity));
		activity.hideProgress();
	}

	@Override
	public void onLoadingCancelled(String imageUri, View view) {
		activity.hideProgress();
	}
}
