/*
 * Confirms the place-name dialog by storing the typed text as the location name, then redrawing
 * the location preview and pickers.
 */
package unnamed;

import android.content.DialogInterface;
import android.widget.EditText;

import com.zaldebex.activities.create.CreateActivity;

public final class PlaceNameDialogListener implements DialogInterface.OnClickListener {
	final CreateActivity activity;
	final EditText text;

	public PlaceNameDialogListener(CreateActivity activity, EditText text) {
		this.activity = activity;
		this.text = text;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		// The name is stored before the preview update so the preview shows the new name.
		CreateActivity.setLocationName(activity, text.getText().toString());
		activity.updateLocationPreview();
		activity.resetPickers();
	}
}
