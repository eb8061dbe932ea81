/*
 * Stores filtered search results on the fragment and in the shared plan cache. If the result's
 * location is not the user's, that location is reverse-geocoded before the plans are shown;
 * otherwise the list is rebuilt at once.
 */
package unnamed;

final class FilteredPlansResultListener implements SuccessCallback {
	
	final PublicPlansSlidingFragment pub;
	
	FilteredPlansResultListener(PublicPlansSlidingFragment p) {
		pub = p;
	}

	@Override
	public final void onSuccess(Object res) {
		final PlansSearchResult result = (PlansSearchResult) res;

		pub.plansByCategory = result.plans;
		// save result to the plan cache
		pub.plansCache.allPlans = pub.plansByCategory;

		if (result.userLocation == false && result.location != null) {
			// reverse-geocode the searched location before showing the plans
			pub.cancelPendingTask();

			pub.currentTask = new WebGeocodeTask(pub.activity, result.location,
					new LocationPlansCallback(pub));
			pub.currentTask.execute();
		} else {
			// Any earlier no-plans header is detached so that a stale location message does not
			// stay above the new list.
			pub.removeNoPlansHeader(pub.buildNoPlansView());
			pub.updateAdapter();
			pub.hideRefreshing();
		}
	}
}
