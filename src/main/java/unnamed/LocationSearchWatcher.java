/*
 * Keeps the location search field and its icon in step with the typed text. Each change stores the
 * text as the location name and drops any location previously resolved on the map.
 */
package unnamed;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.AutoCompleteTextView;
import android.widget.ImageButton;

import com.google.android.gms.maps.GoogleMap;
import com.zaldebex.R;
import com.zaldebex.activities.create.CreateActivity;

public final class LocationSearchWatcher implements TextWatcher {
	final CreateActivity activity;
	final ImageButton locationIcon;
	final AutoCompleteTextView searchField;
	final GoogleMap map;

	public LocationSearchWatcher(CreateActivity activity, ImageButton locationIcon, AutoCompleteTextView searchField, GoogleMap map) {
		this.activity = activity;
		this.locationIcon = locationIcon;
		this.searchField = searchField;
		this.map = map;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// An empty field shows the current-location icon; any text shows the search icon.
		locationIcon.setImageResource(
				TextUtils.isEmpty(s) ? R.drawable.create_location_current : R.drawable.create_location_search);
		// Reads the field rather than s, so the stored name is the full current text.
		CreateActivity.setLocationName(activity, searchField.getText().toString());
		CreateActivity.clearLocation(activity, map);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		if (TextUtils.isEmpty(searchField.getText())) {
			// Clears once more after an edit that empties the field; the same clear already ran in
			// onTextChanged.
			CreateActivity.clearLocation(activity, map);
		}
	}
}
