package unnamed;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * Sends a cancel request for the plan. The plan is deleted locally only after the server reports
 * success.
 */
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
        Activity activity1 = activity;
        Plan plan1 = plan;
        RequestManager requestmanager = RequestManager.getInstance(activity1);
        String s = "DeletePlanRequest";
        // A pending delete request with this tag is cancelled first, so at most one stays queued.
        requestmanager.cancelAll(s);
        int j = plan1.id;
        CancelPlanRequest cancelplanrequest = new CancelPlanRequest(activity1, j, new DeletePlanSuccessCallback(activity1, plan1), new DeletePlanErrorCallback());
        RequestManager requestmanager1 = RequestManager.getInstance(activity1);
        String s1 = "DeletePlanRequest";
        requestmanager1.addToRequestQueue(cancelplanrequest, s1);
        // The dialog closes right away, and the activity stays open until the success callback
        // runs.
        dialoginterface.dismiss();
    }
}
