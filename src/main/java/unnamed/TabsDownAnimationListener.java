/*
 * Animation listener that hides the tab widget once the animation ends.
 */
package unnamed;

import android.view.View;
import android.view.animation.Animation;

import com.zaldebex.activities.HomeTabsActivity;

/** The tabs go once the filter menu has opened. */
public final class TabsDownAnimationListener implements Animation.AnimationListener {

	private final HomeTabsActivity activity;

	public TabsDownAnimationListener(HomeTabsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// Hiding at the end rather than the start keeps the tabs visible for the whole animation;
		// GONE also frees their layout space.
		HomeTabsActivity.getTabHost(activity).getTabWidget().setVisibility(View.GONE);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
