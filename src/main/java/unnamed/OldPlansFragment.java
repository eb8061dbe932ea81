/*
 * Shows past plans in an expandable, sectioned list and lets a logged-in user remove one. On
 * start, a background task loads plans from local data when none are held or PlanManager reported
 * a change; otherwise the held map is rebound if needed. When the adapter reports its last child,
 * fetchPlans asks the server for more history, and its callback merges the results into the map.
 * The fragment itself handles child taps, long presses and change notices. The delete dialogs act
 * on selectedPlanId.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListView;

import com.actionbarsherlock.view.MenuItem;
import com.zaldebex.R;
import com.zaldebex.activities.detail.DetailActivity;
import com.zaldebex.application.MeetsApplication;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.HashMap;

public final class OldPlansFragment extends BaseFragment
        implements PlanChangeListener,
        AdapterView.OnItemLongClickListener,
        ExpandableListView.OnChildClickListener, LastChildListener {
    HashMap<Integer, Plan> plans;
    /**
     * Plan id from the last long-pressed child row, read by the delete confirm listener.
     */
    int selectedPlanId;
    AppDatabaseHelper planManager;
    PlanSectionAdapter adapter;
    PlanManager repository;
    private ExpandableListView listView;
    private MeetsApplication application;
    private OldPlansLoadTask loadTask;
    /**
     * Set by onChanged so that the next onStart reloads even a non-empty map.
     */
    private boolean needsReload = false;

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (BaseActivity2) getActivity();
        application = (MeetsApplication) activity.getApplicationContext();
        planManager = AppDatabaseHelper.getInstance(activity);
        repository = PlanManager.getInstance(activity);
        repository.addChangeListener(this);
    }

    @Override
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                                   final Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_old_plans, null);
        listView = (ExpandableListView) view.findViewById(R.id.plans_list);
        listView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));
        setHasOptionsMenu(false);
        return view;
    }

    @Override
    public final void onStart() {
        super.onStart();
        boolean needsLoading = (plans == null || plans.isEmpty());
        needsLoading = needsLoading || needsReload;
        if (needsLoading) {
            needsReload = false;
            // Any earlier task is cancelled before a new one replaces it.
            AppUtils.cancelTask(loadTask);
            loadTask = new OldPlansLoadTask(this);
            loadTask.execute();
        } else if (listView.getExpandableListAdapter() == null) {
            bindAdapter();
        }
    }

    @Override
    public final void onStop() {
        super.onStop();
        AppUtils.cancelTask(loadTask);
        RequestManager.getInstance(activity).cancelAll("OldPlansFragment");
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        repository.removeChangeListener(this);
    }

    final void bindAdapter() {
        // Hides the progress indicator, then builds a fresh adapter over plans. It registers this
        // fragment as the adapter's last-child listener and as the list's click and long-click
        // handler.
        activity.setSupportProgressBarIndeterminateVisibility(false);

        adapter = new PlanSectionAdapter(activity, plans, false);
        adapter.lastChildListener = this;
        listView.setAdapter(adapter);
        listView.setOnChildClickListener(this);
        listView.setOnItemLongClickListener(this);
        AppUtils.expandAllGroups(adapter, listView);
    }

    @Override
    public final boolean onOptionsItemSelected(final MenuItem item) {
        return false;
    }

    @Override
    public final boolean onItemLongClick(final AdapterView<?> parent, final View clickedView,
                                         final int position,
                                         final long id) {

        // Users who are not logged in get no dialog; returning false leaves the long press
        // unconsumed.
        if (application.loggedIn) {
            if (ExpandableListView.getPackedPositionType(id) ==
                    ExpandableListView.PACKED_POSITION_TYPE_CHILD) {
                // The child id packed into the row id is used as the plan id.
                int planId = ExpandableListView.getPackedPositionChild(id);

                selectedPlanId = planId;
                if (plans != null) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setMessage(R.string.delete_plan_from_list);

                    builder.setPositiveButton(android.R.string.ok, new OldPlansDeleteConfirmListener(this))
                            .setNegativeButton(android.R.string.cancel, new OldPlansDeleteCancelListener(this));
                    AlertDialog dialog = builder.create();
                    dialog.show();
                    return true;
                }
            }
        }

        return false;
    }

    @Override
    public final boolean onChildClick(final ExpandableListView parent, final View clickedView,
                                      final int groupPosition,
                                      final int childPosition, final long id) {
        application.intent = null;
        Intent intent = new Intent(activity, DetailActivity.class);
        // The long row id is cast to int and passed to the detail screen as the plan id.
        intent.putExtra("id", (int) id);
        intent.putExtra("type", "old");
        startActivity(intent);

        return true;
    }

    @Override
    public final void onChanged() {
        // Only flags a reload; the held map stays on screen until the next onStart.
        needsReload = true;
    }

    final void fetchPlans() {
        PlansHistoryRequest request = new PlansHistoryRequest(activity, new OldPlansLoadCallback(this), new OldPlansErrorCallback(this));
        // Queued under this fragment's tag so that onStop can cancel it.
        RequestManager.getInstance(activity).addToRequestQueue(request, "OldPlansFragment");
    }

    @Override
    public final void onLastChild() {
        fetchPlans();
    }
}
