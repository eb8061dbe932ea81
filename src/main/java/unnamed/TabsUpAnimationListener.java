/*
 * Animation listener that shows the tab widget as soon as the animation starts.
 */
package unnamed;

import android.view.View;
import android.view.animation.Animation;

import com.zaldebex.activities.HomeTabsActivity;

/** The tabs come back as the filter menu closes. */
public final class TabsUpAnimationListener implements Animation.AnimationListener {

	private final HomeTabsActivity activity;

	public TabsUpAnimationListener(HomeTabsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAnimationStart(Animation animation) {
		// Showing at the start rather than the end means the tabs are in place for the whole
		// animation.
		HomeTabsActivity.getTabHost(activity).getTabWidget().setVisibility(View.VISIBLE);
	}

	@Override
	public void onAnimationEnd(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
