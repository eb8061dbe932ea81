/*
 * Map helpers: camera moves, markers added once the map has loaded, static map images,
 * great-circle distance and choice of a last known device location. All methods are static and
 * share no state; addMarkerWhenLoaded hands its work to MarkerOnLoadCallback, which runs later on
 * the map's loaded event.
 */
package unnamed;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.widget.ImageView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.MessageFormat;
import java.util.List;
import java.util.Locale;

public final class MapMarkers {
    
    /**
     * With no coordinate the camera falls back to a fixed point at zoom 1, so a world-level view
     * is always shown; both cases use a 20 degree tilt.
     */
    public static void moveCamera(GoogleMap googleMap, LatLng coordinate, int zoom) {
    	CameraPosition cameraPosition = null;
    	if (coordinate != null) {
        	cameraPosition = new CameraPosition.Builder().target(coordinate).zoom(zoom).tilt(20).build();            	
    	}
        else {            
        	cameraPosition = new CameraPosition.Builder().target(new LatLng(40.2599983215332, -3.4200000762939453)).zoom(1).tilt(20).build();
        }
    	
    	googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));		
	}
    
    /**
     * Registering a new loaded-callback replaces any earlier one on the same map, and a null
     * coordinate adds nothing.
     */
    public static void addMarkerWhenLoaded(GoogleMap googleMap, LatLng coordinate, int drawableId) {
    	if (coordinate != null) {
    		googleMap.setOnMapLoadedCallback(new MarkerOnLoadCallback(googleMap, coordinate, drawableId));
    	}
	}
	
	public static void showStaticMap(ImageView imageView, LatLng coordinate, int h, int w) {
		String url = "";
		
		if (coordinate != null) {
        	// Coordinates are turned into strings before formatting, so MessageFormat does not
        	// round or group them; width comes before height in the size parameter.
        	url = MessageFormat.format("http://maps.google.com/maps/api/staticmap?center={0},{1}&zoom={2}&size={3,number,#}x{4,number,#}&scale=1&language={5}&sensor=false", "" + coordinate.latitude, "" + coordinate.longitude, 18, w, h, Locale.getDefault());                
        }
        else {
        	// Without a coordinate the URL has no center, only zoom 1, and the language is fixed
        	// to es.
        	url = MessageFormat.format("http://maps.google.com/maps/api/staticmap?zoom=1&size={0,number,#}x{1,number,#}&scale=1&language=es&sensor=false", w, h, Locale.getDefault());    
        }		
		
		ImageLoader.getInstance().displayImage(url, imageView);
	}
	
	
	/**
	 * Haversine distance on a sphere with radius 6378137 metres; note that longitudes come before
	 * latitudes in the parameters.
	 */
	public static double distanceMeters(double startLongitude, double startLatitude, double endLongitude, double endLatitude) {
	    final int earthRadius = 6378137;

	    double dLat = Math.toRadians(endLatitude - startLatitude);
	    double dLng = Math.toRadians(endLongitude - startLongitude);
	    double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.sin(dLng / 2) * Math.sin(dLng / 2) *
	                Math.cos(Math.toRadians(startLatitude)) * Math.cos(Math.toRadians(endLatitude));
	    double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	    double distance = earthRadius * c;

	    return distance;  
	}
	
	public static Location getBestLastKnownLocation(Context context) {
		// Picks the most accurate last known location across all providers
		
	    Location location = null;      
	    
	    LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);      
	    List<String> providers = locationManager.getAllProviders();     
	    
	    // 3600000 ms is one hour, so fixes newer than this count as fresh.
	    long minTime = System.currentTimeMillis() - 3600000; 
	    long maxTime = Long.MIN_VALUE;
	    float minAccuracy = Float.MAX_VALUE;

	    for (String provider : providers) {
	        Location loc = locationManager.getLastKnownLocation(provider);
	        
	        if (loc != null) {
	            float accuracy = loc.getAccuracy();
	            long time = loc.getTime(); 

	            // Only fixes from the last hour take part here; the smallest accuracy radius
	            // wins. Returns null when no provider has a fix.
	            if (time > minTime && accuracy < minAccuracy) {
	                location = loc;
	                minAccuracy = accuracy;
	                maxTime = time; 
	            }
	            else if (time < minTime && minAccuracy == Float.MAX_VALUE && time > maxTime) {
	                location = loc;
	                maxTime = time;
	            }
	        }
	    }

	    return location;
	}
	
}
