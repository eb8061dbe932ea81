/*
 * Loads past plans for the old plans fragment. In the background it builds PlanManager's pastPlans
 * cache from the active plans when the cache is null, and hands that map to the fragment. Later
 * runs reuse the cache. On the UI thread it binds the list when there are plans, or shows the
 * empty state and asks the server for history.
 */
package unnamed;

import android.os.AsyncTask;
import android.view.View;
import android.view.ViewStub;

import com.zaldebex.R;

import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;

final class OldPlansLoadTask extends AsyncTask<Object, Object, Object> {
    final OldPlansFragment owner;

    OldPlansLoadTask(OldPlansFragment owner) {
        super();
        this.owner = owner;
    }

    /**
     * Loads the past plans off the main UI thread, caching them in the plan manager.
     */
    @Override
    protected final Object doInBackground(final Object... params) {
        PlanManager manager = PlanManager.getInstance(owner.activity);
        if (manager.pastPlans == null) {
            HashMap<Integer, Plan> allPlans = manager.getActivePlans();
            LinkedHashMap<Integer, Plan> pastPlans = new LinkedHashMap<>();
            Calendar now = Calendar.getInstance();
            for (Plan plan : allPlans.values()) {
                // Past plans that are private, public ones with a non-zero status, or flagged ones
                if (plan.endTime.before(now) && (!plan.visibility.equals("public")
                        || plan.visibility.equals("public") && plan.capacity != 0 || plan.sendReminders)) {
                    // Reached only for plans that ended before now and are not public, are public
                    // with non-zero capacity, or have sendReminders set. An ended public plan with
                    // capacity 0 and no reminders is left out.
                    pastPlans.put(plan.id, plan);
                }
            }
            manager.pastPlans = pastPlans;
            // The cache keeps the result of sortPlans rather than the unsorted map.
            manager.pastPlans = PlanManager.sortPlans(manager.pastPlans, false);
        }
        // The fragment holds the cached map itself, not a copy.
        owner.plans = manager.pastPlans;
        return null;
    }

    @Override
    protected final void onPostExecute(final Object sortedPlans) {
        // Create the adapter
        boolean hasPlans = owner.plans != null && owner.plans.size() > 0;

        if (hasPlans) {
            owner.bindAdapter();
            View emptyView = owner.view.findViewById(R.id.empty_old_plans);
            if (emptyView != null) {
                emptyView.setVisibility(View.GONE);
            }
        } else {
            ViewStub stub = (ViewStub) owner.view.findViewById(R.id.empty_old_plans_stub);
            if (stub != null) {
                stub.inflate();

                // The button is wired only when the stub is found and inflated; an inflated stub
                // leaves the hierarchy, so later empty results skip this.
                owner.view
                        .findViewById(R.id.empty_state_button)
                        .setOnClickListener(new OldPlansEmptyButtonListener(owner));
            }
            View emptyView = owner.view.findViewById(R.id.empty_old_plans);
            if (emptyView != null) {
                emptyView.setVisibility(View.VISIBLE);
            }
            // Every empty result triggers a server fetch.
            owner.fetchPlans();
        }
    }
}
