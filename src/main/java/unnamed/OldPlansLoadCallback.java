/*
 * Merges a batch of past plans from the server into the old plans fragment. A non-empty response
 * is added to the held map, or becomes the map when none is held. It then hides the empty view and
 * either regroups the existing adapter's sections or binds a new adapter, after which
 * PlanManager's caches are cleared.
 */
package unnamed;

import android.view.View;

import com.zaldebex.R;

import java.util.HashMap;

final class OldPlansLoadCallback implements SuccessCallback {
    final OldPlansFragment owner;

    OldPlansLoadCallback(OldPlansFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onSuccess(final Object result) {
        owner.activity.setSupportProgressBarIndeterminateVisibility(false);

        HashMap<Integer, Plan> response = (HashMap<Integer, Plan>) result;
        if (response != null && !response.isEmpty()) {
            if (owner.plans != null) {
                // putAll overwrites entries with the same id, so a repeated batch adds no
                // duplicates.
                owner.plans.putAll(response);
            } else {
                owner.plans = response;
            }

            boolean hasPlans = (owner.plans != null && !owner.plans.isEmpty());

            View emptyView = owner.view.findViewById(R.id.empty_old_plans);

            if (hasPlans && emptyView != null) {
                emptyView.setVisibility(View.GONE);
            }

            if (owner.adapter != null) {

                owner.adapter.sections = PlanUtils.groupPlansByTimeframe(owner.plans, false);

                owner.adapter.notifyDataSetChanged();
            } else {
                owner.bindAdapter();
            }
            owner.repository.clearCaches();
        }
    }
}
