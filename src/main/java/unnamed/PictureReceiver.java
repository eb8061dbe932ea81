package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receiver for an ordered broadcast carrying a picture. It routes the picture the same way
 * CommentReceiver routes comments.
 */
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
        try
        {
            String s = intent.getStringExtra("pid");
            int i = Integer.parseInt(s);
            PlanSummary planview = PictureIntentParser.parsePicture(context, intent, i);
            // Pictures for the shown plan are saved and passed to the listener. Others only raise
            // a notification.
            if(i == plan.id)
            {
                AppDatabaseHelper appdatabasehelper = AppDatabaseHelper.getInstance(context);
                appdatabasehelper.getComments().insert(planview, false);
                if(listener != null)
                {
                    CommentListener commentlistener1 = listener;
                    commentlistener1.onCommentReceived(planview);
                }
            } else
            {
                Context context3 = context;
                CommentNotifications.showCommentNotification(context3, planview);
            }
        }
        catch(Exception exception)
        {
            String s1 = exception.getMessage();
            AppLog.error("PictureReceiver", s1);
        }
        finally
        {
            // Runs on success and failure alike, so no lower-priority receiver sees the broadcast.
            abortBroadcast();
        }
    }

}
