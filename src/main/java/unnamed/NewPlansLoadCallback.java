/*
 * Handles a successful network fetch for the new plans list. A non-empty response is not used
 * directly; instead the upcoming plans are reread from PlanManager. They are then bound into the
 * list, or, when none remain, the empty-state stub is inflated, shown and wired to plan creation.
 * A null or empty response leaves the list as it is.
 */
package unnamed;

import android.view.View;
import android.view.ViewStub;

import com.zaldebex.R;

import java.util.Map;

final class NewPlansLoadCallback implements SuccessCallback {
    final NewPlansFragment owner;

    NewPlansLoadCallback(NewPlansFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onSuccess(final Object result) {
        Map<Integer, Plan> response = (Map<Integer, Plan>) result;
        if (response != null && !response.isEmpty()) {
            owner.plans = PlanManager.getInstance(owner.activity).getUpcomingPlans();
            boolean hasPlans = owner.plans != null && !owner.plans.isEmpty();
            if (hasPlans) {
                owner.bindAdapter();

                View emptyview = owner.view.findViewById(R.id.empty);
                if (emptyview != null) {
                    emptyview.setVisibility(View.GONE);
                }
            } else {
                ViewStub stub = (ViewStub) owner.view.findViewById(R.id.empty_stub);
                if (stub != null) {
                    stub.inflate();
                }
                View emptyview = owner.view.findViewById(R.id.empty);
                if (emptyview != null) {
                    emptyview.setVisibility(View.VISIBLE);
                    emptyview.findViewById(R.id.empty_state_button)
                            .setOnClickListener(new NewPlansEmptyButtonListener(owner));
                }
            }
        }
        // The spinner stops after every success, whether the response was empty or not.
        owner.refreshLayout.setRefreshing(false);
    }
}
