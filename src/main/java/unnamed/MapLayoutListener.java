/*
 * One-shot layout listener. On the first global layout it unregisters itself, then asks
 * LocationActivity to update the map.
 */
package unnamed;

import android.view.View;
import android.view.ViewTreeObserver;

import com.zaldebex.activities.location.LocationActivity;

/** Draws the map once its view has been laid out. */
public final class MapLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

	private final LocationActivity activity;
	private final View view;

	public MapLayoutListener(LocationActivity activity, View view) {
		this.activity = activity;
		this.view = view;
	}

	@Override
	public void onGlobalLayout() {
		// Removing the listener first stops later layouts, including any the map update causes,
		// from calling updateMap again.
		view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
		activity.updateMap();
	}
}
