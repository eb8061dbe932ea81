/*
 * Closes the address dialog and refreshes the create screen: the dialog is dismissed, the soft
 * keyboard tied to the text field is hidden, then the location preview and pickers are redrawn.
 */
package unnamed;

import android.content.DialogInterface;
import android.widget.EditText;

import com.zaldebex.activities.create.CreateActivity;

public final class AddressDialogListener implements DialogInterface.OnClickListener {
	final CreateActivity activity;
	final EditText text;

	public AddressDialogListener(CreateActivity activity, EditText text) {
		this.activity = activity;
		this.text = text;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		// The typed text is not read here; the field is passed only so its keyboard can be hidden.
		AppUtils.hideKeyboard(activity.context, text);
		activity.updateLocationPreview();
		activity.resetPickers();
	}
}
