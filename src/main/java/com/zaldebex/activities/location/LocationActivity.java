/*
 * Shows a plan's members, its event point and nearby venues on a Google map with a sliding member
 * list, and sends or requests member positions through tagged network requests. onCreate builds
 * either the map layout or empty views. onStart loads the plan, places the camera and queues the
 * member and venue downloads. updateMembers, setEventPins and updateMap are public entry points
 * for results that arrive later. Each location fix goes through onLocationChanged, which redraws
 * the map, rebuilds the list and sends any share or request that was waiting for a position, while
 * onStop removes location updates and cancels every request queued under the activity's tag.
 */
package com.zaldebex.activities.location;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.zaldebex.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import unnamed.CheckMapRequest;
import unnamed.FourSquareVenuesRequest;
import unnamed.EventPin;
import unnamed.GetAllPositionRequest;
import unnamed.GetPositionRequest;
import unnamed.SendAllPositionRequest;
import unnamed.SendPositionRequest;
import unnamed.BitmapUtils;
import unnamed.CategoryResources;
import unnamed.DensityUtils;
import unnamed.FileUtils;
import unnamed.GcmUtils;
import unnamed.MapMarkers;
import unnamed.PreferenceStore;
import unnamed.AppLog;
import unnamed.AppUtils;
import unnamed.ContactsManager;
import unnamed.PlanManager;
import unnamed.ErrorCallback;
import unnamed.SuccessCallback;
import unnamed.BaseActivity;
import unnamed.LocationModeClickListener;
import unnamed.ShareLocationCallback;
import unnamed.SendLocationErrorCallback;
import unnamed.RequestLocationClickListener;
import unnamed.OpenMapClickListener;
import unnamed.LocationChildClickListener;
import unnamed.MapLayoutListener;
import unnamed.MarkerImageLoadingListener;
import unnamed.LocationOptionClickListener;
import unnamed.LocationsLoadedCallback;
import unnamed.RequestsLoadedCallback;
import unnamed.RequestListErrorCallback;
import unnamed.RequestAllLocationsCallback;
import unnamed.LocationErrorCallback;
import unnamed.LocationRequestedCallback;
import unnamed.ShareErrorCallback;
import unnamed.CancelDialogListener;
import unnamed.LocationSettingsClickListener;
import unnamed.RequestLocationDialog;
import unnamed.LocationsExpandableAdapter;
import unnamed.Contact;
import unnamed.Address2;
import unnamed.Plan;
import unnamed.RequestManager;

// Activity de mapas y posiciones de evento

public class LocationActivity extends BaseActivity implements LocationListener 
{
	/**
	 * True only when the sliding map layout was built in onCreate; when false, the view and map
	 * fields stay null and onStart skips all map, list and request work.
	 */
	private boolean useSlidingLayout;
	
	/**
	 * Null until onStart gets it from the map fragment, and still null if that step throws;
	 * setMapType and redrawMap check for null before using it.
	 */
	private GoogleMap map;
	private ExpandableListView listView;	
	private Button requestAllButton;
	private View popupView;
	private TextView normalMapTypeButton;
	private TextView satelliteMapTypeButton;
	/**
	 * Pixel size from an integer resource; both the profile picture and the default photo are
	 * scaled to it before being overlaid on the user pin.
	 */
	private int pinSize;
	/**
	 * Offset passed to overlayBitmap when the picture is placed on the pin drawable.
	 */
	private int pinTopMargin;
	private LocationsExpandableAdapter listAdapter;
	/**
	 * Members with positions, keyed by user id in the order updateMembers received them; null
	 * until its first call, and menu visibility and onLocationChanged both depend on that.
	 */
	private Map<String, Contact> pinsById;
	/**
	 * Latest fix from either provider; while it is null, distances show as "..." and shareLocation
	 * defers sending.
	 */
	public Location currentLocation;
	/**
	 * Read once in onCreate, defaulting to true; when false, onStart queues no downloads and
	 * registers no location updates, and onStop skips removeUpdates to match.
	 */
	private boolean wayEnabled;
	
	/**
	 * When built without a location, this request waits here until onLocationChanged adds the fix
	 * and queues it for pendingRequestType 3.
	 */
	private SendPositionRequest requestSender;
	/**
	 * Same role as requestSender for sendShareRequest, matched by pendingRequestType 4.
	 */
	private SendAllPositionRequest shareSender;
	private LocationManager locationManager;
	/**
	 * Venue points set through setEventPins; addEventMarkers draws nothing while this is null.
	 */
	private ArrayList<EventPin> eventPins;
	
	/**
	 * onLocationChanged calls setMessage on this when a pending request goes out, so it must exist
	 * before pendingLocationRequest is set.
	 */
	public ProgressDialog progressDialog;
	/**
	 * Cleared by the next onLocationChanged, which then sends by pendingRequestType: 3 sends
	 * requestSender, 4 sends shareSender, and any other value sends nothing.
	 */
	public boolean pendingLocationRequest;
	public int pendingRequestType;
	
	/**
	 * -1 when the "plan_id" extra is missing; used for the plan lookup and in every position
	 * request.
	 */
	public int planId;
	private Plan plan;
	/**
	 * Built only when plan.location and plan.venue are both non-empty, with location read as
	 * latitude and venue as longitude.
	 */
	private Location eventLocation;
	/**
	 * Gates the event marker, the venue download and the distance text.
	 */
	private boolean hasEventLocation;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		// This one flag decides the whole setup: true builds the map, the sliding list and the
		// buttons, and false installs empty views.
		useSlidingLayout = GcmUtils.isPlayServicesAvailable(this);
		
		if(useSlidingLayout)
		{			
			setSlidingActionBarEnabled(true);			
			setContentView(R.layout.activity_location);			
			setBehindContentView(R.layout.activity_location_behind);
			
			SlidingMenu sidebar = getSlidingMenu();
			sidebar.setShadowWidthRes(R.dimen.shadow_width);
			sidebar.setShadowDrawable(R.drawable.shadow);
			sidebar.setFadeEnabled(false);
			sidebar.setBehindOffsetRes(R.dimen.actionbar_home_width);
			sidebar.setBehindScrollScale(0.25f);
			sidebar.setMode(SlidingMenu.RIGHT);
			sidebar.setTouchmodeMarginThreshold(0);
	
			setSlidingActionBarEnabled(false);
			
			pinSize = getResources().getInteger(R.integer.location_pin_picture_size);
			pinTopMargin = getResources().getInteger(R.integer.location_pin_top_margin);	
			requestAllButton = (Button) findViewById(R.id.location_request_all_btn);	
			popupView = findViewById(R.id.location_popup);
			normalMapTypeButton = (TextView) findViewById(R.id.map_type_normal);
			satelliteMapTypeButton = (TextView) findViewById(R.id.map_type_satellite);
			
			normalMapTypeButton.setOnClickListener(new LocationModeClickListener(this));
			satelliteMapTypeButton.setOnClickListener(new LocationOptionClickListener(this));
	
			// The map is still null at this point, so this call only marks the normal button as
			// selected.
			setMapType(GoogleMap.MAP_TYPE_NORMAL);
			requestAllButton.setOnClickListener(new RequestLocationClickListener(this));	
			popupView.setOnClickListener(new OpenMapClickListener(this));
		}
		// Sin Google Play Services disponibles no entran las APIs de mapas,
		// entonces desactivamos el modo sliding/drawer y usamos un layout vac√≠o
		else
		{
			setSlidingActionBarEnabled(false);
			
			setContentView(new View(this));		
			setBehindContentView(new View(this));
		}
		
		if(!useSlidingLayout)
			GcmUtils.checkPlayServices(this);
		
		SharedPreferences settings = getSharedPreferences("settings", MODE_PRIVATE);		
		wayEnabled = settings.getBoolean("way_enabled", true);

		Intent intent = getIntent();
		planId = intent.getIntExtra("plan_id", -1);
	}

	/**
	 * Seleccionar el tipo de vista de mapa
	 */
	
	public void setMapType(int mapType)
	{
		// Precondition: both buttons exist, which holds only on the sliding path. The chosen
		// button is dimmed to 0.7 alpha and the other is set to 1; for example, MAP_TYPE_SATELLITE
		// selects and dims the satellite button.
		boolean normal = mapType == GoogleMap.MAP_TYPE_NORMAL;
		
		normalMapTypeButton.setSelected(normal);
		satelliteMapTypeButton.setSelected(!normal);
		
		// View.setAlpha exists from API level 11, so older devices show only the selected state.
		if(android.os.Build.VERSION.SDK_INT >= 11)
		{
			normalMapTypeButton.setAlpha(normal ? 0.7f : 1f);
			satelliteMapTypeButton.setAlpha(!normal ? 0.7f : 1f);
		}
		
		if(map != null)
			map.setMapType(mapType);
	}

	/**
	 * Cargar datos de plan, abrir el mapa centrado en la ubicaci√≥n correcta y
	 * cargar lista de posiciones ya existentes
	 */
	@Override
	protected void onStart() 
	{
		super.onStart();

		// Cargar info de plan de usuario registrado
		plan = PlanManager.getInstance(this).getActivePlan(planId);

		// Si el usuario no tiene cargado el plan no podemos abrir el mapa
		if(plan == null)
			finish();
		
		else
		{
			// finish() does not end onStart; it is the else branch that keeps this code from
			// running on a null plan.
			hasEventLocation =	!TextUtils.isEmpty(plan.location) && 
								!TextUtils.isEmpty(plan.venue); 
		
			if(hasEventLocation)
			{
				// Objeto de ubicaci√≥n correspondiente a ubicaci√≥n real del evento
				eventLocation = new Location(getText(R.string.app_name).toString());
				// Both strings must parse as numbers; a NumberFormatException here is not caught
				// and escapes onStart.
				eventLocation.setLatitude(Double.parseDouble(plan.location));
				eventLocation.setLongitude(Double.parseDouble(plan.venue));
			}

			actionBar.setTitle(plan.title);
			actionBar.setDisplayHomeAsUpEnabled(true);
			
			int index = CategoryResources.indexOfCategory(context, plan.category);
			int[] categoryColors = context.getResources().getIntArray(R.array.categories_colors);
			// The index must fall inside the categories_colors array, or this lookup throws.
			int categoryColor = categoryColors[index];

			actionBar.setBackgroundDrawable(new ColorDrawable(categoryColor));
			
			// Everything below needs views from the sliding layout, so the fallback path stops
			// after colouring the action bar.
			if(useSlidingLayout)
			{
				try
				{
					// Crear mapa de Google sobre SupportMapFragment
					SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
							.findFragmentById(R.id.map);
	
					// If getMap returns null, moveCamera throws and the catch below logs it,
					// leaving map null until a later onStart.
					map = mapFragment.getMap();
	
					LatLng eventPoint = null;
	
					// Aplicar ubicaci√≥n del evento a c√°mara del mapa
					if(hasEventLocation)
					{
						// Float parsing keeps about seven significant digits, which is coarser
						// than the Double used for eventLocation.
						eventPoint = new LatLng(Float.parseFloat(plan.location), 
						Float.parseFloat(plan.venue));
					}
					
					else
					{
						// De momento pone la pantalla en espa√±a
						eventPoint = new LatLng(40.2599983215332, -3.4200000762939453);
					}
	
					CameraUpdate cameraPosition = CameraUpdateFactory
							.newCameraPosition(new CameraPosition.Builder()
									.target(eventPoint).zoom(hasEventLocation ? 16 : 1)
									.tilt(20).build());	// inclinaci√≥n 20 para ver los markers
	
					map.moveCamera(cameraPosition);
					
					// A√±adir punto de ubicaci√≥n del evento
					if(hasEventLocation)
					{
						// redrawMap clears the map and re-adds this marker, so this one only lasts
						// until the first redraw.
						map.addMarker(new MarkerOptions()
								.position(eventPoint)
								.icon(BitmapDescriptorFactory.fromResource(CategoryResources.pinIcon(plan.category))));
					}
				}
				
				catch(Exception e)
				{
					// Any failure in map setup is only logged; list loading and the requests below
					// still run.
					AppLog.error("LocationActivity", e.getMessage());
				}	
					
				// Cargar lista de miembros con sus posiciones
				listView = (ExpandableListView) findViewById(R.id.list);
	
				// Only the plan's creator gets the request-all button; for other users it keeps
				// the layout's visibility.
				if(plan.creatorId.equals(PreferenceStore.getUserId(this)))
					requestAllButton.setVisibility(View.VISIBLE);
	
				// Uses whatever fix is already stored; on a first start that fix is null and the
				// distance shows "...".
				updatePopup();
						
				// Pedir posiciones de todos los miembros
				if(wayEnabled)
				{			
					RequestsLoadedCallback successListener = new RequestsLoadedCallback(this);
					RequestListErrorCallback errorListener = new RequestListErrorCallback(this);
					// This request and every other one in the class use the tag
					// "LocationActivity", so onStop can cancel them all together.
					CheckMapRequest locationsRequest = new CheckMapRequest(context, planId, successListener, errorListener);
					RequestManager.getInstance(context)
							.addToRequestQueue(locationsRequest, "LocationActivity");
	
					// Descargar puntos de FourSquare
					if(hasEventLocation)
					{
						LocationsLoadedCallback successListener2 = new LocationsLoadedCallback(this);
						FourSquareVenuesRequest fourSquareRequest = 
								new FourSquareVenuesRequest(context, 
								plan.location, plan.venue, plan.category, successListener2);
	
						RequestManager	.getInstance(context)
										.addToRequestQueue(fourSquareRequest, "LocationActivity");
					}
					
					// Activar nuestra posici√≥n en tiempo real
					try
					{
						locationManager = 
							(LocationManager) getSystemService(
							Context.LOCATION_SERVICE);
						
						// Both providers report to onLocationChanged; with minTime 0 and
						// minDistance 2500 m, updates are spaced by movement of about 2.5 km.
						locationManager.requestLocationUpdates(
								LocationManager.NETWORK_PROVIDER,
								0, 2500.0f, 
								this);
		
						locationManager.requestLocationUpdates(
								LocationManager.GPS_PROVIDER,
								0, 2500.0f, 
								this);
					}
					
					// IllegalArgumentException provider does not exist
					catch(IllegalArgumentException e)
					{
						// Both registrations share this try, so if the network provider call
						// throws, the GPS registration is skipped too.
						AppLog.error("LocationActivity", e.getMessage());
					}
				}
				
				// This local shadows the field and is fetched even when wayEnabled is false, so
				// the GPS prompt appears even when position sharing is off.
				LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
				boolean GPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
				
				if(!GPSEnabled)
				{
					// The dialog cannot be cancelled by touch or Back; the user must choose the
					// settings button or cancel.
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setTitle(R.string.location_gps_dialog_title)
					.setMessage(R.string.location_gps_dialog_content)
					.setCancelable(false)
					.setPositiveButton(R.string.location_gps_dialog_ok, new LocationSettingsClickListener(this))
				    .setNegativeButton(android.R.string.cancel, new CancelDialogListener());
						
					builder.create().show();
				}
					
				// Abrir di√°logo de enviar posici√≥n si el Intent trae una solicitud
				String way_type = getIntent().getStringExtra("way_type");
				if(way_type != null && way_type.equals("com.zaldebex.WAY_REQUEST"))
				{
					// extras is non-null because way_type was read from it; the user id and
					// request id are assumed to travel with it.
					Bundle extras = getIntent().getExtras();
					// This local shadows the requestSender field and holds the requesting user's
					// id.
					String requestSender = extras.getString("user_id");
					int requestId = extras.getInt("request_id");
					
					FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
				    Fragment prev = getSupportFragmentManager().findFragmentByTag(
							"dialog");
				   
					// Removing any earlier "dialog" fragment keeps at most one request dialog on
					// screen, and addToBackStack lets Back undo the transaction.
					if(prev != null)
						ft.remove(prev);
					
				    ft.addToBackStack(null);
	
					// show(ft, tag) commits the transaction. The extra is removed afterwards so
					// that a later onStart on the same intent does not open the dialog again.
					RequestLocationDialog.newInstance(requestSender, requestId, plan.title)
					.show(ft, "dialog");
					
					// Eliminar el par√°metro extra del Intent
					getIntent().removeExtra("way_type");
				}
			}
		}		
	}

	/**
	 * Enviar solicitud de posici√≥n a uno de los miembros
	 */
	
	public final void sendUserRequest(String userId, int notificationType, int planId, Location location)
	{
		// With no location the request is built but not queued; it waits in requestSender for
		// onLocationChanged. With a location it is queued at once.
		if(location == null)
		{
			requestSender = new SendPositionRequest(context, userId, notificationType, 
					planId, createSuccessCallback(), createErrorCallback());
		}
		
		else
		{
			requestSender = new SendPositionRequest(context, userId, location, notificationType,
					planId, createSuccessCallback(), createErrorCallback());
					
			RequestManager.getInstance(context)
			.addToRequestQueue(requestSender, "LocationActivity");
		}
	}
	
	/**
	 * Share version of sendUserRequest: a null location leaves shareSender built but unqueued
	 * until onLocationChanged handles pendingRequestType 4, which shareLocation sets up.
	 */
	private void sendShareRequest(int planId, Location location)
	{
		if(location == null)
		{
			shareSender = new SendAllPositionRequest(context, planId, 
					createSuccessCallback(), createErrorCallback());
		}
		
		else
		{
			shareSender = new SendAllPositionRequest(context, location, planId, 
					createSuccessCallback(), createErrorCallback());
					
			RequestManager.getInstance(context)
			.addToRequestQueue(shareSender, "LocationActivity");
		}
	}
	
	/**
	 * Each request gets new callback instances bound to this activity.
	 */
	private SuccessCallback createSuccessCallback()
	{
		return new ShareLocationCallback(this);
	}
	
	private ErrorCallback createErrorCallback()
	{
		return new SendLocationErrorCallback(this);
	}
	
	/**
	 * Cargar los miembros con posici√≥n, usando los contactos conocidos si existen
	 */
	
	public void updateMembers(List<Address2> positions)
	{
		// When the map already exists, the same object is reused, so references handed out through
		// getPins and held by the list adapter see the new members.
		if(pinsById != null)
			pinsById.clear();
		else
			pinsById = new LinkedHashMap<String, Contact>();
		
		// Null or empty positions leave pinsById empty, which hides the list menu item.
		if(positions != null && positions.size() > 0)
		{
			Map<String, Contact> contacts = ContactsManager.getInstance(this).getContactsByUserId();
			
			// When no contacts are known, every position is built as a new Contact.
			if(contacts != null)
			{
				for(Address2 position : positions)
				{
					// Address2 fields are reused: street holds the user id, city the name, region
					// the picture id, and postalCode and country the latitude and longitude that
					// redrawMap parses.
					String userId = position.street;
					
					if(contacts.containsKey(userId))
					{
						Contact contact = contacts.get(userId);
						
						// A known contact keeps its previous location unless both coordinates are
						// present.
						if(position.postalCode != null && position.country != null)
							contact.location = position;
						
						// A repeated user id overwrites the earlier entry, but in a LinkedHashMap
						// it keeps its first place in the order.
						pinsById.put(userId, contact);
						continue;
					}
					
					Contact contact = new Contact();
					contact.setMeetsId(position.street);
					contact.setName(position.city);
					contact.setPictureId(position.region);
					contact.location = position;
					pinsById.put(userId, contact);
				}
			}
		}
	}
	
	/**
	 * Pedir la posici√≥n de un miembro
	 */
	
	public void requestUserLocation(Contact contact)
	{
		// contact must be non-null; errors go to ShareErrorCallback here, whereas
		// requestAllLocations uses LocationErrorCallback.
		GetPositionRequest request = new GetPositionRequest(context, contact.meetsId, planId, 
				new LocationRequestedCallback(this), new ShareErrorCallback(this));
		
		RequestManager.getInstance(context).addToRequestQueue(request, "LocationActivity");
	}
	
	/**
	 * Pedir la posici√≥n de todos los miembros
	 */
	
	public void requestAllLocations()
	{
		// currentLocation may still be null; the request is built with whatever value is stored.
		GetAllPositionRequest request = new GetAllPositionRequest(context, currentLocation, planId, 
				new RequestAllLocationsCallback(this), new LocationErrorCallback(this));
		
		RequestManager.getInstance(context).addToRequestQueue(request, "LocationActivity");
	}
	
	public void trackRequestAllEvent()
	{
		trackEvent(R.string.ga_event_location_request_all);
	}
	
	public void trackRequestEvent()
	{
		trackEvent(R.string.ga_event_location_request);
	}
		
	/**
	 * Desactivar actualizaciones de nuestra posici√≥n al parar actividad
	 */
	@Override
	protected void onStop()
	{
		super.onStop();
		
		// Mirrors onStart: updates were registered only when wayEnabled was true, and the
		// locationManager field is set only in that case.
		if(locationManager != null && wayEnabled)
			locationManager.removeUpdates(this);		
		
		// Cancels every request queued under the tag this class uses.
		RequestManager.getInstance(context).cancelAll("LocationActivity");
	}
	
	public void setChildClickListener()
	{
		// listView must already be set, which onStart does only on the sliding path.
		listView.setOnChildClickListener(new LocationChildClickListener(this));
	}
	
	/**
	 * Opci√≥n 'ver/ocultar lista de miembros' en el men√∫ contextual
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		MenuInflater inflater = getSupportMenuInflater();
		// Inflates only on the first preparation; later calls reuse the items already in the menu.
		if(menu.findItem(R.id.menu_action_locations) == null)
			inflater.inflate(R.menu.menu_location, menu);		
		
		boolean hasUsers =	pinsById != null && !pinsById.isEmpty();
		
		// Item 0 is taken to be the list toggle from menu_location; it is shown only while at
		// least one member has an entry.
		menu.getItem(0).setVisible(hasUsers);
		
		return super.onPrepareOptionsMenu(menu);
	}
	// Procesar click de la opci√≥n mostrar/ocultar lista
	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		boolean handled = false;
		
		if(item.getItemId() == R.id.menu_action_locations)
        {
            // Opens or closes the sliding panel configured in onCreate.
            toggle();
            handled = true;
        }	
		
		return handled || super.onOptionsItemSelected(item);
	}

	/**
	 * Actualizar popup con t√≠tulo y distancia
	 */
	
	private void updatePopup() 
	{
		// An empty plan message leaves the popup as the layout set it; this method never hides it.
		boolean showPopup = !TextUtils.isEmpty(plan.message);
		
		if(showPopup)
		{
			popupView.setVisibility(View.VISIBLE);
			((TextView) popupView.findViewById(R.id.location_popup_title)).setText(plan.message);
			
			// A distance needs both the event coordinates and a fix.
			boolean gotDistance = hasEventLocation && currentLocation != null;
			
			TextView distanceView = (TextView) popupView.findViewById(R.id.location_popup_distance);
						
			if(gotDistance)
			{
				// distanceMeters takes longitude before latitude, for the event point and for
				// the current one.
				double distance = MapMarkers.distanceMeters(Double
						.parseDouble(plan.venue), Double
						.parseDouble(plan.location), currentLocation
						.getLongitude(), currentLocation.getLatitude());

				String description;
				
				// Below 1000 m the meters pattern is used; otherwise the value is divided by 1000.
				// For example, 850 m is formatted as 850 meters, and 2345 m becomes 2.345 in the
				// kilometers pattern. MessageFormat applies the default locale's number format.
				if(distance < 1000)
				{
					description = MessageFormat.format(getString(R.string.location_distance_meters), distance);
				}
				
				else
				{
					double kilometers = distance / 1000;
					
					description = MessageFormat.format(getString(R.string.location_distance_kilometers), kilometers);
				}
				
				distanceView.setText(description);
			}
			
			else
			{
				distanceView.setText("...");
			}
		}
	}

	/**
	 * Representar mapas con marcadores a usuarios y puntos de inter√©s de la zona
	 */
	
	@SuppressLint("NewApi")
	public void updateMap() 
	{
		try
		{
			// addEventMarkers must run after redrawMap, because redrawMap clears the map first and
			// would erase any venue markers drawn before it.
			redrawMap();
			addEventMarkers();	
		}
		
		catch(IllegalStateException e)
		{
			// El layout del mapa no se ha calculado todav√≠a (al crear por primera
			// vez la actividad se da antes el caso de que a√∫n no se ha colocado
			// el layout del mapa). Ponemos un ViewTreeObserver listener para al terminar
			// el layout continuar con la ejecuci√≥n.
			AppLog.error("LocationActivity", e.getMessage());
			
			Fragment mapFragment = getSupportFragmentManager().findFragmentById(R.id.map);
			
			if(mapFragment != null)
			{
				View view = mapFragment.getView();
				
				if(view.getViewTreeObserver().isAlive())
				{	
					// The observer is added only while the tree is alive, because adding a
					// listener to a dead ViewTreeObserver throws.
					MapLayoutListener observer = new MapLayoutListener(this, view);
					
					view.getViewTreeObserver().addOnGlobalLayoutListener(observer);
					
				}
			}
		}
	}

	private void redrawMap() 
	{
		if(map != null)
		{
			// Collects every point the camera should fit: the event, members with both
			// coordinates, and the current fix.
			List<LatLng> pins = new ArrayList<LatLng>();
			
			LatLng eventLatLng = null;
	
			if (hasEventLocation) 
			{
				eventLatLng = new LatLng(Float.parseFloat(plan.location),
						Float.parseFloat(plan.venue));
	
				pins.add(eventLatLng);
			}
			
			// Clearing removes every marker, including the event marker from onStart, so all
			// markers are added again below.
			map.clear();
	
			if (pinsById != null) 
			{
				for (String pinId : pinsById.keySet()) 
				{
					Contact pin = pinsById.get(pinId);
					LatLng userLatLng = null;
	
					if(pin != null)
					{
						Address2 address = pin.location;
							
						if(address != null && address.postalCode != null && address.country != null)
							userLatLng = new LatLng(Float.parseFloat(address.postalCode), Float.parseFloat(address.country));
					}
	
					// Members without both coordinates get no marker and do not affect the bounds.
					if (userLatLng != null) 
					{
						pins.add(userLatLng);
	
						if(userLatLng != null)
						{
							// This method adds no member marker itself; that is left to the
							// listener, which receives the contact and its position.
							ImageLoader.getInstance().loadImage(pin.getPictureUrl(), 
									new MarkerImageLoadingListener(this, pin, userLatLng));
						}
					}
				}
			}
	
			if (currentLocation != null) 
			{
				LatLng currentLatLng = 
						new LatLng(currentLocation.getLatitude(), 
						currentLocation.getLongitude());
				
				// The profile picture is read from a fixed path on external storage; if the file
				// is missing, the default contact photo is used instead.
				String fileName = Environment.getExternalStorageDirectory() + 
						"/Zaldebex/profile.jpg";
				
				try
				{
					if(FileUtils.exists2(fileName))
					{
						Bitmap foreground = BitmapFactory.decodeResource(getResources(), 
								R.drawable.pin_user);
						
						Bitmap bitmap = BitmapUtils.loadScaledBitmap(fileName, pinSize);
						bitmap = BitmapUtils.scaleToFit(bitmap, pinSize, pinSize);	
									
						// The horizontal offset centres the picture on the pin: a 100 px pin with
						// a 60 px picture gives |100 - 60| / 2 = 20.
						Bitmap composition = BitmapUtils.overlayBitmap(foreground, bitmap, pinTopMargin, Math.abs(foreground.getWidth() - bitmap.getWidth()) / 2.0f);
							
						map.addMarker(new MarkerOptions()
							.title(getString(R.string.location_user_location))
							.position(currentLatLng)
							.icon(BitmapDescriptorFactory.fromBitmap(composition)));	
					}
					
					else
					{
						Bitmap foreground = BitmapFactory.decodeResource(getResources(), 
								R.drawable.pin_user);
						
						Bitmap bitmap = BitmapFactory.decodeResource(getResources(), 
								R.drawable.no_contact_photo_small);
						bitmap = BitmapUtils.scaleToFit(bitmap, pinSize, pinSize);	
									
						Bitmap composition = BitmapUtils.overlayBitmap(foreground, bitmap, pinTopMargin, Math.abs(foreground.getWidth() - bitmap.getWidth()) / 2.0f);
							
						map.addMarker(new MarkerOptions()
							.title(getString(R.string.location_user_location))
							.position(currentLatLng)
							.icon(BitmapDescriptorFactory.fromBitmap(composition)));
					}
				}
				
				catch(OutOfMemoryError e)
				{
					// OutOfMemoryError is an Error rather than an Exception, so it needs its own
					// catch. Either way the user marker is skipped, but the fix is still added to
					// the bounds.
					AppLog.error("LocationActivity", e.getMessage());
				}
				
				catch(Exception e)
				{
					AppLog.error("LocationActivity", e.getMessage());
				}
				
				pins.add(currentLatLng);
			}
	
			if (eventLatLng != null) 
			{
				MarkerOptions pinOptions = new MarkerOptions();
					
				pinOptions.position(eventLatLng).title(plan.message)
					.icon(BitmapDescriptorFactory.fromResource(CategoryResources.pinIcon(plan.category)));
	
				// The event marker's snippet uses the same meters/kilometers rule as the popup.
				if(currentLocation != null)
				{
					double distance = MapMarkers.distanceMeters(
							Double.parseDouble(plan.venue), 
							Double.parseDouble(plan.location), 
							currentLocation.getLongitude(), 
							currentLocation.getLatitude());
					
					String description;
					
					if(distance < 1000)
					{
						description = MessageFormat.format(getString(R.string.location_distance_meters), distance);
					}
					
					else
					{
						double kilometers = distance / 1000;
						
						description = MessageFormat.format(getString(R.string.location_distance_kilometers), kilometers);
					}
					
					pinOptions.snippet(description);
				}
					
				map.addMarker(pinOptions);
			}
			
			// fitBounds catches and logs its own IllegalStateException, so a map that is not yet
			// laid out does not reach updateMap's layout retry from this call.
			fitBounds(pins);
			
				if(eventLatLng != null)
				{
					try
					{
						// When the camera still reports the minimum zoom level, it is animated to
						// centre on the event.
						if(map.getCameraPosition().zoom == map.getMinZoomLevel())
						{
							CameraUpdate cameraPosition = CameraUpdateFactory
								.newCameraPosition(new CameraPosition.Builder()
								.target(eventLatLng)
								.build());
								
							map.animateCamera(cameraPosition);
						}
					}
					
					catch(IllegalArgumentException e1)
					{
						AppLog.error("LocationActivity", e1.getMessage());
					}
				}
		}
	}
	
	
	/**
	 * Ajustar l√≠mites para visualizar todos los markers
	 */
	
	private void fitBounds(List<LatLng> pins)
	{
		// An empty list leaves the camera unchanged; otherwise the bounds cover every point with
		// 150 px of padding.
		if(!pins.isEmpty())
		{
			LatLngBounds.Builder builder = new LatLngBounds.Builder();
			
			for(LatLng pin : pins)
			{
				builder.include(pin);
			}
						
			try 
			{
				map.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 150));
			}
			
			catch(IllegalStateException e)
			{
				AppLog.error("LocationActivity", e.getMessage());
			}
		}
	}
	
	private void addEventMarkers()
	{
		try
		{
			// Venue markers need both the downloaded pins and the Foursquare preference, which is
			// checked on every redraw.
			if(eventPins != null && PreferenceStore.isFoursquareEnabled(this))
			{
				for(EventPin pin : eventPins)
				{
					// Every venue uses the icon for the plan's category, from 0 to 11; any other
					// category leaves pinIcon at -1.
					int category = plan.category;
					int pinIcon = -1;
					
					switch(category)
					{
					case 0:
						pinIcon = R.drawable.fs_pin_pubs;
						break;
							
					case 1:
						pinIcon = R.drawable.fs_pin_cinema;
						break;
								
					case 2:
						pinIcon = R.drawable.fs_pin_concerts;
						break;
								
					case 3:
						pinIcon = R.drawable.fs_pin_meeting;
						break;
								
					case 4:
						pinIcon = R.drawable.fs_pin_cultural;
						break;
							
					case 5:
						pinIcon = R.drawable.fs_pin_birthday;
						break;
								
					case 6:
						pinIcon = R.drawable.fs_pin_sports;
						break;
									
					case 7:
						pinIcon = R.drawable.fs_pin_party;
						break;
							
					case 8:
						pinIcon = R.drawable.fs_pin_other;
						break;
								
					case 9:
						pinIcon = R.drawable.fs_pin_travel;
						break;
								
					case 10:
						pinIcon = R.drawable.fs_pin_restaurant;
						break;
								
					case 11:
						pinIcon = R.drawable.fs_pin_dating;
						break;
						
					default:
						break;
					}

					// Any exception, such as a coordinate that fails to parse, ends the whole
					// loop, so the remaining venues are not drawn.
					map.addMarker(new MarkerOptions()
						.title(pin.name)
						.position(new LatLng(Double.parseDouble(pin.latitude), Double.parseDouble(pin.longitude)))
						.icon(BitmapDescriptorFactory.fromResource(pinIcon)));
				}
			}
		}
		
		catch(Exception e)
		{
			AppLog.error("LocationActivity", e.getMessage());
		}
	}
	
	/**
	 * Actualizar pins al cambiar la ubicaci√≥n
	 */
	@Override
	public void onLocationChanged(Location location) 
	{
		// Stored first because updateMap, the adapter and updatePopup all read it.
		this.currentLocation = location;
		
		updateMap();

		if (pinsById != null) 
		{
			// A new adapter is built on every fix from the members, the event location and this
			// fix.
			listAdapter = new LocationsExpandableAdapter(this, pinsById, eventLocation, currentLocation);

			// The header is added before setAdapter; on older Android versions, adding a header
			// after setAdapter throws.
			addListHeader();
			setChildClickListener();
			
			listView.setAdapter(listAdapter);
			AppUtils.expandAllGroups(listAdapter, listView);
		}
		
		if(pendingLocationRequest)
		{
			try
			{
				// Cleared before sending, so a later fix does not send the same request again,
				// even if sending throws.
				pendingLocationRequest = false;

				// progressDialog must already exist; shareLocation creates it for type 4.
				progressDialog.setMessage(getString(R.string.location_request_send));

				switch(pendingRequestType)
				{
				case 3: 
					
					requestSender.putPosition(currentLocation);	
					RequestManager.getInstance(context).addToRequestQueue(requestSender, "LocationActivity");
					break;
					
				case 4: 
					
					shareSender.putPosition(currentLocation);	
					RequestManager.getInstance(context).addToRequestQueue(shareSender, "LocationActivity");
					break;
					
				default:
					break;
				}
			}
			
			catch(IllegalStateException e)
			{
				AppLog.error("LocationActivity", e.getMessage());
			}
		}
		
		updatePopup();
	}

	/**
	 * Provider enable, disable and status events are ignored; only onLocationChanged drives
	 * updates.
	 */
	@Override
	public void onProviderDisabled(String provider) 
	{		
		
	}

	@Override
	public void onProviderEnabled(String provider) 
	{		
		
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) 
	{		
		
	}

	/**
	 * A√±ade la cabecera de la lista (una sola vez)
	 */
	public void addListHeader()
	{
		// The header-count check stops repeated calls from onLocationChanged from adding more than
		// one header.
		if(listView.getHeaderViewsCount() == 0)
		{
			TextView header = new TextView(context);
			header.setText(R.string.location_menu_title);
			header.setTypeface(Typeface.DEFAULT_BOLD);
			header.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			header.setTextColor(context.getResources().getColor(android.R.color.white));
			header.setBackgroundColor(context.getResources().getColor(R.color.moonset));
			
			int padding = DensityUtils.dpToPx(context, 10);
			header.setPadding(padding, padding, padding, 0);
			
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 
					AbsListView.LayoutParams.WRAP_CONTENT);
			
			header.setLayoutParams(params);
			
			listView.addHeaderView(header);
		}
	}
	
	/**
	 * Compartir y publicar nuestra posici√≥n con el resto de miembros
	 */
	
	public final void shareLocation()
	{
		trackEvent(R.string.ga_event_location_share);
		
		// A new cancelable dialog is built on each call.
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setCancelable(true);

		if (currentLocation != null) 
		{
			progressDialog.setMessage(getString(R.string.location_request_send_all));
			sendShareRequest(planId, currentLocation);
		} 
		
		else 
		{
			// Without a fix the share request is built but left unqueued and marked as type 4, so
			// the next onLocationChanged adds the position, updates the dialog text and queues it.
			pendingLocationRequest = true;
			pendingRequestType = 4;
			sendShareRequest(planId, null);
			progressDialog.setMessage(getString(R.string.location_request_waiting_location));
		}
		
		progressDialog.show();
	}

	/**
	 * These public static accessors return live references to private state, so replacing the
	 * adapter or the event pins through them changes this activity directly. Results can be null:
	 * map if setup failed, pins before updateMembers, and eventLocation when the plan has no
	 * coordinates.
	 */
	public static Location getEventLocation(LocationActivity activity) {
		return activity.eventLocation;
	}

	public static Map<String, Contact> getPins(LocationActivity activity) {
		return activity.pinsById;
	}

	public static int getPinSize(LocationActivity activity) {
		return activity.pinSize;
	}

	public static int getPinTopMargin(LocationActivity activity) {
		return activity.pinTopMargin;
	}

	public static LocationsExpandableAdapter getListAdapter(LocationActivity activity) {
		return activity.listAdapter;
	}

	public static void setListAdapter(LocationActivity activity, LocationsExpandableAdapter adapter) {
		activity.listAdapter = adapter;
	}

	public static ExpandableListView getListView(LocationActivity activity) {
		return activity.listView;
	}

	public static Button getRequestAllButton(LocationActivity activity) {
		return activity.requestAllButton;
	}

	/**
	 * The new list appears only on the next updateMap.
	 */
	public static void setEventPins(LocationActivity activity, ArrayList<EventPin> pins) {
		activity.eventPins = pins;
	}

	public static GoogleMap getMap2(LocationActivity activity) {
		return activity.map;
	}

	public static Plan getEvent(LocationActivity activity) {
		return activity.plan;
	}
}
