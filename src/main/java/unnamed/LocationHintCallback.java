package unnamed;

import android.widget.TextView;

import com.zaldebex.R;

final class LocationHintCallback implements GeocodeCallback {

	final PublicPlansSlidingFragment pub;

	LocationHintCallback(PublicPlansSlidingFragment p) {
		pub = p;
	}

	@Override
	public final void onSuccess(VenueList venues) {
		// Take the first described place as the users location
		if (venues != null && !venues.isEmpty()) {
			Venue venue = venues.getFirstVenue();

			pub.cityName = venue.address;
			pub.countryName = venue.country;

			// add city, country to the location TextView in the sliding menu
			TextView locationView = (TextView) pub.view.findViewById(R.id.menu_filter_location);
			// Set as a hint rather than text, so the location filter stays empty and
			// LocationTextWatcher2 is not triggered.
			locationView.setHint(pub.cityName + ", " + pub.countryName);
		}

	}

	@Override
	public final void onFailure() {
		// clear the menu location hint
		TextView locationView = (TextView) pub.view.findViewById(R.id.menu_filter_location);
		// Failure clears only the hint. cityName and countryName keep their previous values.
		locationView.setHint("");
	}

}
