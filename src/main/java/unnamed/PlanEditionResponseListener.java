package unnamed;

import java.text.MessageFormat;
import java.util.Map;

import android.content.Context;

import com.zaldebex.NotificationReceiver;
import com.zaldebex.R;

/** An edited plan came: its notification opens it, and the wearable hears of it when enabled. */
public final class PlanEditionResponseListener implements SuccessCallback<Map<Integer, Plan>> {

	private final Context context;
	private final int planId;
	private final String notificationToken;

	public PlanEditionResponseListener(NotificationReceiver receiver, Context context, int planId, String notificationToken) {
		this.context = context;
		this.planId = planId;
		this.notificationToken = notificationToken;
	}

	/**
	 * The same lookup and early return apply as for a new plan: if the map lacks the plan id,
	 * nothing is shown.
	 */
	@Override
	public void onSuccess(Map<Integer, Plan> plans) {
		Plan plan = plans.get(planId);
		if (plan == null) {
			return;
		}
		// Unlike a new plan, the ticker is a fixed string and carries no count.
		String ticker = context.getString(R.string.notification_short_edit_plan);
		NotificationHelper.showNotification(context, notificationToken.hashCode(), ticker, plan.title,
				MessageFormat.format(context.getString(R.string.new_plan_content_text), plans.size()),
				NotificationReceiver.getDetailIntent(context, planId), false);
		if (NotificationHelper2.isNotificationsEnabled(context)) {
			// The wearable is given the plan's title here rather than a count.
			NotificationHelper2.notifyEditedPlan(context, plan.title);
		}
	}
}
