/*
 * Turns a new-comment summary into a system notification for the matching active plan and builds
 * the detail-screen Intent that the notification opens. The plan is looked up by summary.visits
 * after the PlanManager caches are cleared. Nothing is shown if the summary is null or no active
 * plan matches. The notification id is the hash of "comment" plus that id, so a later comment on
 * the same plan replaces the earlier notification. Published plans notify silently.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

import com.zaldebex.R;
import com.zaldebex.activities.detail.DetailActivity;

import java.util.HashMap;

public final class CommentNotifications
{
    public static void showCommentNotification(Context ctx, PlanSummary summary) {
        if (summary != null) {
            final PlanManager manager = PlanManager.getInstance(ctx);
            manager.clearCaches();
            final Plan plan = manager.getActivePlan(summary.visits);
            if (plan != null) {
                final ContactsManager contactsManager = ContactsManager.getInstance(ctx);
                final Contact owner = (Contact) contactsManager.getContactsByUserId().get(summary.owner);
                if (owner != null && owner.getDisplayName() != null) {
                    String name = owner.getDisplayName();
                    // keep only the first word of the name
                    final int i = name.indexOf(32);
                    // A name with no space, or one starting with a space, is kept whole, because i
                    // is then -1 or 0.
                    if (i > 0) {
                        name = name.substring(0, i);
                    }
                    NotificationHelper.showNotification(ctx, ("comment" + summary.visits).hashCode(), ctx.getString(R.string.new_comment_ticker), plan.title, String.valueOf(name) + ": " + summary.title, createDetailIntent(ctx, plan, summary), plan.published);
                }
                else {
                    NotificationHelper.showNotification(ctx, ("comment" + summary.visits).hashCode(), ctx.getString(R.string.new_comment_ticker), plan.title, summary.title, createDetailIntent(ctx, plan, summary), plan.published);
                }
            }
        }
    }
    
    /**
     * The "id" extra carries summary.visits, while the upcoming check uses plan.id; type is "new"
     * only when that check matches.
     */
    private static Intent createDetailIntent(Context ctx, Plan plan, PlanSummary summary) {
        final Intent activity = new Intent(ctx, DetailActivity.class);
        activity.putExtra("id", summary.visits);
        boolean upcoming = false;
        final HashMap<Integer, Plan> plans = PlanManager.getInstance(ctx).getUpcomingPlans();
        if (plans.containsKey(plan.id)) {
            upcoming = true;
        }
        activity.putExtra("type", upcoming ? "new" : "old");
        activity.setFlags(71303168);
        return activity;
    }
}
