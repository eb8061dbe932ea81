/*
 * Image-loading callback that switches the target ImageView to center-crop scaling once its bitmap
 * arrives. This replaces the centered scaling the category placeholder icon gets before the load
 * starts.
 */
package unnamed;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

final class CenterCropListener extends SimpleImageLoadingListener {
	final PlanItemBinder binder;
	CenterCropListener(PlanItemBinder planitembinder) {
		super();
		binder = planitembinder;
	}
	@Override
	public final void onLoadingComplete(final String imageUri, final View view, final Bitmap loadedImage) {
		// The cast is unchecked, so the listener must only be given the ImageView that was passed
		// to displayImage.
		ImageView imageView = (ImageView) view;
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
	}
}
