/*
 * Extends the public plans screen with a right-side sliding menu that filters by date type,
 * category, title keywords and location. Edits in the menu only set flags or fields;
 * MenuCloseListener runs the search when the menu closes, geocoding an edited location first.
 * loadPlansByFilters queues the request, and FilteredPlansResultListener caches the results. A
 * result location that is not the user's is reverse-geocoded, so LocationPlansCallback can add a
 * no-plans header naming the place. currentTask holds one geocode task at a time, and
 * cancelPendingTask runs before each new task starts.
 */
package unnamed;

import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.zaldebex.R;
import com.zaldebex.fragments.plans.publics.CategoriesFilterView;
import com.zaldebex.fragments.plans.publics.DatesFilterView;

import java.text.MessageFormat;

public class PublicPlansSlidingFragment extends PublicPlansFragment implements 
	SwipeRefreshLayout.OnRefreshListener, FilterChangeListener, FilterSelectionListener {

	private SlidingMenu slidingMenu;
	
	/** Time frame filter. */
	private DatesFilterView filterView;
	
	/** Location TextView hint. */
	String cityName;
	/**
	 * Both names are filled in by the geocode callbacks. buildNoPlansView substitutes generic
	 * strings while they are empty.
	 */
	String countryName;
	
	/** Title search keywords. */
	String titleQuery;

	/** The most recently started geocode task. */
	WebGeocodeTask currentTask;
	
	/** There are pending changes for any displayed plans, new searches might be needed. */
	boolean pendingFilterChange;
	
	/** Whether the location filter was edited. */
	boolean locationFilterEdited;
	
	/**
	 * Inflated once and reused, so the exact same view can be removed as a header before it is
	 * added again.
	 */
	private View noPlansView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Makes every search built by this fragment pass true for useLocation.
		useLocation = true;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_public_plans, null);

		setActionBarTitle();

		// setup the sliding menu
        slidingMenu = (SlidingMenu) view.findViewById(R.id.slidingmenulayout);
        slidingMenu.setShadowWidthRes(R.dimen.shadow_width);
        slidingMenu.setShadowDrawable(R.drawable.shadow);
        slidingMenu.setFadeEnabled(false);
        slidingMenu.setBehindOffsetRes(R.dimen.actionbar_home_width);
        slidingMenu.setBehindScrollScale(0.25f);
        slidingMenu.setMode(SlidingMenu.RIGHT);
        
        // listen to open/ close events in order to add triggers to search by filters
		slidingMenu.setOnCloseListener(new MenuCloseListener(this));
		slidingMenu.setSecondaryOnOpenListner(new MenuOpenListener(this));

		setupRefresh();

		((EditText) view.findViewById(R.id.menu_filter_title)).addTextChangedListener(new TitleTextWatcher(this));
		((EditText) view.findViewById(R.id.menu_filter_location)).addTextChangedListener(new LocationTextWatcher2(this));

		setHasOptionsMenu(true);

		expandableList = (ExpandableListView) view.findViewById(R.id.public_plans_list);

		// A blank header is added while the list still has no adapter; ListView before API 19
		// rejects addHeaderView after setAdapter.
		expandableList.addHeaderView(new View(activity));

		filterView = (DatesFilterView) view.findViewById(R.id.dates_filter);

		CategoriesFilterView categoriesView = (CategoriesFilterView) view.findViewById(R.id.categories_filter);
		categoriesView.setListener(this);

		filterView.setListener(this);

		return view;
	}
	
	@Override
	public void onStop() {
		super.onStop();

		// cancel pending requests
		RequestManager.getInstance(activity).cancelAll(PublicPlansSlidingFragment.class.getSimpleName());
	}
	
	
	/**
	 * Cancels a pending geocode request, if one exists.
	 */
	final void cancelPendingTask() {
		// Only an unfinished task is cancelled, with interruption allowed. A null task means none
		// has started yet.
		if (currentTask != null && !currentTask.getStatus().equals(AsyncTask.Status.FINISHED)) {
			currentTask.cancel(true);
		}
	}

	@Override
	protected final void showEmptyState() {
		// The base method inflates the empty view first, so the message TextView exists before it
		// is looked up.
		super.showEmptyState();

		// set the appropiate message
		String textMsg = TextUtils.isEmpty(titleQuery) ? getString(R.string.no_public_plans_text1)
				: MessageFormat.format(getString(R.string.no_public_plans_by_title_txt1), titleQuery);
		TextView text = (TextView) view.findViewById(R.id.no_public_plans_title);
		text.setText(textMsg);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		activity.getSupportMenuInflater().inflate(R.menu.menu_public_plans, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The item is never inspected, so any options item toggles the menu. Returning true marks
		// the item as consumed.
		if (slidingMenu.isMenuShowing()) {
			slidingMenu.showContent();
		} else {
			// show it
			slidingMenu.showMenu();
		}
		
		return true;
	}

	@Override
	public final void onFilterChanged() {
		// Filter views only mark a change; the search waits until the menu closes.
		pendingFilterChange = true;
	}

	@Override
	public final void onDateTypeChanged(String type) {
		// new filters should be applied
		pendingFilterChange = true;
		
		// update action bar subtitle
		String title = DatesFilterView.getSectionTitle(activity, type);
		activity.getSupportActionBar().setSubtitle(title);
	}
	
	@Override
	protected final void loadPlans() {
		// display progress
		showRefreshing();

		// The plans are reloaded from the cache when none are held or the cache has reported a
		// change.
		if (plansByCategory == null || plansByCategory.isEmpty() || dataChanged) {
			// try using local data
			plansByCategory = plansCache.getAllPlans();
			updateAdapter();

			// A server search follows only when the cache has not changed. After a reported
			// change, the cached plans are shown as they are and the spinner stops.
			if (!dataChanged) {
				loadPlansByFilters();
			} else {
				hideRefreshing();
			}
			
			// With the flag cleared, the next loadPlans reuses the held plans unless another
			// change arrives first.
			dataChanged = false;
		} else {
			// try using any existing data
			if (expandableList.getExpandableListAdapter() == null) {
				updateAdapter();
			}
			hideRefreshing();
		}
	}
	
	
	@Override
	protected final void setChildClickListener() {
		expandableList.setOnChildClickListener(new FilteredPlanClickListener(this));
	}
	
	final void loadPlansByFilters() {

		if (userLocation == null) {
			userLocation = MapMarkers.getBestLastKnownLocation(activity);
		}

		// The date type is read from the filter view on each search rather than from the
		// arguments.
		String date = filterView.getSelectedType();

		String lat = userLocation == null ? null : userLocation.getLatitude() + "";
		String lon = userLocation == null ? null : userLocation.getLongitude() + "";

		// titleQuery is null until the title field first changes.
		PlansSearchRequest req = new PlansSearchRequest(
				activity, titleQuery, lat, lon, date, 
				useLocation, new FilteredPlansResultListener(this), 
				new FilteredPlansErrorListener(this));

		// This tag matches the one cancelled in onStop, so leaving the screen drops any queued
		// searches.
		RequestManager.getInstance(activity).addToRequestQueue(req, PublicPlansSlidingFragment.class.getSimpleName());
	}
	
	
	@Override
	protected final void updateAdapter() {
		// Unlike the base method, an empty map also shows the empty state.
		if (plansByCategory != null && !plansByCategory.isEmpty()) {
			hideEmptyState();
			// Date type "1" gets the adapter with a more row, whose child type 1
			// FilteredPlanClickListener checks for.
			if (filterView.getSelectedType().equals("1")) {
				// use the adapter with a "more" entry for this date type
				plansAdapter = new PlanListWithMoreAdapter(activity, plansByCategory);
			} else {
				plansAdapter = new PlanListAdapter2(activity, plansByCategory);
			}
			expandableList.setAdapter(plansAdapter);
			AppUtils.expandAllGroups(plansAdapter, expandableList);

			setChildClickListener();
		} else {
			showEmptyState();
		}
	}
	
	@Override
	public void onLocationChanged(Location location) {
		// the location was updated
		super.onLocationChanged(location);

		// Each location update replaces any running geocode task with one that fills in the
		// location hint.
		cancelPendingTask();
		// reverse-geocode location in order to display it on location text view
		currentTask = new WebGeocodeTask(activity, location, new LocationHintCallback(this));
		currentTask.execute();
	}
	
	/**
	 * Exceptions from removal are logged and swallowed, so callers need not check whether the
	 * header is attached.
	 */
	void removeNoPlansHeader(View noPlansView) {
		try {
			expandableList.removeHeaderView(noPlansView);
		} catch (Exception e) {
			AppLog.info(PublicPlansSlidingFragment.class.getSimpleName(), e.getMessage());
		}
	}

	final View buildNoPlansView() {
		// Later calls only refresh the two texts with the current names.
		if (noPlansView == null) {
			noPlansView = activity.getLayoutInflater().inflate(R.layout.layout_no_plans_by_location, null);
		}

		// Null or empty names fall back to the your_country and your_city string resources.
		String country = TextUtils.isEmpty(countryName) ? getString(R.string.your_country) : countryName;
		String city = TextUtils.isEmpty(cityName) ? getString(R.string.your_city) : cityName;

		String txt1 = MessageFormat.format(getString(R.string.no_public_plans_by_location_txt1), country);
		String txt2 = MessageFormat.format(getString(R.string.no_public_plans_by_location_txt2), city);

		((TextView) noPlansView.findViewById(R.id.no_plans_by_location_txt1)).setText(txt1);
		((TextView) noPlansView.findViewById(R.id.no_plans_by_location_txt2)).setText(txt2);
		return noPlansView;
	}

	@Override
	public void onRefresh() {
		// A pull-to-refresh reruns the filtered search with the current filter values instead of
		// the inherited date search.
		loadPlansByFilters();
	}
}
