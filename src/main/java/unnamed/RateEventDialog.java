/*
 * Prompt asking the user to rate the app, using the "rate_event_" counter prefix. shouldShowRate
 * gates it on activity, earlier answers and elapsed time. show fills the shared builder, creates
 * the dialog and reports a Show event. It then defers to EventDialog.show, which displays the
 * prompt and stores the counters.
 */
package unnamed;

import android.content.Context;

import com.zaldebex.R;

import java.text.MessageFormat;

public final class RateEventDialog extends EventDialog {

	public RateEventDialog(Context context) {
		super(context, "rate_event_");
	}

	/**
	 * All must hold: more than 3 app opens, never accepted, shown fewer than 2 times, and more
	 * than 2 created or more than 2 received plans. It also needs more than seven days since this
	 * prompt and more than one day since any prompt.
	 */
	public static boolean shouldShowRate(Context context) {
		loadCounters(context, "rate_event_");
		
		UserEventCounter counter = UserEventCounter.getInstance(context);
		
		long now = System.currentTimeMillis();
		
		boolean active = counter.getCount("open_app") > 3;
		boolean notAccepted = EventDialog.timesPositive == 0;
		boolean notShown = EventDialog.timesShown < 2;
		boolean interacted = counter.getCount("create_plan") > 2
				|| counter.getCount("receive_plan") > 2;
		// Seven days is 604,800,000 ms, within int range, so the int product does not overflow.
		boolean timePassed = (now - EventDialog.lastDialogTimestamp) > 1000 * 60 * 60 * 24 * 7 && (now - EventDialog.lastAnyDialogTimestamp) > 1000 * 60 * 60 * 24;

		return active && notAccepted && notShown && interacted && timePassed;
	}

	@Override
	public void show() {
		
		builder.titleRes = R.string.event_dialog_rate_title;
		// Uses subtitleText rather than subtitleRes because the store name is substituted into the
		// resource string with MessageFormat.
		builder.subtitleText = MessageFormat.format(
				context.getString(R.string.event_dialog_rate_subtitle), "Google Play");
		builder.messageRes = R.string.event_dialog_rate_message;
		
		UserEventDialogBuilder buttonsBuilder = builder
			.positiveButton(R.string.event_dialog_button_rate, new RateEventOkListener(this))
			.negativeButton(R.string.event_dialog_button_cancel, new RateEventCancelListener(this));
		
		buttonsBuilder.iconRes = R.drawable.ic_user_event_rate;
		
		dialog = buttonsBuilder.create();
		
		trackEvent("DialogRateApp", "Show");
		
		super.show();
	}

}
