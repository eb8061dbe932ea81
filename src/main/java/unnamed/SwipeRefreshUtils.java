/*
 * Applies the four refresh colour resources, in order, to a swipe-to-refresh layout's progress
 * animation.
 */
package unnamed;

import android.support.v4.widget.SwipeRefreshLayout;

import com.zaldebex.R;

public final class SwipeRefreshUtils {

	public static void applyRefreshColors(SwipeRefreshLayout swipeLayout) {
		swipeLayout.setColorScheme(R.color.refresh_color1, R.color.refresh_color2, 
				R.color.refresh_color3, R.color.refresh_color4);
	}
}
