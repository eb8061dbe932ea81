/*
 * View click handler that opens a share chooser for the plan's invitation text, with the plan
 * title formatted into the subject pattern, then dismisses the dialog.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

import com.zaldebex.R;

import java.text.MessageFormat;

public final class SharePlanClickListener implements android.view.View.OnClickListener {

	final Context context;
	final Plan plan;
	final AlertDialog dialog;

	public SharePlanClickListener(Context context1, Plan plan1, AlertDialog alertdialog) {
		context = context1;
	    plan = plan1;
	    dialog = alertdialog;
	}

	@Override
	public final void onClick(View view)
    {
        String chooserTitle = context.getString(R.string.plan_action_share);
        String subject = MessageFormat.format(context.getString(R.string.plan_invite_subject), plan.title);
        ShareUtils.share(context, chooserTitle, subject, plan.formatInvitation(context, false));
        // The dialog is dismissed only after ShareUtils.share returns.
        dialog.dismiss();
    }

}
