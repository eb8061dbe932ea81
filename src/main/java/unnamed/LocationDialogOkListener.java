/*
 * Confirms the location dialog: it is dismissed, the keyboard tied to the text field is hidden,
 * then the activity's location search runs on that field.
 */
package unnamed;

import android.content.DialogInterface;
import android.widget.EditText;

import com.google.android.gms.maps.GoogleMap;
import com.zaldebex.activities.create.CreateActivity;

public final class LocationDialogOkListener implements DialogInterface.OnClickListener {
	final CreateActivity activity;
	final EditText text;
	final GoogleMap map;

	public LocationDialogOkListener(CreateActivity activity, EditText text, GoogleMap map) {
		this.activity = activity;
		this.text = text;
		this.map = map;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		AppUtils.hideKeyboard(activity.context, text);
		// The field itself is handed on rather than a copy of its text, so the search reads
		// whatever text the field holds at that moment.
		CreateActivity.searchLocation(activity, text);
	}
}
