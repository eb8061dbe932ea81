/*
 * Gesture callback that scales the view's matrix around the pinch focus, then corrects its
 * translation through TouchImageView.fixTranslation.
 */
package unnamed;

import android.view.ScaleGestureDetector;

import com.zaldebex.widgets.TouchImageView;

/** Pinch zoom of a TouchImageView, kept between its minimum and maximum scale. */
public final class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

	private final TouchImageView view;

	public ScaleListener(TouchImageView view, byte unused) {
		this.view = view;
	}

	@Override
	public boolean onScale(ScaleGestureDetector detector) {
		// The zoom is clamped, so with minScale 1 and maxScale 3, a currentZoom of 2.5 times a
		// factor of 1.5 gives 3.
		float zoom = Math.max(view.minScale, Math.min(view.maxScale, view.currentZoom * detector.getScaleFactor()));
		// The matrix is scaled by the clamped ratio, 3 / 2.5 = 1.2 here, not by the raw factor, so
		// the matrix stays in step with currentZoom.
		float factor = zoom / view.currentZoom;
		view.currentZoom = zoom;
		view.matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
		TouchImageView.fixTranslation(view);
		// Returning true marks the event handled, so the detector measures the next factor from
		// this point.
		return true;
	}
}
