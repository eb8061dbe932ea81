package unnamed;

import android.location.Location;

import com.google.android.gms.maps.model.LatLng;

final class LocationFilterCallback implements GeocodeCallback {

	final PublicPlansSlidingFragment pub;

	LocationFilterCallback(PublicPlansSlidingFragment p) {
		pub = p;
	}

	/**
	 * Runs the search whether or not a venue was found, and always clears locationFilterEdited so
	 * the next close skips geocoding.
	 */
	@Override
	public final void onSuccess(VenueList venues) {
		// Take the first described place as the users location
		if (venues != null && !venues.isEmpty()) {
			// Only the first venue is used. A lookup error is logged and the previous location is
			// kept.
			try {
				Venue venue = venues.getFirstVenue();
				LatLng position = venue.position;

				Location location = new Location("meets");
				location.setLatitude(position.latitude);
				location.setLongitude(position.longitude);

				pub.userLocation = location;
				pub.cityName = venue.address;
				pub.countryName = venue.country;
			} catch (IndexOutOfBoundsException e) {
				AppLog.info(PublicPlansSlidingFragment.class.getSimpleName(), e.getMessage());
			}
		}

		// search by location
		pub.loadPlansByFilters();

		// reset the location edited flag
		pub.locationFilterEdited = false;
	}

	@Override
	public final void onFailure() {
		// search by default (user) location
		pub.loadPlansByFilters();
		
		// reset the location edited flag
		pub.locationFilterEdited = false;
	}

}
