/*
 * Geocodes through the platform Geocoder, either a free-text address or a coordinate pair, and
 * asks for at most 10 matches, which the inherited addAddresses turns into a VenueList. The
 * inherited status field is set to 0 after a lookup that succeeds and to 1 after any exception.
 */
package unnamed;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;

import java.util.List;

public final class AndroidGeocodeRequest extends GeocodeTask {
	public AndroidGeocodeRequest(Context context, String query, GeocodeCallback callback) {
		super(context, query, callback);
	}

	public AndroidGeocodeRequest(Context context, Location location, GeocodeCallback callback) {
		super(context, location, callback);
	}

	@Override
	protected VenueList requestByAddress(Context context, String address) {
		VenueList results = new VenueList();
		try {
			// Any exception leaves the results empty and is only logged.
			List<Address> items = new Geocoder(context).getFromLocationName(address, 10);
			addAddresses(items, results);
			status = 0;
		} catch (Exception e) {
			AppLog.info("AndroidLocationRequest", e.getMessage());
			status = 1;
		}
		return results;
	}

	@Override
	protected VenueList requestByLocation(Context context, Location location) {
		VenueList results = new VenueList();
		// A null location skips the lookup, so an empty list comes back and status is left
		// untouched.
		if (location != null) {
			try {
				List<Address> items = new Geocoder(context)
						.getFromLocation(location.getLatitude(), location.getLongitude(), 10);
				addAddresses(items, results);
				status = 0;
			} catch (Exception e) {
				AppLog.info("AndroidLocationRequest", e.getMessage());
				status = 1;
			}
		}
		return results;
	}
}
