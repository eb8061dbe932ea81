/*
 * Runs the screen that creates a new plan or edits an existing one, collecting title, description,
 * category, visibility, picture, location, date and guests before sending them in one request. The
 * activity takes its starting plan from the application's shared settings slot, and a plan id
 * other than -1 there switches it into editing mode. A horizontal strip holds three picker cells:
 * picture, location and date. Tapping one appends extra views to that strip, and scrolling back or
 * pressing back strips them off again. Geocoding, picture search, guest loading and saving finish
 * asynchronously. Their callbacks and separate listener classes write back into this activity's
 * fields through the static helpers at the end. Lifecycle order matters: onCreate wires the views,
 * onStart loads guests and starts location updates, and onStop cancels all pending work.
 */
package com.zaldebex.activities.create;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.fourmob.datetimepicker.date.DatePickerDialog;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.makeramen.RoundedImageView;
import com.zaldebex.R;
import com.zaldebex.activities.HomeTabsActivity;
import com.zaldebex.activities.detail.DetailActivity;
import com.zaldebex.activities.selection.NewSelectContactsActivity;
import com.zaldebex.application.MeetsApplication;
import com.zaldebex.widgets.CustomHorizontalScrollView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.sleepbot.datetimepicker.time.RadialPickerLayout;
import com.sleepbot.datetimepicker.time.TimePickerDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

import unnamed.GooglePicturesRequest;
import unnamed.PictureResult;
import unnamed.GuestsRequest;
import unnamed.PlanCreationRequest;
import unnamed.BitmapUtils;
import unnamed.CategoryResources;
import unnamed.DateUtils2;
import unnamed.DensityUtils;
import unnamed.FileUtils;
import unnamed.ImageCaptureHelper;
import unnamed.MapMarkers;
import unnamed.AppLog;
import unnamed.PreferenceStore;
import unnamed.AppUtils;
import unnamed.ContactsScheduler;
import unnamed.ContactsManager;
import unnamed.ContactsUtils;
import unnamed.PlanManager;
import unnamed.MixpanelManager;
import unnamed.PlanListener;
import unnamed.SyncHelper;
import unnamed.BaseFragmentActivity;
import unnamed.TodayClickListener;
import unnamed.DescriptionTextWatcher;
import unnamed.PlanImageLoadListener;
import unnamed.PlaceSearchCallback;
import unnamed.CategorySelectedListener;
import unnamed.CurrentLocationClickListener;
import unnamed.OkLocationClickListener;
import unnamed.LocationSearchWatcher;
import unnamed.PlaceNameDialogListener;
import unnamed.LocationDialogOkListener;
import unnamed.CreateDialogDismissListener;
import unnamed.TimePickerClickListener;
import unnamed.AddressDialogListener;
import unnamed.PlanSaveDialogListener;
import unnamed.PlanDiscardDialogListener;
import unnamed.RemoveGuestClickListener;
import unnamed.RemoveExtraViewsRunnable;
import unnamed.LoadPlanBitmapRunnable;
import unnamed.ShowPlanPictureRunnable;
import unnamed.PlaceSelectionListener;
import unnamed.PlanCreateErrorHandler;
import unnamed.GuestSearchResultListener;
import unnamed.DateTypeClickListener;
import unnamed.GuestsRequestErrorHandler;
import unnamed.SilentRefreshRunnable;
import unnamed.PlanImageLoadListener;
import unnamed.RemovePictureClickListener;
import unnamed.CameraClickListener;
import unnamed.GalleryClickListener;
import unnamed.PlanImageDisplayListener;
import unnamed.LocationFocusListener;
import unnamed.LocationTextWatcher;
import unnamed.PlanPictureLoadTask;
import unnamed.GuestsFetchTask;
import unnamed.ExitDialogs;
import unnamed.GuestGridBuilder;
import unnamed.DatePickerClickListener;
import unnamed.ItemClickCallback;
import unnamed.AndroidGeocodeRequest;
import unnamed.GeocodeTask;
import unnamed.GeocodeCallback;
import unnamed.WebGeocodeTask;
import unnamed.RequestUtils;
import unnamed.ContactItemsProvider;
import unnamed.CategoriesAdapter;
import unnamed.GuestViewHolder;
import unnamed.AppDatabaseHelper;
import unnamed.Contact;
import unnamed.ContactRef;
import unnamed.Plan;
import unnamed.Venue;
import unnamed.VenueList;
import unnamed.UserEventCounter;
import unnamed.RequestManager;

/**
 * Implements the location, spinner, click, date/time picker, picture-grid and geocode callbacks
 * itself. Most helper listeners are separate classes that receive this activity and call its
 * static methods.
 */
public class CreateActivity extends BaseFragmentActivity implements PlanListener,
		LocationListener, View.OnClickListener,
		AdapterView.OnItemSelectedListener, DatePickerDialog.OnDateSetListener,
		TimePickerDialog.OnTimeSetListener,
		ItemClickCallback, GeocodeCallback {
	private RelativeLayout backButton;
	private RelativeLayout customBar;
	private Spinner categorySpinner;
	private Spinner typeSpinner;
	private TextView typeDescription;
	private EditText titleInput;
	private EditText descriptionInput;
	private LinearLayout pickersLayout;
	private View addContactsView;
	private CustomHorizontalScrollView pickersScroll;
	private Button createButton;
	private ProgressBar progressBar;

	private View pictureView;
	private View locationView;
	private View dateView;
	private View mapView;
	private GuestGridBuilder pickerHelper;
	/**
	 * Holds "picture", "location" or "date" after the matching picker cell is tapped. resetPickers
	 * refreshes the location preview only for "location".
	 */
	private String lastPickerType = "";

	private DisplayImageOptions imageOptions;
	private ImageLoader imageLoader;

	private AppDatabaseHelper planManager;
	private String userId;

	/**
	 * Holds a value from plan_visibility_values, chosen by the visibility spinner's position. It
	 * is also restored from plan.visibility when a plan is preloaded.
	 */
	private String visibility;
	/**
	 * A value of 0 means an exact start date and time. Values 1 to 3 pick an end date in
	 * initDefaultDates and index the date_types labels in updateDatePreview. It is saved into
	 * plan.guestLimit.
	 */
	private int dateType = 3;
	/**
	 * Starts at 0 for a new plan until a category is selected or restored. searchPictures and
	 * openContactsSelection map it back to an array index through
	 * CategoryResources.indexOfCategory.
	 */
	private int categoryId;
	private Calendar startDate;
	private Calendar endDate;
	/**
	 * Holds the decoded picture bitmap, if any. createPlan writes it to tmpImagePath before upload
	 * when that file does not yet exist.
	 */
	private Bitmap pictureBitmap;
	private ArrayList<PictureResult> pictures;
	/**
	 * A fixed file under external storage shared by the camera result, bitmap saving and upload.
	 * onPlanSaved deletes it.
	 */
	private String tmpImagePath;

	/**
	 * The invited contacts. It is compared with disabledGuests by display text, not by identity.
	 */
	private ArrayList<ContactRef> guests;
	/**
	 * Display texts of guests that cannot be removed. Their rows are grayed and they get no
	 * invitation row in the local database.
	 */
	private ArrayList<String> disabledGuests;
	private View.OnClickListener todayClickListener;
	private View.OnClickListener tomorrowClickListener;
	/**
	 * Has only the first two titles when avoidPublic is set. The spinner positions then stay
	 * aligned with the first two entries of plan_visibility_values.
	 */
	private String[] visibilityTitles;

	private LatLng planLatLng;
	private String locationName;
	/**
	 * Follows the plan's field mapping: name goes to message, city to link, URL to extraNotes and
	 * address to host. createPlan writes them back the same way.
	 */
	private String locationAddress;// stores plan.host
	private String locationCity;
	private String locationUrl;
	/**
	 * Set true once planLatLng or a location name comes from the plan or a geocode result. The
	 * location picker uses it to choose between the saved pin and a wide default view.
	 */
	private boolean hasCoordinates;

	private View.OnClickListener undefinedDateClickListener;
	private View.OnClickListener removePictureListener;
	private View.OnClickListener cameraClickListener;

	private View.OnClickListener galleryClickListener;
	private ImageLoadingListener imageLoadingListener;

	private GuestsFetchTask guestsTask;
	private GeocodeTask geocodeTask;
	private PlanPictureLoadTask pictureLoadTask;

	private Plan plan;
	private LocationManager locationManager;
	private Location lastLocation;

	private boolean editing;
	private boolean hasPicture;
	/**
	 * Guards against submitting twice. It is set in createPlan and cleared on error, in onStop, or
	 * through clearSaving.
	 */
	private boolean saving;
	/**
	 * Read from the "avoid_public" intent extra. When set, it hides the third visibility option
	 * and maps a stored third value to position 1.
	 */
	private boolean avoidPublic;

	private MeetsApplication app;
	private ContactItemsProvider contactsProvider;

	// Geocodes the typed address, or the last known location when the field is empty
	public static void searchLocation(CreateActivity activity, EditText text) {
		activity.showProgress();
		// Cancels any geocode still running so that a stale result cannot arrive after this
		// search. Only one geocode task is tracked at a time.
		if (activity.geocodeTask != null
				&& activity.geocodeTask.getStatus() != AsyncTask.Status.FINISHED) {
			activity.geocodeTask.cancel(true);
		}
		// Typed text wins over the device position. The last known location from onLocationChanged
		// is only a fallback for an empty field.
		if (!TextUtils.isEmpty(text.getText())) {
			activity.geocodeTask = new WebGeocodeTask(activity.context,
					text.getText().toString(), activity);
			activity.geocodeTask.execute();
		} else if (activity.lastLocation != null) {
			activity.geocodeTask = new WebGeocodeTask(activity.context,
					activity.lastLocation, activity);
			activity.geocodeTask.execute();
		} else {
			Toast.makeText(activity, R.string.create_place_error,
					Toast.LENGTH_SHORT).show();
			activity.hideProgress();
		}
	}

	/**
	 * Forgets every geocoded location field and removes all map markers. locationName is left as
	 * it is.
	 */
	public static void clearLocation(CreateActivity activity, GoogleMap map) {
		activity.hasCoordinates = false;
		activity.planLatLng = null;
		activity.locationCity = null;
		activity.locationAddress = null;
		activity.locationUrl = null;
		map.clear();
	}

	/**
	 * Asks whether to search for the typed place or keep it as a name only. The positive button
	 * runs LocationDialogOkListener and the negative button runs PlaceNameDialogListener, both
	 * bound to the same text field and map.
	 */
	public static void showNoCoordinatesDialog(CreateActivity activity,
			GoogleMap map, EditText text) {
		new AlertDialog.Builder(activity.context)
				.setMessage(R.string.create_no_coordinates_dialog_message)
				.setPositiveButton(R.string.create_no_coordinates_dialog_search,
						new LocationDialogOkListener(activity, text, map))
				.setNegativeButton(android.R.string.cancel,
						new PlaceNameDialogListener(activity, text))
				.create().show();
	}

	// Stores the saved plan and its guests locally, then opens its detail screen
	public static void onPlanSaved(CreateActivity activity, Plan savedPlan) {
		// An edited plan is updated in the local plan store, while a new one is added.
		activity.plan = savedPlan;
		if (activity.editing) {
			activity.planManager.getPlans().updatePlan(activity.plan);
			activity.trackEvent(R.string.ga_event_plan_edition);
		} else {
			// Only a new plan clears app.settings and counts toward the "create_plan" counter.
			activity.planManager.getPlans().addPlan(activity.plan);
			activity.app.settings = null;
			activity.trackEvent(R.string.ga_event_plan_creation);
			UserEventCounter.getInstance(activity.context).increment("create_plan");
		}

		if (activity.plan != null && activity.planManager != null) {
			// Rebuilds the invitation rows from scratch: it deletes every invitation for the plan,
			// then inserts one for each guest with a meetsId that is not disabled. Every guest,
			// including disabled ones, gets addPoints by username.
			activity.planManager.getGroups().deleteInvitations(activity.plan.id);
			ContactsManager contactsManager = ContactsManager
					.getInstance(activity.context);
			for (ContactRef guest : activity.guests) {
				Contact contact = guest.contact;
				if (contact.meetsId != null
						&& !activity.disabledGuests.contains(guest.getDisplayText())) {
					activity.planManager.getGroups().insertInvitation(activity.plan.id,
							contact.meetsId, activity.userId);
				}
				contactsManager.addPoints(contact.username);
			}
		}

		PlanManager plans = PlanManager.getInstance(activity.context);
		// Public plans invalidate all cached plans, while the others only clear caches.
		// app.settings is cleared again so that the next visit starts empty in both modes.
		if (activity.plan.visibility.equals("public")) {
			plans.invalidateAllPlans();
		}
		plans.clearCaches();
		activity.app.settings = null;
		FileUtils.deleteFile(activity.tmpImagePath);
		activity.hideProgress();
		AppUtils.hideKeyboard(activity.context, activity.titleInput);
		Toast.makeText(activity,
				activity.getString(activity.editing ? R.string.invite_dialog_title_ok
						: R.string.send_dialog_title_ok), Toast.LENGTH_SHORT).show();

		// Brings the home tabs to the top with CLEAR_TOP and stacks the detail screen above them.
		// Back from the detail screen therefore returns home, not here.
		Intent homeIntent = new Intent(activity, HomeTabsActivity.class);
		homeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivity(homeIntent);

		Intent detailIntent = new Intent(activity, DetailActivity.class);
		detailIntent.putExtra("id", activity.plan.id);
		detailIntent.putExtra("type", "new");
		// Only a newly created plan asks the detail screen to open its share dialog.
		if (!activity.editing) {
			detailIntent.putExtra("show_share_dialog", true);
		}
		activity.startActivity(detailIntent);
		activity.finish();
	}

	/**
	 * Indexes categories_ids, categories_colors and categories with the same spinner position, so
	 * those resource arrays must stay parallel and the same length.
	 */
	public static void onCategorySelected(CreateActivity activity, int position) {
		activity.categoryId = activity.getResources().getIntArray(
				R.array.categories_ids)[position];
		activity.customBar.setBackgroundColor(activity.getResources()
				.getIntArray(R.array.categories_colors)[position]);
		activity.addContactsView.findViewById(R.id.contact_item_photo)
				.setBackgroundDrawable(new ColorDrawable(activity.getResources()
						.getIntArray(R.array.categories_colors)[position]));

		// locationView and mapView may still be null during early spinner callbacks. When present,
		// the pin icon and the map marker are redrawn in the new category's style at planLatLng.
		if (activity.locationView != null) {
			((ImageView) activity.locationView.findViewById(R.id.pin))
					.setImageResource(CategoryResources.pinIcon(activity.categoryId));
		}
		if (activity.mapView != null) {
			GoogleMap map = ((SupportMapFragment) activity.getSupportFragmentManager()
					.findFragmentById(R.id.map)).getMap();
			if (map != null) {
				map.clear();
				MapMarkers.addMarkerWhenLoaded(map, activity.planLatLng,
						CategoryResources.pinIcon(activity.categoryId));
			}
		}
		// While the title is empty, the picture suggestions follow the category name. Once a title
		// is typed, the category no longer changes the search.
		if (TextUtils.isEmpty(activity.titleInput.getText())) {
			activity.searchPictures(activity.getResources().getStringArray(
					R.array.categories)[position]);
		}
	}

	/**
	 * A null bitmap is ignored, so an earlier picture stays selected. This may be called off the
	 * main thread, so display is posted through runOnUiThread.
	 */
	public static void onPictureLoaded(CreateActivity activity, Bitmap bitmap) {
		if (bitmap != null) {
			activity.pictureBitmap = bitmap;
			activity.hasPicture = true;
			activity.runOnUiThread(new ShowPlanPictureRunnable(activity, bitmap));
		}
	}

	/**
	 * Offers to open the address search for a location typed without a match. Cancel runs
	 * CreateDialogDismissListener.
	 */
	public static void showNoLocationDialog(CreateActivity activity, EditText text) {
		new AlertDialog.Builder(activity.context)
				.setMessage(R.string.create_no_location_dialog_message)
				.setPositiveButton(android.R.string.ok,
						new AddressDialogListener(activity, text))
				.setNegativeButton(android.R.string.cancel,
						new CreateDialogDismissListener(activity))
				.create().show();
	}

	/**
	 * Wires the views and listeners, builds the three picker cells, then fills the form from
	 * app.settings when a plan is preloaded. Preloading happens after the category and visibility
	 * adapters are set so that setSelection has items to select.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create);

		customBar = (RelativeLayout) findViewById(R.id.createCustomBar);
		createButton = (Button) findViewById(R.id.createButton);
		backButton = (RelativeLayout) findViewById(R.id.backButton);
		progressBar = (ProgressBar) findViewById(R.id.indeterminateProgress);

		categorySpinner = (Spinner) findViewById(R.id.planCategory);
		typeSpinner = (Spinner) findViewById(R.id.planType);
		typeDescription = (TextView) findViewById(R.id.planTypeDescription);
		titleInput = (EditText) findViewById(R.id.planTitle);
		descriptionInput = (EditText) findViewById(R.id.planDescription);
		addContactsView = findViewById(R.id.addContacts);
		pickersScroll = (CustomHorizontalScrollView) findViewById(R.id.planPickersLayout);
		pickersLayout = (LinearLayout) findViewById(R.id.planPickersLayoutContent);

		todayClickListener = new TodayClickListener(this);
		tomorrowClickListener = new TimePickerClickListener(this);
		undefinedDateClickListener = new DateTypeClickListener(this);
		removePictureListener = new RemovePictureClickListener(this);
		cameraClickListener = new CameraClickListener(this);
		galleryClickListener = new GalleryClickListener(this);
		imageLoadingListener = new PlanImageDisplayListener(this);

		// Truncates the visibility options here, before the adapter is built. Later position
		// lookups therefore never reach the third entry.
		avoidPublic = getIntent().getBooleanExtra("avoid_public", false);

		if (avoidPublic) {
			visibilityTitles = Arrays.copyOfRange(getResources()
					.getStringArray(R.array.plan_visibility_titles), 0, 2);

		} else {
			visibilityTitles = getResources().getStringArray(
					R.array.plan_visibility_titles);
		}
		ArrayAdapter<String> typeAdapter = new ArrayAdapter<String>(context,
				R.layout.item_create_spinner, visibilityTitles);
		typeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		typeSpinner.setAdapter(typeAdapter);

		// Defaults to position 1. onItemSelected then fills visibility and its description from
		// the value arrays.
		typeSpinner.setSelection(1);
		typeSpinner.setOnItemSelectedListener(this);

		addContactsView.setOnClickListener(this);
		createButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		pickersScroll.setListener(this);
		findViewById(R.id.addContacts).setOnClickListener(this);
		titleInput.setOnFocusChangeListener(new LocationFocusListener(this));
		titleInput.addTextChangedListener(new LocationTextWatcher(this));
		descriptionInput.addTextChangedListener(new DescriptionTextWatcher(this));

		app = (MeetsApplication) getApplication();

		imageLoader = ImageLoader.getInstance();
		// Picture-grid images are neither memory- nor disk-cached. RGB_565 uses 2 bytes per pixel
		// instead of 4, which halves bitmap memory.
		imageOptions = new DisplayImageOptions.Builder()
				.cacheInMemory(false)
				.cacheOnDisk(false)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		planManager = AppDatabaseHelper.getInstance(context);
		userId = PreferenceStore.getUserId(context);
		contactsProvider = ContactItemsProvider.getInstance(context);

		pickerHelper = new GuestGridBuilder(context);

		// The helper's header, footer and empty views are used as the picture, location and date
		// cells. Their order in pickersLayout (picture, location, date) makes up the three base
		// children that onBackPressed counts.
		pickerHelper.headerView = pickerHelper.inflater.inflate(
				R.layout.item_picker_picture, null);
		pickerHelper.footerView = pickerHelper.inflater.inflate(
				R.layout.item_picker_location, null);
		pickerHelper.emptyView = pickerHelper.inflater.inflate(
				R.layout.item_picker_datetime, null);
		pickerHelper.headerView.setOnClickListener(this);
		pickerHelper.footerView.setOnClickListener(this);
		pickerHelper.emptyView.setOnClickListener(this);

		// Every cell is cellSize square. Spacing falls only between neighbours: picture has a
		// right margin, location has both margins and date has a left margin.
		LinearLayout.LayoutParams pictureParams = new LinearLayout.LayoutParams(
				pickerHelper.cellSize, pickerHelper.cellSize);
		pictureParams.rightMargin = pickerHelper.spacing;
		pickersLayout.addView(pickerHelper.headerView, pictureParams);

		LinearLayout.LayoutParams locationParams = new LinearLayout.LayoutParams(
				pickerHelper.cellSize, pickerHelper.cellSize);
		locationParams.leftMargin = pickerHelper.spacing;
		locationParams.rightMargin = pickerHelper.spacing;
		pickersLayout.addView(pickerHelper.footerView, locationParams);

		LinearLayout.LayoutParams dateParams = new LinearLayout.LayoutParams(
				pickerHelper.cellSize, pickerHelper.cellSize);
		dateParams.leftMargin = pickerHelper.spacing;
		pickersLayout.addView(pickerHelper.emptyView, dateParams);

		pictureView = pickerHelper.headerView;
		locationView = pickerHelper.footerView;
		dateView = pickerHelper.emptyView;

		plan = app.settings;
		// app.settings can hold a draft that is not yet saved, with id -1. That case fills the
		// form but still creates a new plan.
		editing = (plan != null) && (plan.id != -1);

		findViewById(R.id.backButton).setOnClickListener(this);

		CategoriesAdapter categoryAdapter = new CategoriesAdapter(
				context);
		categorySpinner.setAdapter(categoryAdapter);

		categorySpinner.setOnItemSelectedListener(new CategorySelectedListener(this));

		if (editing) {
			// In editing mode the save button starts hidden. It appears later through
			// showCreateButton.
			createButton.setVisibility(View.INVISIBLE);

		} else if (getIntent().hasExtra("category")) {
			categorySpinner.setSelection(CategoryResources.indexOfCategory(context,
					getIntent().getIntExtra("category", 0)));
		}

		createButton.setText(editing ? R.string.action_save
				: R.string.action_create);
		// Builds the temp file as a path string only; nothing is created here.
		tmpImagePath = Environment.getExternalStorageDirectory()
				+ "/Zaldebex/tmp.jpg";

		MixpanelManager tracker = MixpanelManager.getInstance(context.getApplicationContext());
		tracker.trackEvent("Create Step1", null);

		if (plan != null) {
			titleInput.setText(plan.title);
			descriptionInput.setText(plan.description);

			categoryId = plan.category;
			categorySpinner.setSelection(CategoryResources.indexOfCategory(context, categoryId));
			visibility = plan.visibility;
			// Maps the stored visibility back to a spinner position: "open" to 1 and "private" to
			// 0. Anything else goes to 2, or to 1 when the third option is hidden.
			typeSpinner
					.setSelection(visibility.equals("open") ? 1
							: visibility.equals("private") ? 0
									: avoidPublic ? 1 : 2);

			dateType = plan.guestLimit;
			startDate = plan.startTime;
			endDate = plan.endTime;
			updateDatePreview();

			// For a plan with allDay set, the existing picture is loaded from the plan's "400"
			// template text into the picture cell. PlanImageLoadListener handles completion.
			if (plan.allDay) {
				ImageLoader loader = ImageLoader.getInstance();
				String url = plan.getTemplateText("400");
				ImageView planPicture = ((ImageView) pictureView
						.findViewById(R.id.planPicture));
				loader.displayImage(url, planPicture,
						new PlanImageLoadListener(this));
			}

			locationName = plan.message;
			locationCity = plan.link;
			locationUrl = plan.extraNotes;
			locationAddress = plan.host;

			// Coordinates are kept as strings in location (latitude) and venue (longitude). Both
			// must be non-empty before they are parsed, and a name alone still marks the location
			// as present.
			boolean hasLocation = !TextUtils.isEmpty(plan.location)
					&& !TextUtils.isEmpty(plan.venue);

			if (hasLocation || !TextUtils.isEmpty(locationName)) {
				if (hasLocation) {
					planLatLng = new LatLng(Double.parseDouble(plan.location),
							Double.parseDouble(plan.venue));
				}
				updateLocationPreview();
				hasCoordinates = true;
			}
		}

		if (SyncHelper.isSyncRequired(context)) {
			ContactsScheduler.scheduleContactsUpdate(context);
		}
	}

	/**
	 * Runs on every start. Picture suggestions are refreshed each time, while the guest list is
	 * loaded only once because of the null check.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		// A null address makes searchPictures fall back to the current category's name.
		searchPictures((String) null);

		if (editing) {
			if (guests == null) {
				guests = new ArrayList<>();
				progressBar.setVisibility(View.VISIBLE);

				// Guests come from the "guests" intent extra when present. Otherwise a network
				// request fetches them by plan id, tagged with this class name so onStop can
				// cancel it.
				if (getIntent().hasExtra("guests")) {
					guestsTask = new GuestsFetchTask(this,
									getIntent().getStringExtra("guests"));
					guestsTask.execute();

				} else {
					GuestsRequest request = new GuestsRequest(context,
                            plan.id, new GuestSearchResultListener(this),
                            new GuestsRequestErrorHandler(this));
					RequestManager.getInstance(context).addToRequestQueue(request,
                            CreateActivity.class.getSimpleName());
				}
			}
		} else {
			if (guests == null) {
				guests = new ArrayList<>();
			}

			// For a new plan, the disabled list is reset to empty on every start, so no guest is
			// locked.
			disabledGuests = new ArrayList<>();
		}
		try {
			// Both providers report at most every 0 ms but only after 2500 m of movement.
			// IllegalArgumentException, which is thrown for a provider that does not exist, is
			// logged and start-up continues.
			locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
			locationManager.requestLocationUpdates(
					LocationManager.NETWORK_PROVIDER, 0,
					2500, this);
			locationManager.requestLocationUpdates(
					LocationManager.GPS_PROVIDER, 0,
					2500, this);

		} catch (IllegalArgumentException e) {
			AppLog.error("CreateActivity", e.getMessage());
		}
	}

	/**
	 * Stops location updates and cancels every task and queued request from this screen, including
	 * any save in progress. saving is reset so that create can be tapped again after returning.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		locationManager.removeUpdates(this);
		AppUtils.cancelTask(guestsTask);
		AppUtils.cancelTask(geocodeTask);

		if (pictureLoadTask != null
				&& pictureLoadTask.getStatus() != AsyncTask.Status.FINISHED)
			pictureLoadTask.cancel(true);

		RequestManager requestManager = RequestManager.getInstance(context);
		requestManager.cancelAll(CreateActivity.class.getSimpleName());
		requestManager.cancelAll("PlanCreationRequest");
		saving = false;
	}

	/**
	 * A null or empty address is replaced by the category name. Results are delivered to
	 * PlaceSearchCallback, and the request shares the activity's cancel tag.
	 */
	public void searchPictures(String address) {
		if (TextUtils.isEmpty(address)) {
			address = getResources().getStringArray(R.array.categories)[CategoryResources
					.indexOfCategory(context, categoryId)];
		}

		GooglePicturesRequest request = new GooglePicturesRequest(context,
                address, new PlaceSearchCallback(this));
		RequestManager.getInstance(context).addToRequestQueue(request, CreateActivity.class.getSimpleName());
	}

	// show/hide progress bar
	public void showProgress() {
		progressBar.setVisibility(View.VISIBLE);
	}

	public void hideProgress() {
		progressBar.setVisibility(View.GONE);
	}

	/**
	 * The static map and pin are shown only when a location name exists. Coordinates alone leave
	 * the cell blank, and the map is sized to one cell.
	 */
	public void updateLocationPreview() {
		ImageView locationImage = (ImageView) locationView
				.findViewById(R.id.pickerLocationImage);

		boolean showPicture = !TextUtils.isEmpty(locationName);

		locationImage.setVisibility(showPicture ? View.VISIBLE : View.INVISIBLE);
		locationView.findViewById(R.id.pin).setVisibility(
				showPicture ? View.VISIBLE : View.INVISIBLE);

		if (showPicture)
			MapMarkers.showStaticMap(locationImage, planLatLng, pickerHelper.cellSize,
					pickerHelper.cellSize);
	}

	/**
	 * Start is always now. End depends on dateType: 1 ends today, 2 ends tomorrow, and 3 or any
	 * other value ends after half a year, through the DateUtils2 helpers.
	 */
	public void initDefaultDates() {
		startDate = Calendar.getInstance();
		switch (dateType) {
		case 1:
			endDate = DateUtils2.endOfDay(startDate);
			break;
		case 2:
			endDate = DateUtils2.endOfTomorrow(startDate);
			break;
		case 3:
			endDate = DateUtils2.endOfHalfYear(startDate);
			break;
		default:
			endDate = DateUtils2.endOfHalfYear(startDate);
		}
	}

	/**
	 * Type 0 shows day number, uppercase month name, 24-hour time and weekday from startDate, so
	 * startDate must be set first. Types 1 to 3 show only the uppercase date_types label at that
	 * index in the month field.
	 */
	public void updateDatePreview() {
		dateView.findViewById(R.id.datetimeLayout).setVisibility(View.VISIBLE);
		TextView day = (TextView) dateView.findViewById(R.id.day);
		TextView month = (TextView) dateView.findViewById(R.id.month);
		TextView hour = (TextView) dateView.findViewById(R.id.hour);
		TextView dayOfWeek = (TextView) dateView.findViewById(R.id.dayOfWeek);

		switch (dateType) {
		case 0:
			day.setVisibility(View.VISIBLE);
			month.setVisibility(View.VISIBLE);
			hour.setVisibility(View.VISIBLE);
			dayOfWeek.setVisibility(View.VISIBLE);

			day.setText("" + startDate.get(Calendar.DAY_OF_MONTH));
			month.setText(new SimpleDateFormat("MMMM", Locale.getDefault())
					.format(startDate.getTime()).toUpperCase());
			hour.setText(new SimpleDateFormat("HH:mm", Locale.getDefault())
					.format(startDate.getTime()));
			dayOfWeek.setText(new SimpleDateFormat("EEEE", Locale.getDefault())
					.format(startDate.getTime()).toUpperCase());
			break;
		case 1:
		case 2:
		case 3:
			day.setVisibility(View.GONE);
			month.setVisibility(View.VISIBLE);
			hour.setVisibility(View.GONE);
			dayOfWeek.setVisibility(View.GONE);

			String[] dateTypes = getResources().getStringArray(
					R.array.date_types);
			month.setText(dateTypes[dateType].toUpperCase());
			break;
		default:
			break;
		}
	}

	/**
	 * Rebuilds the guest rows from guests on each call. Rows are inflated one by one instead of
	 * through an adapter.
	 */
	public void refreshGuestsLayout() {
		LinearLayout layout = (LinearLayout) findViewById(R.id.contactsLayout);
		layout.removeAllViews();

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		params.topMargin = 5;

		for (ContactRef guest : guests) {
			// True unless the guest's display text is in disabledGuests. A null disabled list
			// means every guest is treated as removable.
			boolean isMeetsUser = !(disabledGuests != null && disabledGuests
					.contains(guest.getDisplayText()));
			Contact contact = guest.contact;
			View invitee = ((LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.item_contact_network, null);

			GuestViewHolder holder = new GuestViewHolder();
			holder.photo = (RoundedImageView) invitee.findViewById(R.id.contact_item_photo);
			holder.statusIcon = (ImageView) invitee.findViewById(R.id.contact_status);
			holder.name = (TextView) invitee.findViewById(R.id.contact_item_name);
			holder.status = (TextView) invitee.findViewById(R.id.contact_item_status);
			holder.grayLayer = invitee.findViewById(R.id.contact_item_gray_layer);

			String name = contact.getDisplayName();
			if (name != null) {
				holder.name.setText(name);
			} else {
				holder.name.setText(context.getString(R.string.plan_user_guest));
			}

			if (isMeetsUser) {
				holder.grayLayer.setVisibility(View.INVISIBLE);
			} else {
				holder.grayLayer.setVisibility(View.VISIBLE);
			}

			// The status line is only made visible when the suffix is non-empty. Rows are freshly
			// inflated, so the layout default applies otherwise.
			if (!TextUtils.isEmpty(guest.suffix)) {
				holder.status.setVisibility(View.VISIBLE);
				holder.status.setText(guest.suffix);
			}
			holder.statusIcon.setImageResource(R.drawable.icon_invited);
			ContactsUtils.loadContactPhoto(contact, holder.photo);

			if (invitee != null) {
				invitee.setTag(guest);

				// Only non-disabled guests get a click listener for removal. Disabled guests are
				// shown grayed and cannot be removed from here.
				if (isMeetsUser)
					invitee.setOnClickListener(new RemoveGuestClickListener(this, layout));
				layout.addView(invitee, params);
			}
		}
	}

	/**
	 * Position indexes plan_visibility_values and plan_visibility_descriptions, so those arrays
	 * must stay parallel to plan_visibility_titles.
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		visibility = getResources().getStringArray(
				R.array.plan_visibility_values)[position];
		String key = getResources().getStringArray(
				R.array.plan_visibility_descriptions)[position];
		typeDescription.setText(key);
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	@Override
	public void onClick(View v) {
		// Each picker branch appends its option views after the three base cells and scrolls one
		// screen width to the right. resetPickers later scrolls back and removes them.
		if (v == pictureView) {
			lastPickerType = "picture";
			titleInput.clearFocus();

			// With a chosen bitmap, a larger "selected" tile with a remove button comes first.
			// Example: cellSize 200 and padding 60 px give a 260 px tile with left margin
			// 2×spacing−30 and right margin −30, so it grows evenly around the slot.
			if (pictureBitmap != null) {
				int padding = DensityUtils.dpToPx(pickerHelper.context, 20);
				View selectedView = pickerHelper.inflater.inflate(
						R.layout.item_picker_selected_picture, null);
				((ImageView) selectedView.findViewById(R.id.picture))
						.setImageBitmap(pictureBitmap);
				LinearLayout.LayoutParams selectedParams = new LinearLayout.LayoutParams(
						pickerHelper.cellSize + padding, pickerHelper.cellSize + padding);
				selectedParams.leftMargin = pickerHelper.spacing * 2 - padding / 2;
				selectedParams.rightMargin = -(padding / 2);
				pickersLayout.addView(selectedView, selectedParams);
				selectedView.findViewById(R.id.removeButton).setOnClickListener(
						removePictureListener);
			}

			View galleryView = pickerHelper.inflater.inflate(
					R.layout.item_picker_small, null);
			((TextView) galleryView.findViewById(R.id.text))
					.setText(R.string.create_gallery_text);
			((ImageView) galleryView.findViewById(R.id.icon))
					.setImageResource(R.drawable.ic_create_picture_gallery);
			LinearLayout.LayoutParams galleryParams = new LinearLayout.LayoutParams(
					pickerHelper.cellSize, pickerHelper.cellSize);
			galleryParams.leftMargin = pickerHelper.spacing * 2;
			galleryView.setOnClickListener(galleryClickListener);
			pickersLayout.addView(galleryView, galleryParams);

			View cameraView = pickerHelper.inflater.inflate(
					R.layout.item_picker_small, null);
			((TextView) cameraView.findViewById(R.id.text))
					.setText(R.string.create_camera_text);
			((ImageView) cameraView.findViewById(R.id.icon))
					.setImageResource(R.drawable.ic_create_picture_camera);
			LinearLayout.LayoutParams cameraParams = new LinearLayout.LayoutParams(
					pickerHelper.cellSize, pickerHelper.cellSize);
			cameraParams.leftMargin = pickerHelper.spacing * 2;
			cameraView.setOnClickListener(cameraClickListener);
			pickersLayout.addView(cameraView, cameraParams);

			// The suggested pictures follow the gallery and camera tiles. Their clicks come back
			// through onItemClick on this activity.
			pickerHelper.populateGrid(pickersLayout, pictures, imageLoader, imageOptions, imageLoadingListener, this);
			pickersScroll.scheduleScroll(pickerHelper.screenWidth);

		} else if (v == locationView) {
			lastPickerType = "location";
			titleInput.clearFocus();

			// The map panel is inflated once and reused, so its listeners are attached only on the
			// first tap. If getMap returns null then, the panel is cached without listeners.
			if (mapView == null) {
				mapView = getLayoutInflater().inflate(
                        R.layout.item_picker_map, null);
				final AutoCompleteTextView locationInput = (AutoCompleteTextView) mapView
						.findViewById(R.id.location);
				final ImageButton currentBtn = (ImageButton) mapView
						.findViewById(R.id.currentLocationButton);
				final ImageButton okButton = (ImageButton) mapView
						.findViewById(R.id.okLocationButton);

				final SupportMapFragment mapFragment = ((SupportMapFragment) getSupportFragmentManager()
						.findFragmentById(R.id.map));
				final GoogleMap map = mapFragment.getMap();
				if (map != null) {
					// The map preview cannot be dragged or zoomed; locations are chosen through
					// the search field and buttons.
					map.getUiSettings().setAllGesturesEnabled(false);

					// Without coordinates, the camera opens at zoom 1 on the last location fix, or
					// on a fixed fallback coordinate. With coordinates, it zooms to 18 on the
					// plan's pin and restores the typed name.
					if (!hasCoordinates) {
						LatLng latLng;

						if (lastLocation != null) {
							Location location = lastLocation;
							latLng = new LatLng(location.getLatitude(),
									location.getLongitude());

						} else {
							latLng = new LatLng(40.2599983215332,
									-3.4200000762939453);
						}
						MapMarkers.moveCamera(map, latLng, 1);

					} else {
						MapMarkers.moveCamera(map, planLatLng, 18);
						MapMarkers.addMarkerWhenLoaded(map, planLatLng,
								CategoryResources.pinIcon(categoryId));

						if (!TextUtils.isEmpty(locationName)) {
							locationInput.setText(locationName);
							currentBtn.setImageResource(R.drawable.create_location_search);
						}
					}

					currentBtn.setOnClickListener(new CurrentLocationClickListener(this, locationInput, map));
					okButton.setOnClickListener(new OkLocationClickListener(this, locationInput, map));

					locationInput.addTextChangedListener(new LocationSearchWatcher(this, currentBtn, locationInput, map));
				}
			}

			if (mapView != null) {
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						pickerHelper.screenWidth - 2 * pickerHelper.spacing,
                        pickerHelper.cellSize * 2);
				params.leftMargin = pickerHelper.spacing;

				// A View can have only one parent, so the cached panel is detached before it is
				// added again. Otherwise addView throws IllegalStateException.
				if (mapView.getParent() != null) {
					((ViewGroup) mapView.getParent()).removeView(mapView);
				}
				// The panel spans the screen width minus a margin on each side and is two cells
				// tall.
				pickersLayout.addView(mapView, params);

				pickersScroll.scheduleScroll(pickerHelper.screenWidth);
				mapView.findViewById(R.id.location).clearFocus();
			}

		} else if (v == dateView) {
			lastPickerType = "date";
			titleInput.clearFocus();

			// Today and tomorrow tiles show a section title from date_new_sections (indices 0 and
			// 1). Below it comes the day of month followed by the uppercase short month name in
			// smaller text through Html.fromHtml.
			Calendar today = Calendar.getInstance(Locale.getDefault());
			View todayView = pickerHelper.inflater.inflate(R.layout.item_picker_day, null);
			TextView todayTitle = (TextView) todayView.findViewById(R.id.text1);
			todayTitle.setVisibility(View.VISIBLE);
			todayTitle.setText(pickerHelper.context.getResources().getStringArray(
					R.array.date_new_sections)[0]);
			TextView todayDate = (TextView) todayView.findViewById(R.id.text2);
			todayDate.setVisibility(View.VISIBLE);
			String todayMonth = new SimpleDateFormat("MMM", Locale.getDefault())
					.format(today.getTime()).toUpperCase();
			todayDate.setText(Html.fromHtml(today.get(Calendar.DAY_OF_MONTH)
					+ " <small>" + todayMonth + "</small>"));
			todayView.setOnClickListener(todayClickListener);
			LinearLayout.LayoutParams todayParams = new LinearLayout.LayoutParams(
					pickerHelper.cellSize, pickerHelper.cellSize);
			todayParams.leftMargin = pickerHelper.spacing * 2;
			pickersLayout.addView(todayView, todayParams);

			Calendar tomorrow = Calendar.getInstance(Locale.getDefault());
			tomorrow.add(Calendar.DAY_OF_MONTH, 1);
			View tomorrowView = pickerHelper.inflater.inflate(R.layout.item_picker_day, null);
			TextView tomorrowTitle = (TextView) tomorrowView.findViewById(R.id.text1);
			tomorrowTitle.setVisibility(View.VISIBLE);
			tomorrowTitle.setText(pickerHelper.context.getResources().getStringArray(
					R.array.date_new_sections)[1]);
			TextView tomorrowDate = (TextView) tomorrowView.findViewById(R.id.text2);
			tomorrowDate.setVisibility(View.VISIBLE);
			String tomorrowMonth = new SimpleDateFormat("MMM", Locale.getDefault())
					.format(tomorrow.getTime()).toUpperCase();
			tomorrowDate.setText(Html.fromHtml(tomorrow.get(Calendar.DAY_OF_MONTH)
					+ " <small>" + tomorrowMonth + "</small>"));
			tomorrowView.setOnClickListener(tomorrowClickListener);
			LinearLayout.LayoutParams tomorrowParams = new LinearLayout.LayoutParams(
					pickerHelper.cellSize, pickerHelper.cellSize);
			tomorrowParams.leftMargin = pickerHelper.spacing * 2;
			pickersLayout.addView(tomorrowView, tomorrowParams);

			View selectDateView = pickerHelper.inflater.inflate(R.layout.item_picker_day, null);
			TextView selectDateTitle = (TextView) selectDateView.findViewById(R.id.text1);
			selectDateTitle.setVisibility(View.VISIBLE);
			selectDateTitle.setText(R.string.create_picker_select_date);
			ImageView selectDateIcon = (ImageView) selectDateView.findViewById(R.id.icon);
			selectDateIcon.setVisibility(View.VISIBLE);
			selectDateIcon.setImageResource(R.drawable.ic_create_date_calendar);
			// The date tile opens a date picker. Its onDateSet result chains into the time picker
			// and then onTimeSet.
			selectDateView.setOnClickListener(new DatePickerClickListener(pickerHelper,
					this, getSupportFragmentManager()));
			LinearLayout.LayoutParams selectDateParams = new LinearLayout.LayoutParams(
					pickerHelper.cellSize, pickerHelper.cellSize);
			selectDateParams.leftMargin = pickerHelper.spacing * 2;
			pickersLayout.addView(selectDateView, selectDateParams);

			View undefinedView = pickerHelper.inflater.inflate(R.layout.item_picker_day, null);
			TextView undefinedTitle = (TextView) undefinedView.findViewById(R.id.text1);
			undefinedTitle.setVisibility(View.VISIBLE);
			undefinedTitle.setText(R.string.create_picker_undefined_date);
			ImageView undefinedIcon = (ImageView) undefinedView.findViewById(R.id.icon);
			undefinedIcon.setVisibility(View.VISIBLE);
			undefinedIcon.setImageResource(R.drawable.ic_create_date_open);
			undefinedView.setOnClickListener(undefinedDateClickListener);
			LinearLayout.LayoutParams undefinedParams = new LinearLayout.LayoutParams(
					pickerHelper.cellSize, pickerHelper.cellSize);
			undefinedParams.leftMargin = pickerHelper.spacing * 2;
			pickersLayout.addView(undefinedView, undefinedParams);

			pickersScroll.scheduleScroll(pickerHelper.screenWidth);

		} else if (v == createButton) {
			// An empty guest list asks for confirmation first. The positive button runs
			// PlanDiscardDialogListener and cancel runs PlanSaveDialogListener; with guests,
			// saving starts at once.
			if (guests.isEmpty()) {
				new AlertDialog.Builder(context).setMessage(R.string.create_no_guests_dialog_message)
						.setPositiveButton(R.string.action_continue, new PlanDiscardDialogListener(this))
						.setNegativeButton(android.R.string.cancel, new PlanSaveDialogListener(this))
						.create().show();
			} else {
				createPlan();
			}
		} else if (v == backButton) {
		    ExitDialogs.showExitDialog(this);
		} else if (v.getId() == R.id.addContacts) {
			openContactsSelection();
		}
	}

	/**
	 * Passes current guest names as preselected, the disabled names as locked, and the category
	 * colour for the action bar. The result returns under request code 3.
	 */
	public void openContactsSelection() {
		ArrayList<String> preselectedTxt = RequestUtils
				.getNames(guests);
		Intent intent = new Intent(context,
                NewSelectContactsActivity.class);
		intent.putStringArrayListExtra("invitations", preselectedTxt);
		intent.putStringArrayListExtra("disabled", disabledGuests);
		int color = getResources().getIntArray(R.array.categories_colors)[CategoryResources
				.indexOfCategory(context, categoryId)];
		intent.putExtra("action_bar_color", color);
		startActivityForResult(intent, 3);
	}

	/**
	 * Scrolls back to the start first and waits 100 ms before running RemoveExtraViewsRunnable, so
	 * the scroll can begin before views vanish. The location cell preview is then refreshed if the
	 * map was the last picker opened.
	 */
	public void resetPickers() {
		pickersScroll.scheduleScroll(0);
		pickersLayout.postDelayed(new RemoveExtraViewsRunnable(this), 100);
		if (lastPickerType.equals("location")) {
			updateLocationPreview();
		}
	}

	/**
	 * Loads on a background thread; the result is expected back through onPictureLoaded, which
	 * posts display to the UI thread.
	 */
	public void loadPictureFromFile() {
		Thread thread = new Thread(new LoadPlanBitmapRunnable(this));
		thread.start();
	}

	/**
	 * Validates, fills plan from the form fields, prepares the optional picture file, then queues
	 * one creation request. The request's callbacks report through PlaceSelectionListener and
	 * PlanCreateErrorHandler.
	 */
	public void createPlan() {
		try {
			File uploadFile = null;
			boolean savePic = true;
			boolean ok = true;
			// An empty title only marks the field with an error icon. Nothing is sent, and saving
			// is not touched.
			if (TextUtils.isEmpty(titleInput.getText())) {
				titleInput.setCompoundDrawablesWithIntrinsicBounds(null, null,
						getResources().getDrawable(R.drawable.input_error),
						null);
				ok = false;
			}

			if (ok && !saving) {
				saving = true;
				showProgress();

				if (plan == null) {
                    plan = new Plan();
                }
				plan.setCategory(categoryId);
				plan.visibility = visibility;
				plan.title = titleInput.getText().toString();
				plan.description = descriptionInput.getText().toString();

				// Without an explicit date, start is now and the end follows dateType. Example:
				// the default 3 gives an end half a year ahead.
				if (startDate == null) {
					initDefaultDates();
				}
				plan.startTime = startDate;
				plan.endTime = endDate;
				plan.guestLimit = dateType;
				plan.setMessage(locationName);

				if (planLatLng != null) {
					plan.location = "" + planLatLng.latitude;
					plan.venue = "" + planLatLng.longitude;
				}

				plan.host = locationAddress;
				plan.link = locationCity;
				plan.extraNotes = locationUrl;

				// Uploads for an edit only when hasPicture is set, and for a new plan only when a
				// bitmap exists. A picture shown from a URL sets hasPicture without a bitmap.
				boolean upload = (editing && hasPicture)
						|| (!editing && pictureBitmap != null);
				if (upload) {
					boolean exists = FileUtils
							.exists2(tmpImagePath);
					// Writes the bitmap only if no temp file exists, so a file already there takes
					// precedence. Example: editing with hasPicture true, no bitmap and no file
					// gives savePic false and uploadFile null.
					if (pictureBitmap != null && !exists) {
						BitmapUtils.saveBitmap(
                                pictureBitmap, tmpImagePath);
					} else {
						savePic = exists;
					}

					if (savePic) {
						uploadFile = new File(tmpImagePath);
					}
				}

				RequestManager requestManager = RequestManager
						.getInstance(context);
				// Cancels requests under the "PlanCreationRequest" tag before queuing. The new
				// request is tagged with this class name, which onStop cancels as well.
				requestManager.cancelAll("PlanCreationRequest");
				requestManager.addToRequestQueue(new PlanCreationRequest(
						context, plan, guests, uploadFile, hasPicture,
                        editing, new PlaceSelectionListener(this),
                        new PlanCreateErrorHandler(this)),
                        CreateActivity.class.getSimpleName());
			}
		} catch (Exception e) {
			AppLog.error("CreateActivity",
                    e.getMessage());
			hideProgress();
			saving = false;
		}
	}

	/**
	 * Collapses the pickers once the user lets go left of half a screen width. Example: with
	 * screenWidth 1080, any settle below 540 resets.
	 */
	@Override
	public final void onScrolled(int scrollX) {
		if (!pickersScroll.isTouching && scrollX < pickerHelper.screenWidth / 2) {
			resetPickers();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			// Request code 1 decodes straight from the temp file. Code 2 resolves a URI from the
			// returned data and loads it in a task, falling back to the temp file when no URI is
			// found.
			if (requestCode == 1) {
				showProgress();
				loadPictureFromFile();
			} else if (requestCode == 2) {
				showProgress();

				Uri result = ImageCaptureHelper.resolveImageUri(context,
						data, tmpImagePath);

				if (result != null) {
					pictureLoadTask = new PlanPictureLoadTask(
							this);
					pictureLoadTask.execute(new Uri[] { result });
				} else {
					try {
						loadPictureFromFile();
					} catch (Throwable t) {
						AppLog.error("CreateActivity",
								t.getMessage());
					}
				}
				// Only request code 2 collapses the pickers here.
				resetPickers();
			} else if (requestCode == 3) {
				// Code 3 returns from contact selection. Guests are rebuilt by matching the
				// returned names against the full contact list, so names not found there are
				// dropped.
				ArrayList<String> selected = data
						.getStringArrayListExtra("invitations");
				guests = RequestUtils
						.filterByNames(selected, contactsProvider
								.getContactItems());
				refreshGuestsLayout();
			}
		}
	}

	@Override
	public void onBackPressed() {
		// More than the three base cells means a picker is open, so back collapses it instead of
		// asking to leave.
		if (pickersLayout.getChildCount() > 3) {
			resetPickers();
		} else {
            ExitDialogs.showExitDialog(this);
		}
	}

	@Override
	public void onLocationChanged(Location newLocation) {
		// Stores only the latest fix. searchLocation and the location picker use it as their
		// fallback position.
		lastLocation = newLocation;
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onTimeSet(RadialPickerLayout layout, int hourOfDay, int minute) {
		startDate.set(Calendar.HOUR_OF_DAY, hourOfDay);
		startDate.set(Calendar.MINUTE, minute);
		dateType = 0;
		updateDatePreview();
		resetPickers();
	}

	@Override
	public void onDateSet(DatePickerDialog dialog, int year, int month, int day) {
		// The month is 0-based as GregorianCalendar expects, and the time starts at midnight.
		// endDate is fixed to the end of that day before the time is picked, so a later time does
		// not move it.
		startDate = new GregorianCalendar(year, month, day);
		endDate = DateUtils2.endOfDay(startDate);
		dateType = 0;
		// The time picker opens at 00:00 in the device's 12/24-hour setting. Its result arrives in
		// onTimeSet.
		TimePickerDialog.newInstance(this, 0, 0,
				DateFormat.is24HourFormat(context)).show(
				getSupportFragmentManager(), "");
	}

	@Override
	@SuppressLint("WrongViewCast")
	public final void onSuccess(VenueList venues) {
		// Only the first venue is used. A missing panel, a null result or an empty result shows
		// "not found" and hides the progress bar.
		if ((mapView != null) && (venues != null) && !venues.isEmpty()) {
			AutoCompleteTextView input = (AutoCompleteTextView) mapView
					.findViewById(R.id.location);
			final SupportMapFragment mapFragment = ((SupportMapFragment) getSupportFragmentManager()
					.findFragmentById(R.id.map));
			GoogleMap map = mapFragment.getMap();
			if (map != null) {
				map.clear();
				Venue venue = venues.getFirstVenue();

				// An empty search field is filled with the venue's id as the location name.
				// Otherwise the typed text is kept as the name.
				if (input.getText().length() == 0
						&& !TextUtils.isEmpty(venue.id)) {
					locationName = venue.id;
					input.setText(locationName);

				} else {
					locationName = input.getText().toString();
				}
				// Venue fields are stored crosswise: name into locationCity, address into
				// locationAddress and city into locationUrl, matching how createPlan maps them
				// onto the plan.
				planLatLng = venue.position;
				locationCity = venue.name;
				locationAddress = venue.address;
				locationUrl = venue.city;
				hasCoordinates = true;

				MapMarkers.moveCamera(map, planLatLng, 18);
				MapMarkers.addMarkerWhenLoaded(map, planLatLng,
						CategoryResources.pinIcon(categoryId));
				// SilentRefreshRunnable runs 2000 ms later, giving the camera move and marker time
				// to show first.
				input.postDelayed(new SilentRefreshRunnable(this), 2000);
			}
		} else {
			Toast.makeText(this, R.string.create_place_not_found,
					Toast.LENGTH_SHORT).show();
			hideProgress();
		}
	}

	@Override
	public final void onFailure() {
		// A failed web geocode is retried once with AndroidGeocodeRequest on the same address or
		// location, chosen by getSource. A failure of that retry ends with an error toast.
		if (geocodeTask instanceof WebGeocodeTask) {
			if (geocodeTask.getSource().equals("address")) {
				String address = geocodeTask.getAddress();
				geocodeTask = new AndroidGeocodeRequest(context,
						address, this);
			} else {
				Location location = geocodeTask.getLocation();
				geocodeTask = new AndroidGeocodeRequest(context,
						location, this);
			}
			geocodeTask.execute();
		} else {
			hideProgress();
			Toast.makeText(this, getString(R.string.create_googlemaps_error),
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Called from the picture grid. The cell is blanked and hasPicture is set before loading, so a
	 * save made during the load still counts the picture as present.
	 */
	@Override
	public final void onItemClick(String pictureUrl) {
		trackEvent(R.string.ga_event_creation_internet_picture);
		((ImageView) pictureView.findViewById(R.id.planPicture))
				.setImageBitmap(null);
		showProgress();
		hasPicture = true;
		imageLoader.displayImage(pictureUrl,
				(ImageView) pictureView.findViewById(R.id.planPicture),
				imageOptions, new PlanImageLoadListener(this));
		resetPickers();
	}

	/**
	 * Static accessors take the activity as an argument and read or replace its private state
	 * directly. Replacing guests does not rebuild the guest rows by itself; refreshGuestsLayout
	 * does that.
	 */
	public static String getTmpImagePath(CreateActivity activity) {
		return activity.tmpImagePath;
	}

	public static View getPictureView(CreateActivity activity) {
		return activity.pictureView;
	}

	public static LinearLayout getPickersLayout(CreateActivity activity) {
		return activity.pickersLayout;
	}

	public static EditText getTitleInput(CreateActivity activity) {
		return activity.titleInput;
	}

	public static ArrayList<ContactRef> getGuests(CreateActivity activity) {
		return activity.guests;
	}

	public static void setGuests(CreateActivity activity, ArrayList<ContactRef> guests) {
		activity.guests = guests;
	}

	public static void setDisabledGuests(CreateActivity activity, ArrayList<String> disabledGuests) {
		activity.disabledGuests = disabledGuests;
	}

	public static GuestsFetchTask getGuestsTask(CreateActivity activity) {
		return activity.guestsTask;
	}

	public static void setGuestsTask(CreateActivity activity, GuestsFetchTask task) {
		activity.guestsTask = task;
	}

	public static void setPictureBitmap(CreateActivity activity, Bitmap bitmap) {
		activity.pictureBitmap = bitmap;
	}

	public static void setHasPicture(CreateActivity activity, boolean hasPicture) {
		activity.hasPicture = hasPicture;
	}

	public static void setLocationName(CreateActivity activity, String name) {
		activity.locationName = name;
	}

	public static void setDateType(CreateActivity activity, int dateType) {
		activity.dateType = dateType;
	}

	public static Calendar getStartDate(CreateActivity activity) {
		return activity.startDate;
	}

	public static void setStartDate(CreateActivity activity, Calendar date) {
		activity.startDate = date;
	}

	public static void setEndDate(CreateActivity activity, Calendar date) {
		activity.endDate = date;
	}

	public static boolean isEditing(CreateActivity activity) {
		return activity.editing;
	}

	/**
	 * Re-enables createPlan after a save attempt ends without leaving the screen.
	 */
	public static void clearSaving(CreateActivity activity) {
		activity.saving = false;
	}

	public static void setPictures(CreateActivity activity, ArrayList<PictureResult> pictures) {
		activity.pictures = pictures;
	}

	public static boolean hasCoordinates(CreateActivity activity) {
		return activity.hasCoordinates;
	}

	/**
	 * Shows the save button that onCreate hides while editing.
	 */
	public static void showCreateButton(CreateActivity activity) {
		activity.createButton.setVisibility(View.VISIBLE);
	}
}
