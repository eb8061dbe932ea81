/*
 * Turns a geocoding JSON response into a VenueList. When the status is "OK", each element of
 * results becomes one Venue, with its position from geometry.location and its city, country and
 * postal code from address_components. The address is built from route, street number and
 * locality, or taken from formatted_address when those are missing.
 */
package unnamed;

import android.text.TextUtils;

import com.google.android.gms.maps.model.LatLng;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class GeocodeResponseParser 
{
	public static VenueList parseResponse(JSONObject json) 
			throws JSONException
	{
		VenueList venues = new VenueList();
		String status = json.getString("status");
		// Any other status returns an empty list, never null, without reading results.
		boolean foundResults = status.equals("OK");
		
		if (foundResults)
		{
			JSONArray results = json.getJSONArray("results");
			
			int resultCount = results.length();
			
			for (int i = 0; i < resultCount; i++)
			{
				JSONObject result = results.getJSONObject(i);
				Venue point = new Venue();

			    JSONObject geometry = result.getJSONObject("geometry");
			    JSONObject location = geometry.getJSONObject("location");

			    String lat = location.getString("lat");
			    String lng = location.getString("lng");
			    
			    // position stays null when lat or lng comes back as an empty string.
			    point.position = null;
			    
			    if (!TextUtils.isEmpty(lat) && !TextUtils.isEmpty(lng))
			    {
				    // lat and lng are read as strings and parsed, so "52.52" becomes the double
				    // 52.52.
				    point.position = new LatLng(Double.parseDouble(lat), 
				    		Double.parseDouble(lng));
			    }

				JSONArray addressComponents = result.getJSONArray("address_components");
				
				int length = addressComponents.length();
				// These are reset for each result, so address parts never carry over from one
				// result to the next.
				String route = null;
				String streetNumber = null;
				String locality = null;
				
				for (int j = 0; j < length; j++)
				{
					JSONObject addressComponent = addressComponents.getJSONObject(j);
					JSONArray types = addressComponent.getJSONArray("types");
					
					// A component can carry several types, so each check runs on its own; a later
					// component of the same type overwrites an earlier one.
					if (containsType(types, "locality"))
					{
						locality = addressComponent.getString("long_name");
						point.city = locality;
					}
					
					if (containsType(types, "country"))
					{
						point.countryCode = addressComponent.getString("short_name");
						point.country = addressComponent.getString("long_name");
					}
					
					if (containsType(types, "postal_code"))
					{
						point.postalCode = addressComponent.getString("short_name");
					}
					
					if (containsType(types, "route"))
					{
						route = addressComponent.getString("long_name");
					}
					
					if (containsType(types, "street_number"))
					{
						streetNumber = addressComponent.getString("long_name");
					}	
				}
				
				// A missing formatted_address throws here; the error is logged and the venue is
				// still added with a null address.
				try
				{
					boolean hasRoute = !TextUtils.isEmpty(route);
					boolean hasStreetNumber = !TextUtils.isEmpty(streetNumber);
					boolean hasLocality = !TextUtils.isEmpty(locality);
					
					String address = null;
					
					// Example: route "Main St", number "5" and locality "Springfield" give "Main
					// St, 5, Springfield"; without the number the result is "Main St,
					// Springfield"; without a route or locality it falls back to
					// formatted_address.
					if (hasRoute && hasStreetNumber && hasLocality)
					{
						address = route + ", " + streetNumber + ", " + locality;
					}
					else
					if (hasRoute && hasLocality)
					{
						address = route + ", " + locality;
					}
					else
					{
						address = result.getString("formatted_address");
					}
					
					point.address = address;
				}
				catch (Exception ex)
				{
					AppLog.error("WebLocationParser", ex.getMessage());
				}

				venues.addVenue(point);
			}
		}
		
		return venues;
	}
	
	/**
	 * Linear scan that returns true on the first exact, case-sensitive match of tag among types.
	 */
	private static boolean containsType(JSONArray types, String tag) throws JSONException
	{
		int length = types.length();
		boolean result = false;
		
		for (int j = 0; j < length; j++)
		{
			String type = types.getString(j);
			
			if (type.equals(tag))
			{
				result = true;
				break;
			}
		}
		
		return result;
	}
}
