/*
 * Dialog button handler that dismisses the dialog, then starts plan creation through the
 * activity's createPlan.
 */
package unnamed;

import android.content.DialogInterface;

import com.zaldebex.activities.create.CreateActivity;

public final class PlanDiscardDialogListener implements DialogInterface.OnClickListener {
	final CreateActivity activity;

	public PlanDiscardDialogListener(CreateActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		activity.createPlan();
	}
}
