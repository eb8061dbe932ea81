/*
 * Touch handler that feeds every event to the view's scale detector and pans the matrix during a
 * one-finger drag.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

import com.zaldebex.widgets.TouchImageView;

/** Drags a zoomed-in TouchImageView and hands pinches to its scale detector. */
public final class TouchListener implements View.OnTouchListener {

	private final TouchImageView view;

	public TouchListener(TouchImageView view) {
		this.view = view;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// The detector sees every event first, so a pinch is tracked even while this code is
		// dragging.
		view.scaleDetector.onTouchEvent(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			view.lastTouchPoint.set(event.getX(), event.getY());
			view.startTouchPoint.set(view.lastTouchPoint);
			// touchMode 1 means a drag is under way and 0 means none.
			view.touchMode = 1;
			break;
		case MotionEvent.ACTION_MOVE:
			// Panning happens only when zoomed in past 1 and no pinch is in progress; for example,
			// last (100,200) to (110,195) moves the matrix by (10,-5).
			if (view.touchMode == 1 && view.currentZoom > 1 && !view.scaleDetector.isInProgress()) {
				view.matrix.postTranslate(event.getX() - view.lastTouchPoint.x, event.getY() - view.lastTouchPoint.y);
				TouchImageView.fixTranslation(view);
			}
			// Updated on every move, even without panning, so the first drag step after a pinch
			// does not jump.
			view.lastTouchPoint.set(event.getX(), event.getY());
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			view.touchMode = 0;
			break;
		default:
			break;
		}
		// The matrix is applied and the zoom listener told after every event, whichever branch
		// ran.
		view.setImageMatrix(view.matrix);
		if (TouchImageView.touchListenerOf(view) != null) {
			TouchImageView.touchListenerOf(view).onZoomChanged(view.currentZoom > 1);
		}
		// Returning true consumes the event, so the rest of the gesture's events keep coming here.
		return true;
	}
}
