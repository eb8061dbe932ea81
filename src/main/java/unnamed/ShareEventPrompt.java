/*
 * Prompt that asks the user to share the app, with a static check for when it may appear. It fills
 * the inherited builder with share texts and button listeners, builds the dialog and tracks a
 * "Show" event. The counters and timestamps it relies on are stored under the "share_event_"
 * prefix.
 */
package unnamed;

import android.app.AlarmManager;
import android.content.Context;

import com.zaldebex.R;

public final class ShareEventPrompt extends EventDialog {

    public ShareEventPrompt(final Context context) {
        super(context, "share_event_");
    }

    @Override
    public final void show() {
        this.builder.titleRes = R.string.event_dialog_share_title;
        this.builder.subtitleRes = R.string.event_dialog_share_subtitle;
        this.builder.messageRes = R.string.event_dialog_share_message;
        // The chain ends in this builder's create even though setIcon's declared return type is
        // AlertDialog.Builder, because create is overridden.
        this.dialog = this.builder.positiveButton(R.string.action_share, new ShareConfirmListener(this))
                .negativeButton(R.string.event_dialog_button_cancel, new ShareCancelListener(this))
                .setIcon(R.drawable.ic_user_event_share).create();
        this.trackEvent("DialogShare", "Show");
        super.show();
    }

    public static boolean shouldShowPrompt(final Context context) {
        // Runs before timesShown, lastDialogTimestamp and lastAnyDialogTimestamp are read below.
        loadCounters(context, "share_event_");
        long now = System.currentTimeMillis();
        UserEventCounter counter = UserEventCounter.getInstance(context);
        // All five conditions must hold. For example, 4 app opens pass (> 3) while 3 do not, and 3
        // created or received plans pass (> 2).
        boolean enoughOpens = counter.getCount("open_app") > 3;
        boolean notShown = timesShown < 2;
        boolean enoughPlans = (counter.getCount("create_plan") > 2) || (counter.getCount("receive_plan") > 2);
        // Seven days is 604,800,000 ms, so the last share dialog must be older than that.
        boolean enoughTimeSinceLastDialog = (now - lastDialogTimestamp) > AlarmManager.INTERVAL_DAY * 7;
        // This is compared with lastAnyDialogTimestamp, so any dialog shown within the last
        // 86,400,000 ms (one day) blocks the prompt.
        boolean enoughTimeSinceLastPositive = (now - lastAnyDialogTimestamp) > AlarmManager.INTERVAL_DAY;

        return enoughOpens && notShown && enoughPlans && enoughTimeSinceLastDialog && enoughTimeSinceLastPositive;
    }
}
