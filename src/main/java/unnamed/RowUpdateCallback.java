/*
 * Success callback for an RSVP change: applies the new answer on the activity, rebinds the second
 * header row with the plan and its new-plan flag, then tracks the change with the previous answer.
 */
package unnamed;

import com.zaldebex.activities.detail.DetailActivity;

public final class RowUpdateCallback implements SuccessCallback {

	final DetailActivity activity;
	final int answer;
	final int previousAnswer;
	
	public RowUpdateCallback(DetailActivity detailActivity, int answer, int previousAnswer) {
		activity = detailActivity;
		this.answer = answer;
		this.previousAnswer = previousAnswer;
	}

	@Override
	public final void onSuccess(Object obj)
    {
        DetailActivity.changeRsvp(activity, answer, previousAnswer);
        PlanActionBar headerrowview = DetailActivity.getHeaderScrollView(activity).getSecondRow();
        Plan plan = DetailActivity.getPlan(activity);
        boolean flag = DetailActivity.isNewPlan(activity);
        // bind runs after changeRsvp, so the row is built from the state that call leaves.
        headerrowview.bind(plan, flag, activity);
        DetailActivity.trackRsvp(activity, previousAnswer);
    }
	
}
