/*
 * Click handler for the place field of the plan editor. It first hides the keyboard through the
 * activity's context field, then hands the activity and the same input field to
 * CreateActivity.searchLocation, which does the actual lookup.
 */
package unnamed;

import android.view.View;
import android.widget.AutoCompleteTextView;

import com.google.android.gms.maps.GoogleMap;
import com.zaldebex.activities.create.CreateActivity;

/** Looks up the typed place, or the last known position when nothing is typed. */
public final class CurrentLocationClickListener implements View.OnClickListener {

	final CreateActivity activity;
	final AutoCompleteTextView input;

	public CurrentLocationClickListener(CreateActivity activity, AutoCompleteTextView input, GoogleMap map) {
		this.activity = activity;
		this.input = input;
	}

	@Override
	public void onClick(View v) {
		AppUtils.hideKeyboard(activity.context, input);
		CreateActivity.searchLocation(activity, input);
	}
}
