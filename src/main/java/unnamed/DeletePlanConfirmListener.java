/*
 * Dialog button handler that sends a server request to cancel the plan. On success the plan is
 * deleted locally and the activity closes; failures go to DeletePlanErrorCallback.
 */
package unnamed;

import android.app.Activity;
import android.content.DialogInterface;

public final class DeletePlanConfirmListener implements android.content.DialogInterface.OnClickListener {

	final Activity activity;
	final Plan plan;
	
	public DeletePlanConfirmListener(Activity activity1, Plan plan1) {
		activity = activity1;
	    plan = plan1;
	}

    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        // Cancelling earlier requests with the same tag first keeps at most one delete request for
        // this tag queued.
        RequestManager.getInstance(activity).cancelAll("DeletePlanRequest");
        CancelPlanRequest cancelplanrequest = new CancelPlanRequest(activity, plan.id, new DeletePlanSuccessCallback(activity, plan), new DeletePlanErrorCallback());
        RequestManager.getInstance(activity).addToRequestQueue(cancelplanrequest, "DeletePlanRequest");
        dialoginterface.dismiss();
    }
}
