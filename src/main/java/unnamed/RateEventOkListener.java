/*
 * OK handler for RateEventDialog: records an acceptance, opens the app store page, reports an Ok
 * event and dismisses the dialog.
 */
package unnamed;

import android.content.DialogInterface;

final class RateEventOkListener implements DialogInterface.OnClickListener {

	final RateEventDialog dialog;

	RateEventOkListener(RateEventDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int which) {
		dialog.recordPositive();
		AppUtils.openMarket(dialog.context);
		dialog.trackEvent("DialogRateApp", "Ok");
		dialogInterface.cancel();
	}

}
