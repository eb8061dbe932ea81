/*
 * Receives a picture broadcast and has PictureIntentParser build the item. When its pid matches
 * the plan given at construction, the item is stored and passed to the listener; otherwise a
 * notification is shown. Any failure, including a bad pid or sid, is logged, and the broadcast is
 * aborted in every case.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public final class PictureReceiver extends BroadcastReceiver {

	private Context context;
	private Plan plan;
	private CommentListener listener;

	public PictureReceiver(Context context1, Plan plan1, CommentListener commentlistener)
    {
		context = context1;
	    plan = plan1;
	    listener = commentlistener;
	}

    @Override
    public final void onReceive(Context context1, Intent intent)
    {
        // The context argument is not used; parsing and storage use the context from the
        // constructor.
        try
        {
            int planId = Integer.parseInt(intent.getStringExtra("pid"));
            PlanSummary picture = PictureIntentParser.parsePicture(context, intent, planId);
            if(planId == plan.id)
            {
                AppDatabaseHelper.getInstance(context).getComments().insert(picture, false);
                if(listener != null)
                {
                    listener.onCommentReceived(picture);
                }
            } else
            {
                CommentNotifications.showCommentNotification(context, picture);
            }
        }
        catch(Exception exception)
        {
            AppLog.error("PictureReceiver", exception.getMessage());
        }
        finally
        {
            abortBroadcast();
        }
    }

}
