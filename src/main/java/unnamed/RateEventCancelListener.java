/*
 * Cancel handler for RateEventDialog: stores a negative count, reports a Cancel event, then
 * dismisses the dialog.
 */
package unnamed;

import android.content.DialogInterface;

final class RateEventCancelListener implements DialogInterface.OnClickListener {

	final RateEventDialog dialog;

	RateEventCancelListener(RateEventDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		this.dialog.recordNegative();
		this.dialog.trackEvent("DialogRateApp", "Cancel");
		dialog.cancel();
	}
	
}
