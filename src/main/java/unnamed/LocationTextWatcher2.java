/*
 * Marks both the filter and the location as edited on every text change, so closing the menu runs
 * a new search. A change that inserts no characters, such as a deletion, resets the location to
 * the device's last known one.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

final class LocationTextWatcher2 implements TextWatcher {

	final PublicPlansSlidingFragment pub;

	LocationTextWatcher2(PublicPlansSlidingFragment p) {
		pub = p;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before,
                                    int count) {
		pub.pendingFilterChange = true;
		pub.locationFilterEdited = true;

		// revert to using user location
		if (count == 0) {
			pub.userLocation = MapMarkers.getBestLastKnownLocation(pub.activity);
		}
	}

	@Override
	public void afterTextChanged(Editable s) {}

}
