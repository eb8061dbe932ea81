/*
 * Receives the plan broadcasts that the new plans fragment registers in onStart. It hides the
 * fragment's empty view, turns on the refresh spinner, starts a network fetch of plans and shows a
 * short toast.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.zaldebex.R;

/**
 * Refetches plans when a plan is created or deleted.
 */
final class NewPlansChangeReceiver extends BroadcastReceiver {
    final NewPlansFragment owner;

    NewPlansChangeReceiver(NewPlansFragment owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        View emptyView = owner.view.findViewById(R.id.empty);
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
        owner.refreshLayout.setRefreshing(true);
        owner.fetchPlans();
        Toast.makeText(owner.activity, R.string.plan_list_changes,
                Toast.LENGTH_SHORT).show();
        // Aborting the ordered broadcast keeps it from reaching lower-priority receivers while
        // this screen is started.
        abortBroadcast();
    }
}
