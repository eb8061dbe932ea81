/*
 * Dialog button handler that deletes the plan through PlanManager alone, with no server request,
 * then finishes the activity. The dialog is dismissed before the activity closes.
 */
package unnamed;

import android.app.Activity;
import android.content.DialogInterface;

public final class DeletePlanDialogListener implements android.content.DialogInterface.OnClickListener {

	final Activity activity;
	final Plan plan;
	
	public DeletePlanDialogListener(Activity activity1, Plan plan1) {
		activity = activity1;
	    plan = plan1;
	}

    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        dialoginterface.dismiss();
        PlanManager.getInstance(activity).deletePlan(plan);
        activity.finish();
    }

}
