/*
 * Cancel handler for CreateEventDialog: stores a negative count, reports a Cancel event, then
 * dismisses the dialog.
 */
package unnamed;

import android.content.DialogInterface;

final class CreateEventCancelListener implements DialogInterface.OnClickListener {

	final CreateEventDialog dialog;

	CreateEventCancelListener(CreateEventDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		this.dialog.recordNegative();
		this.dialog.trackEvent("DialogCreatePlan", "Cancel");
		dialog.cancel();
	}
	
}
