/*
 * Success callback for the plan cancel request: removes the plan through PlanManager, records a
 * deletion analytics event, then finishes the activity; the response object is not read.
 */
package unnamed;

import android.app.Activity;

import com.zaldebex.R;

final class DeletePlanSuccessCallback implements SuccessCallback {

	final Activity activity;
	final Plan plan;
	
	DeletePlanSuccessCallback(Activity activity1, Plan plan1) {
		activity = activity1;
	    plan = plan1;
	}

    @Override
    public final void onSuccess(Object obj)
    {
        PlanManager.getInstance(activity).deletePlan(plan);
        Analytics.getInstance(activity).sendEvent(R.string.ga_event_plan_deletion);
        activity.finish();
    }

}
