/*
 * Builds the Intent that opens the detail screen for a plan. It carries the plan id and a "type"
 * extra: "new" when PlanManager lists the plan among upcoming plans, otherwise "old".
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

import com.zaldebex.activities.detail.DetailActivity;

public final class DetailIntentFactory
{
	public static Intent createDetailIntent(Context context, Plan plan)
	{
		Intent activity = new Intent(context, DetailActivity.class);
		activity.putExtra("id", plan.id);
		try
		{
			activity.putExtra(
					"type",
					(PlanManager.getInstance(context).getUpcomingPlans().containsKey(plan.id) ? "new"
							: "old"));
		}
		catch (Exception e)
		{
			// the type extra is left unset
		}
		activity.setFlags(71303168);
		return activity;
	}
}
