/*
 * Loads upcoming plans for the new plans fragment. The spinner starts on the UI thread and the
 * plan map is read in the background. onPostExecute then, on the UI thread, binds the list or
 * shows the empty state, and decides whether a network fetch follows. When a fetch follows, its
 * callbacks stop the spinner.
 */
package unnamed;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewStub;

import com.zaldebex.R;

final class NewPlansLoadTask extends AsyncTask<Object, Object, Object> {
    final NewPlansFragment owner;

    NewPlansLoadTask(NewPlansFragment owner) {
        super();
        this.owner = owner;
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
        owner.refreshLayout.setRefreshing(true);

    }

    @Override
    protected final Object doInBackground(final Object... params) {
        // Writes the fragment's field from the worker thread; onPostExecute reads it after this
        // step returns.
        owner.plans = PlanManager.getInstance(owner.activity).getUpcomingPlans();

        return null;
    }

    @Override
    protected final void onPostExecute(final Object sortedPlans) {
        SharedPreferences preferences = owner.activity.getSharedPreferences("settings", 0);
        // A missing first_run flag counts as true.
        boolean firstRun = preferences.getBoolean("first_run", true);
        boolean hasPlans = owner.plans != null && owner.plans.size() > 0;

        if (hasPlans) {
            owner.bindAdapter();
            View emptyView = owner.view.findViewById(R.id.empty);
            if (emptyView != null) {
                emptyView.setVisibility(View.GONE);
            }

            // With local plans present, a fetch runs only on first run; otherwise the spinner
            // stops now.
            if (firstRun) {
                owner.fetchPlans();
            } else {
                owner.refreshLayout.setRefreshing(false);
            }
        } else {
            ViewStub stub = (ViewStub) owner.view.findViewById(R.id.empty_stub);
            if (stub != null) {
                stub.inflate();

            }

            View emptyView = owner.view.findViewById(R.id.empty);
            if (emptyView != null) {
                emptyView.setVisibility(View.VISIBLE);

                emptyView
                        .findViewById(R.id.empty_state_button)
                        .setOnClickListener(new NewPlansEmptyButtonListener(owner));
            }

            // With no local plans, a logged-in user still gets a fetch, and the spinner stays on
            // until its callback.
            if (owner.application.loggedIn) {
                owner.refreshLayout.setRefreshing(true);

                owner.fetchPlans();
            } else {
                owner.refreshLayout.setRefreshing(false);
            }
        }
    }
}
