/*
 * Success callback. It closes the progress dialog, adds the plan to the session's plan list,
 * clears PlanManager's caches, and opens the detail tab for the plan's id, in that order.
 */
package unnamed;

import com.zaldebex.activities.HomeTabsActivity;

/** A plan from a link came: it is stored and opened. */
public final class DownloadPlanResponseListener implements SuccessCallback<Plan> {

	private final HomeTabsActivity activity;

	public DownloadPlanResponseListener(HomeTabsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(Plan plan) {
		BaseActivity.dismissDialog(HomeTabsActivity.getProgressDialog(activity));
		HomeTabsActivity.getSession(activity).getPlans().addPlan(plan);
		PlanManager.getInstance(activity).clearCaches();
		HomeTabsActivity.openDetailTab(activity, plan.id);
	}
}
