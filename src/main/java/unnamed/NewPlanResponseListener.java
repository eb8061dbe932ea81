/*
 * Success callback for a pushed new plan. It looks up the plan by id in the returned map and shows
 * a notification whose intent opens that plan's detail screen. NotificationHelper2 is then given
 * the number of plans, but only when its notifications are enabled.
 */
package unnamed;

import java.text.MessageFormat;
import java.util.Map;

import android.content.Context;

import com.zaldebex.NotificationReceiver;
import com.zaldebex.R;

/** A new plan came: its notification opens it, and the wearable hears of it when enabled. */
public final class NewPlanResponseListener implements SuccessCallback<Map<Integer, Plan>> {

	private final Context context;
	private final int planId;
	private final String notificationToken;

	public NewPlanResponseListener(NotificationReceiver receiver, Context context, int planId, String notificationToken) {
		this.context = context;
		this.planId = planId;
		this.notificationToken = notificationToken;
	}

	@Override
	public void onSuccess(Map<Integer, Plan> plans) {
		Plan plan = plans.get(planId);
		// If the map lacks the plan, no notification is shown at all.
		if (plan == null) {
			return;
		}
		// The map's size fills the placeholder in the ticker text; for example, three returned
		// plans put 3 in the ticker.
		String ticker = MessageFormat.format(context.getString(R.string.new_plan_ticker), plans.size());
		// The token's hashCode is the notification id, so the same token always yields the same
		// id.
		NotificationHelper.showNotification(context, notificationToken.hashCode(), ticker, plan.title,
				MessageFormat.format(context.getString(R.string.new_plan_content_text), plans.size()),
				NotificationReceiver.getDetailIntent(context, planId), false);
		if (NotificationHelper2.isNotificationsEnabled(context)) {
			NotificationHelper2.notifyNewPlan(context, plans.size());
		}
	}
}
