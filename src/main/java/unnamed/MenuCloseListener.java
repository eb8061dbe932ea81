package unnamed;

import android.text.TextUtils;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.zaldebex.R;
import com.zaldebex.activities.HomeTabsActivity;

final class MenuCloseListener implements SlidingMenu.OnCloseListener {

	final PublicPlansSlidingFragment pub;

	MenuCloseListener(PublicPlansSlidingFragment p) {
		pub = p;
	}

	@Override
	public final void onClose() {
		HomeTabsActivity homeActivity = ((HomeTabsActivity) pub.activity);
		// prepare title animation
		Animation animation = AnimationUtils.loadAnimation(homeActivity.context, R.anim.ab_up);
		animation.setAnimationListener(new TabsUpAnimationListener(homeActivity));
		homeActivity.tabHost.getTabWidget().startAnimation(animation);

		// The keyboard is hidden on every close, even without filter changes.
		AppUtils.hideKeyboard(pub.activity, (EditText) pub.view.findViewById(R.id.menu_filter_title));

		if (pub.pendingFilterChange) {
			// some filters changed, search again

			// ensure progress is displayed
			pub.showRefreshing();

			// An edited, non-empty location is geocoded first, and LocationFilterCallback then
			// runs the search. Empty text searches with the other filters.
			if (pub.locationFilterEdited) {
				// the user updated the location filter
				String location = ((EditText) pub.view.findViewById(R.id.menu_filter_location)).getText().toString();

				if (!TextUtils.isEmpty(location)) {
					pub.cancelPendingTask();

					pub.currentTask = new WebGeocodeTask(pub.activity, location, new LocationFilterCallback(pub));
					pub.currentTask.execute();
				} else {
					pub.loadPlansByFilters();
				}
			} else {
				// search using any other filters
				pub.loadPlansByFilters();
			}

			// Cleared once handled, so closing again without edits does nothing.
			pub.pendingFilterChange = false;
		}
	}
}
