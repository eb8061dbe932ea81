/*
 * Image loader listener for the plan picture view, showing progress while loading and hiding it on
 * every outcome. While loading, the view shows a centred placeholder icon. Success swaps in the
 * bitmap cropped to fill the view, and failure or cancel keep the placeholder.
 */
package unnamed;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.zaldebex.R;
import com.zaldebex.activities.create.CreateActivity;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public final class PlanImageDisplayListener implements ImageLoadingListener {
	final CreateActivity activity;

	public PlanImageDisplayListener(CreateActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onLoadingStarted(String imageUri, View view) {
		activity.showProgress();
		((ImageView) view).setScaleType(ImageView.ScaleType.CENTER);
		((ImageView) view).setImageResource(R.drawable.ic_create_picture);
	}

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		activity.hideProgress();
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		activity.hideProgress();
		((ImageView) view).setScaleType(ImageView.ScaleType.CENTER_CROP);
		((ImageView) view).setImageBitmap(loadedImage);
	}

	@Override
	public void onLoadingCancelled(String imageUri, View view) {
		activity.hideProgress();
	}
}
