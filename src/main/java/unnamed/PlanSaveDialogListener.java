/*
 * Dialog button handler that dismisses the dialog, then opens contact selection through the
 * activity.
 */
package unnamed;

import android.content.DialogInterface;

import com.zaldebex.activities.create.CreateActivity;

public final class PlanSaveDialogListener implements DialogInterface.OnClickListener {
	final CreateActivity activity;

	public PlanSaveDialogListener(CreateActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		activity.openContactsSelection();
	}
}
