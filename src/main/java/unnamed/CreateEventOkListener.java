/*
 * OK handler for CreateEventDialog: records an acceptance and opens CreateActivity from the
 * dialog's own context. It then reports an Ok event and dismisses the dialog.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.Intent;

import com.zaldebex.activities.create.CreateActivity;

final class CreateEventOkListener implements DialogInterface.OnClickListener {

	final CreateEventDialog dialog;

	CreateEventOkListener(CreateEventDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int which) {
		dialog.recordPositive();

		Intent intent = new Intent(dialog.context, CreateActivity.class);
		dialog.context.startActivity(intent);
		
		dialog.trackEvent("DialogCreatePlan", "Ok");
		
		dialogInterface.cancel();
	}

}
