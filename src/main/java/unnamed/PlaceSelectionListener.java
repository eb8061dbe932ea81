/*
 * Success callback that casts the result to a Plan and hands it to the activity's onPlanSaved; a
 * result of any other type throws ClassCastException.
 */
package unnamed;

import com.zaldebex.activities.create.CreateActivity;

public final class PlaceSelectionListener implements SuccessCallback {
	final CreateActivity activity;

	public PlaceSelectionListener(CreateActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(Object result) {
		Plan newPlan = (Plan) result;
		CreateActivity.onPlanSaved(activity, newPlan);

	}
}
