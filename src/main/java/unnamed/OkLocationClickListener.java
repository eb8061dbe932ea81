/*
 * Checks run in order: first the field's text, then the activity's coordinates. Only when both
 * pass does it refresh the preview, reset the pickers and hide the keyboard.
 */
package unnamed;

import android.text.TextUtils;
import android.view.View;
import android.widget.AutoCompleteTextView;

import com.google.android.gms.maps.GoogleMap;
import com.zaldebex.activities.create.CreateActivity;

/**
 * Accepts the place: with no text it asks for one, without coordinates it offers a search or the
 * bare name; otherwise the place is shown and the panel closes.
 */
public final class OkLocationClickListener implements View.OnClickListener {

	final CreateActivity activity;
	final AutoCompleteTextView input;
	final GoogleMap map;

	public OkLocationClickListener(CreateActivity activity, AutoCompleteTextView input, GoogleMap map) {
		this.activity = activity;
		this.input = input;
		this.map = map;
	}

	@Override
	public void onClick(View v) {
		if (TextUtils.isEmpty(input.getText())) {
			CreateActivity.showNoLocationDialog(activity, input);
		} else if (!CreateActivity.hasCoordinates(activity)) {
			CreateActivity.showNoCoordinatesDialog(activity, map, input);
		} else {
			activity.updateLocationPreview();
			activity.resetPickers();
			// On the two dialog paths the keyboard is left as it was.
			AppUtils.hideKeyboard(activity.context, input);
		}
	}
}
