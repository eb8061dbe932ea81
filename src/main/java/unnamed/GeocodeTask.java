/*
 * Base AsyncTask that geocodes either a text address or a Location into a VenueList.
 * doInBackground chooses the lookup by whether a location was given and stores the result.
 * Subclasses implement both requests and set status, which onPostExecute reads on the UI thread: 0
 * calls the callback's onSuccess with the list, anything else calls onFailure. addAddresses turns
 * platform Address objects into venues.
 */
package unnamed;

import android.content.Context;
import android.location.Address;
import android.location.Location;
import android.os.AsyncTask;

import com.google.android.gms.maps.model.LatLng;

import java.util.List;

public abstract class GeocodeTask extends AsyncTask<Object, Object, Object> 
{
	protected GeocodeCallback callback;

	protected VenueList result;

	/**
	 * 0 means success. The field starts at 0, so a subclass that never sets it reports success.
	 */
	protected int status;

	protected String address;

	protected Location location;

	/**
	 * Set in doInBackground to "latlng" or "address" to name the lookup that ran.
	 */
	protected String source;

	protected Context context;

	protected static void addAddresses(List<Address> addresses, VenueList venues)
	{
		// A null or empty list adds nothing.
		if (addresses != null && addresses.size() > 0)
		{
			for (Address address : addresses)
			{
				String line = address.getAddressLine(0);
	        	LatLng position = new LatLng(address.getLatitude(), address.getLongitude());
	        	String code = address.getPostalCode();
	        	String city = address.getLocality();
	        	String countryCode = address.getCountryCode();
	        		
	        	Venue venue = new Venue();
	        	venue.address = line;
	        	venue.position = position;
	        	venue.postalCode = code;
	        	venue.city = city;
	        	venue.countryCode = countryCode;
		        venues.addVenue(venue);
			}
		}
	}
	
	public GeocodeTask(Context context, String address, GeocodeCallback callback)
	{
		this.context = context;
		this.address = address;
		this.callback = callback;
	}

	public GeocodeTask(Context context, Location location, GeocodeCallback callback)
	{
		this.context = context;
		this.location = location;
		this.callback = callback;
	}
	
	@Override
	protected Object doInBackground(Object... params) 
	{
		// A non-null location takes priority; the address constructor leaves location null, so
		// such tasks take the address path.
		boolean lookupLatLng = location != null;
		
		if (lookupLatLng)
		{
			source = "latlng";
			result = requestByLocation(context, location);
		}
		else
		{
			source = "address";
			result = requestByAddress(context, address);
		}

		return null;
	}

	public final String getSource()
	{
		return source;
	}

	public final Location getLocation()
	{
		return location;
	}

	public final String getAddress()
	{
		return address;
	}


    @Override
    protected void onPostExecute(Object result) 
    {
        // With no callback the result is dropped without notice.
        if (callback != null)
        {
            if (status == 0)
            {
            	callback.onSuccess(this.result);
            }
            else
            {
                callback.onFailure();
            }
        }
    }

	protected abstract VenueList requestByAddress(Context context, String address);

	protected abstract VenueList requestByLocation(Context context, Location location);
	
}
