/*
 * When the sliding filter menu opens, plays the ab_down animation on the home activity's tab
 * widget. A TabsDownAnimationListener is attached to the animation. The fragment's activity must
 * be a HomeTabsActivity.
 */
package unnamed;

import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.zaldebex.R;
import com.zaldebex.activities.HomeTabsActivity;

final class MenuOpenListener implements SlidingMenu.OnOpenListener {

	final PublicPlansSlidingFragment pub;

	MenuOpenListener(PublicPlansSlidingFragment p) {
		pub = p;
	}

	@Override
	public final void onOpen() {
		HomeTabsActivity homeActivity = ((HomeTabsActivity) pub.activity);
		// prepare title animation
		Animation animation = AnimationUtils.loadAnimation(homeActivity.context, R.anim.ab_down);
		// The listener is set before startAnimation so that none of its callbacks are missed.
		animation.setAnimationListener(new TabsDownAnimationListener(homeActivity));
		homeActivity.tabHost.getTabWidget().startAnimation(animation);
	}

}
