/*
 * Cancel handler for ProfileEventDialog: stores a negative count, reports a Cancel event, then
 * dismisses the dialog.
 */
package unnamed;

import android.content.DialogInterface;

final class ProfileEventCancelListener implements DialogInterface.OnClickListener {

	final ProfileEventDialog dialog;

	ProfileEventCancelListener(ProfileEventDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		this.dialog.recordNegative();
		this.dialog.trackEvent("DialogProfile", "Cancel");
		dialog.cancel();
	}
	
}
