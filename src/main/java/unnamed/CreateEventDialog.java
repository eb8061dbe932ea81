/*
 * Prompt that offers to create a plan, built on EventDialog with the "create_event_" counter
 * prefix. show fills the shared builder's texts, buttons and icon, creates the AlertDialog and
 * reports a Show event. It then hands off to EventDialog.show, which needs the dialog field set.
 * shouldShowCreate decides whether the prompt is offered at all.
 */
package unnamed;

import android.content.Context;

import com.zaldebex.R;

public final class CreateEventDialog extends EventDialog {

	public CreateEventDialog(Context context) {
		super(context, "create_event_");
	}

	@Override
	public void show() {
		
		builder.titleRes = R.string.event_dialog_create_title;
		builder.subtitleRes = R.string.event_dialog_create_subtitle;
		builder.messageRes = R.string.event_dialog_create_message;
		
		UserEventDialogBuilder buttonsBuilder = builder
			.positiveButton(R.string.event_dialog_button_create, new CreateEventOkListener(this))
			.negativeButton(R.string.event_dialog_button_cancel, new CreateEventCancelListener(this));
		
		buttonsBuilder.iconRes = R.drawable.ic_user_event_create;
		
		dialog = buttonsBuilder.create();
		
		trackEvent("DialogCreatePlan", "Show");
		
		// Must come last: the base show calls dialog.show on the field assigned above and then
		// records the display.
		super.show();
	}
	
	/**
	 * The counters are static and shared by all prompts, so this prefix is loaded first. It
	 * returns true only if the prompt was never shown, the app was opened more than 3 times, no
	 * plan was created and there are no upcoming plans. For example, open_app 4, create_plan 0 and
	 * no plans give true. After one show, timesShown is at least 1, so the result stays false.
	 */
	public static boolean shouldShowCreate(Context context) {
		loadCounters(context, "create_event_");
		
		UserEventCounter counter = UserEventCounter.getInstance(context);
		
		PlanManager planManager = PlanManager.getInstance(context);
		
		boolean firstTime = timesShown == 0;
		
		boolean active = false;
		boolean inactive = false;
		
		if (firstTime) {
			active = counter.getCount("open_app") > 3;
			inactive = counter.getCount("create_plan") == 0
					&& (planManager.getUpcomingPlans() == null || planManager
							.getUpcomingPlans().isEmpty());
		}
		
		return active && firstTime && inactive;
	}

}
