/*
 * Shows public plans grouped in an expandable list with swipe-to-refresh. onCreate registers the
 * fragment with the shared PlanManager, so onPlansChanged can flag and redraw changes; onDestroy
 * unregisters it. onStart takes a location from the arguments or starts provider updates, then
 * loadPlans either reuses the plans it holds or queues a date search. PlansResultListener and
 * PlansErrorListener then update the list and stop the spinner. updateAdapter builds a fresh
 * adapter each time, or shows an inflated empty state when there are no plans.
 */
package unnamed;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ExpandableListView;

import com.zaldebex.R;
import com.zaldebex.application.MeetsApplication;
import com.zaldebex.fragments.plans.publics.DatesFilterView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.LinkedHashMap;

/**
 * Displays a list of public plans. Supports refreshing data and using the geolocation of the device
 * when searching for plans.
 */
public class PublicPlansFragment extends BaseFragment implements PlanBatchListener, LocationListener, SwipeRefreshLayout.OnRefreshListener {
	
	protected SwipeRefreshLayout refreshLayout;
	
	protected ExpandableListView expandableList;

	protected PlanListAdapter2 plansAdapter;
	
	protected MeetsApplication application;

	/** Used to get a list of plans. */
	protected PlanManager plansCache;
	
	/** Location used when searching for plans. */
	protected Location userLocation;
	
	/**
	 * The map keeps insertion order. Null means nothing has been loaded, and updateAdapter then
	 * shows the empty state.
	 */
	protected LinkedHashMap<Integer, Plan> plansByCategory;
	
	/**
	 * Set by onPlansChanged; PublicPlansSlidingFragment.loadPlans reads it to decide whether to
	 * reload from the cache.
	 */
	protected boolean dataChanged;
	
	/**
	 * Taken from the arguments only inside loadPlans. onRefresh reuses it, so it stays null when
	 * no preset was given.
	 */
	private String dateType;
	
	/** Whether location should be used when searching for plans. */
	protected boolean useLocation = false;
	
	private LocationManager locationManager;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		activity = (BaseActivity2) getActivity();
		
		application = (MeetsApplication) activity.getApplicationContext();

		plansCache = PlanManager.getInstance(activity);
		// This registration pairs with the removal in onDestroy. Without that removal, the
		// manager's listener list would keep this fragment after it is destroyed.
		plansCache.batchListeners.add(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		view = inflater.inflate(R.layout.fragment_public_plans, null);

		setActionBarTitle();
		setupRefresh();
		setHasOptionsMenu(true);

		expandableList = (ExpandableListView) view.findViewById(R.id.public_plans_list);
		// Image loading is paused both while the list scrolls and while it flings.
		expandableList.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));

		return view;
	}
	

	protected final void setActionBarTitle() {
		activity.getSupportActionBar().setTitle(R.string.discover_title);
	}


	protected final void setupRefresh() {
		refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
		refreshLayout.setOnRefreshListener(this);

		SwipeRefreshUtils.applyRefreshColors(refreshLayout);
	}

	@Override
	public void onStart() {
		super.onStart();

		// make sure we don't forget to display the selected date type
		String type = PreferenceStore.getDateType(activity);
		String title = DatesFilterView.getSectionTitle(activity, type);
		activity.getSupportActionBar().setSubtitle(title);

		if (getArguments() != null) {
			// try to retrieve location info
			Double latitude = getArguments().getDouble("latitude", 0.0d);
			Double longitude = getArguments().getDouble("longitude", 0.0d);

			// Both coordinates must be non-zero, because 0.0 is the default for an absent value. A
			// latitude of exactly 0.0 therefore also falls back to location updates.
			if (latitude != 0.0d && longitude != 0.0d) {
				userLocation = new Location("meets");
				userLocation.setLatitude(latitude);
				userLocation.setLongitude(longitude);
			} else {
				requestLocationUpdates();
			}
		} else {
			requestLocationUpdates();
		}

		loadPlans();
	}
	
	/**
	 * Displays any loaded plans, or searches by the date type passed in the arguments.
	 */
	protected void loadPlans() {
		// display progress
		showRefreshing();

		boolean hasPreset = getArguments() != null && getArguments().getString("date_type") != null;

		// Plans already held are reused. The adapter is built only if the list has none, as after
		// onCreateView creates a new list.
		if (plansByCategory != null && !plansByCategory.isEmpty()) {
			if (expandableList.getExpandableListAdapter() == null) {
				updateAdapter();
			}

			hideRefreshing();
		} else if (hasPreset) {
			String type = getArguments().getString("date_type");
			dateType = type;
			loadPlansByDate(type);
		}
	}
	
	
	/**
	 * Asks the network and GPS providers for updates with no minimum time and a 2500 m minimum
	 * distance. An IllegalArgumentException from an unavailable provider is logged rather than
	 * thrown out of onStart.
	 */
	private void requestLocationUpdates() {
		locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);

		// request updates from both the network and the GPS providers
		try {
			locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 2500.f, this);
			locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 2500.f, this);
		} catch (IllegalArgumentException e) {
			AppLog.info(PublicPlansFragment.class.getSimpleName(), e.getMessage());
		}
	}

	
	@Override
	public void onStop() {
		super.onStop();

		// locationManager stays null when the arguments supplied coordinates, because no updates
		// were then requested.
		if (locationManager != null) {
			locationManager.removeUpdates(this);
		}
	}
	
	
	@Override
	public void onDestroy() {
		super.onDestroy();

		plansCache.batchListeners.remove(this);
	}


	@Override
	public final void onPlansChanged() {
		// The flag is set even without an adapter, so a later loadPlans can still act on the
		// change.
		dataChanged = true;
		if (plansAdapter != null) {
			plansAdapter.notifyDataSetChanged();
		}
	}
	
	private void loadPlansByDate(String date) {

		// Falls back to the last known location when no update has arrived. If there is none, lat
		// and lon are sent as null; otherwise they are sent as decimal strings.
		if (userLocation == null) {
			userLocation = MapMarkers.getBestLastKnownLocation(activity);
		}
		String lat = userLocation == null ? null : userLocation.getLatitude() + "";
		String lon = userLocation == null ? null : userLocation.getLongitude() + "";

		// This search sends no title query, and useLocation is false unless a subclass sets it.
		PlansSearchRequest req = new PlansSearchRequest(
				activity, null, lat, lon, date, 
				useLocation, new PlansResultListener(this), 
				new PlansErrorListener(this));

		RequestManager.getInstance(activity).addToRequestQueue(req, PublicPlansFragment.class.getSimpleName());
	}
	
	protected void updateAdapter() {
		if (plansByCategory != null) {
			hideEmptyState();
			// Each call builds a new adapter, replacing the old one, and expands every group
			// again.
			plansAdapter = new PlanListAdapter2(activity, plansByCategory);
			expandableList.setAdapter(plansAdapter);
			AppUtils.expandAllGroups(plansAdapter, expandableList);

			// Uses an overridable method so that a subclass can install its own click listener.
			setChildClickListener();
		} else {
			// Only a null map reaches this branch; an empty map still gets an adapter.
			showEmptyState();
		}
	}

	protected void setChildClickListener() {
		expandableList.setOnChildClickListener(new PlanClickListener(this));
	}
	
	protected void showEmptyState() {
		// A ViewStub leaves the hierarchy once it is inflated, so this lookup finds it only the
		// first time. The empty view and its button listener are therefore set up once, and later
		// calls only make it visible.
		ViewStub emptyStub = (ViewStub) view.findViewById(R.id.empty_stub);

		if (emptyStub != null) {
			emptyStub.inflate();

			View newPlanBtn = view.findViewById(R.id.empty_state_button);
			newPlanBtn.setOnClickListener(new EmptyStateClickListener(this));
		}

		View emptyState = view.findViewById(R.id.empty);
		if (emptyState != null) {
			emptyState.setVisibility(View.VISIBLE);
		}
	}

	protected final void hideEmptyState() {
		View emptyState = view.findViewById(R.id.empty);
		if (emptyState != null) {
			emptyState.setVisibility(View.GONE);
		}
	}

	/**
	 * Ensures any pull to refresh spinners are displayed.
	 */
	protected final void showRefreshing() {
		refreshLayout.setRefreshing(true);
	}

	/**
	 * Ensures any pull to refresh spinners are hidden.
	 */
	protected final void hideRefreshing() {
		refreshLayout.setRefreshing(false);
	}

	@Override
	public void onLocationChanged(Location location) {
		// the location was updated
		userLocation = location;

		// Updates stop after the first fix from either provider.
		locationManager.removeUpdates(this);
	}


	@Override
	public void onProviderDisabled(String provider) {}
	@Override
	public void onProviderEnabled(String provider) {}
	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {}


	@Override
	public void onRefresh() {
		// A refresh repeats the last date search with the current location.
		loadPlansByDate(dateType);
	}
}
