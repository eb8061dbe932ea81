/*
 * Shows upcoming plans in an expandable, sectioned list with pull-to-refresh. On start it
 * registers a receiver for plan creation and deletion broadcasts. It then either loads plans
 * locally in a background task or rebinds the map it already holds. On stop it unregisters the
 * receiver and cancels the task and its tagged network requests. Network fetches go through
 * fetchPlans, whose callbacks rebind the adapter. The helper listeners and callbacks read and
 * write this fragment's package-private fields directly. A change reported by PlanManager nulls
 * the map, so the next start reloads it.
 */
package unnamed;

import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.actionbarsherlock.view.MenuItem;
import com.zaldebex.R;
import com.zaldebex.application.MeetsApplication;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.HashMap;

public final class NewPlansFragment extends BaseFragment implements
        PlanChangeListener, SwipeRefreshLayout.OnRefreshListener {
    MeetsApplication application;
    PlanSectionAdapter adapter;
    AppDatabaseHelper planManager;
    /**
     * Upcoming plans keyed by plan id; a null or empty map makes onStart load them again.
     */
    HashMap<Integer, Plan> plans;
    SwipeRefreshLayout refreshLayout;
    /**
     * Created once and reused by every bindAdapter call and by onStart when the map is kept.
     */
    private ExpandableListView.OnChildClickListener childClickListener = new NewPlansChildClickListener(this);
    private LayoutInflater inflater;
    private ExpandableListView listView;
    private NewPlansLoadTask loadTask;
    private NewPlansChangeReceiver receiver;
    /**
     * Plan id of the row last long-pressed; -1 means none.
     */
    int selectedPlanId = -1;

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (BaseActivity2) getActivity();
        application = (MeetsApplication) activity.getApplicationContext();
        planManager = AppDatabaseHelper.getInstance(activity);
        receiver = new NewPlansChangeReceiver(this);
        // Registered here and removed in onDestroy, so change notices still arrive while the
        // fragment is stopped.
        PlanManager.getInstance(activity).addChangeListener(this);
    }

    @Override
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                                   final Bundle savedInstanceState) {
        this.inflater = inflater;
        view = this.inflater.inflate(R.layout.fragment_new_plans, null);
        listView = (ExpandableListView) view.findViewById(R.id.my_plans_list);
        listView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));

        setHasOptionsMenu(false);

        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
        refreshLayout.setOnRefreshListener(this);
        SwipeRefreshUtils.applyRefreshColors(refreshLayout);
        return view;
    }

    @Override
    public final void onStart() {
        super.onStart();
        IntentFilter filter = new IntentFilter("com.zaldebex.NEW_PLAN");
        IntentFilter deletionFilter = new IntentFilter("com.zaldebex.PLAN_DELETION");
        // Above the manifest's NotificationReceiver, so this screen sees a plan push first.
        filter.setPriority(1);
        deletionFilter.setPriority(1);
        activity.registerReceiver(receiver, filter);
        activity.registerReceiver(receiver, deletionFilter);
        if (listView != null) {
            boolean needsLoading = plans == null || plans.isEmpty();
            if (needsLoading) {
                loadTask = new NewPlansLoadTask(this);
                loadTask.execute();
            } else {
                // A list view newly created by onCreateView has no adapter, so the kept map is
                // bound to it.
                if (listView.getExpandableListAdapter() == null) {
                    bindAdapter();
                }
                listView.setOnChildClickListener(childClickListener);
                listView.requestFocus();
                listView.requestFocusFromTouch();
            }
        }
    }

    @Override
    public final boolean onOptionsItemSelected(final MenuItem item) {
        return false;
    }

    @Override
    public final void onStop() {
        super.onStop();
        // Unregistering a receiver that is not registered throws IllegalArgumentException; here it
        // is only logged.
        try {
            activity.unregisterReceiver(receiver);
        } catch (IllegalArgumentException e) {
            AppLog.info("NewPlansFragment", e.getMessage());
        }
        AppUtils.cancelTask(loadTask);
        // Cancels only requests queued under this fragment's tag, which is the tag fetchPlans
        // uses.
        RequestManager.getInstance(activity).cancelAll("NewPlansFragment");
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        PlanManager.getInstance(activity).removeChangeListener(this);
    }

    @Override
    public final void onRefresh() {
        fetchPlans();
    }

    @Override
    public final void onChanged() {
        plans = null;
    }

    /**
     * Builds a fresh adapter over the current plans map, reattaches both click listeners and
     * expands every group; callers must set plans first.
     */
    final void bindAdapter() {
        adapter = new PlanSectionAdapter(activity, plans, true);
        listView.setAdapter(adapter);
        listView.setOnChildClickListener(childClickListener);
        listView.setOnItemLongClickListener(new NewPlansLongClickListener(this));
        AppUtils.expandAllGroups(adapter, listView);
    }

    final void fetchPlans() {
         // The callbacks use refreshLayout, so onCreateView must have run before any fetch.
         NewPlansRequest request = new NewPlansRequest(activity, false, new NewPlansLoadCallback(this), new NewPlansErrorCallback(this));
        RequestManager.getInstance(activity).addToRequestQueue(request, "NewPlansFragment");
    }
}
