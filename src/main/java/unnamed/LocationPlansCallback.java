package unnamed;

import android.view.View;

final class LocationPlansCallback implements GeocodeCallback {

	final PublicPlansSlidingFragment pub;

	LocationPlansCallback(PublicPlansSlidingFragment p) {
		pub = p;
	}

	@Override
	public final void onSuccess(VenueList venues) {
		// Without a place the plans are shown with no header.
		if (venues != null && !venues.isEmpty()) {
			Venue venue = venues.getFirstVenue();

			pub.cityName = venue.address;
			pub.countryName = venue.country;

			// setup a header with custom message in order to intercept empty plans
			try {
				View noPlansView = pub.buildNoPlansView();
				// Removed before adding, so the same view is never attached twice.
				pub.removeNoPlansHeader(noPlansView);
				pub.expandableList.addHeaderView(noPlansView);
			} catch (Exception e) {
				AppLog.info(PublicPlansSlidingFragment.class.getSimpleName(), e.getMessage());
			}
		}

		pub.updateAdapter();
		pub.hideRefreshing();
	}

	@Override
	public final void onFailure() {
		// On failure only the spinner is cleared, and the header is left as it was.
		pub.hideRefreshing();
	}

}
