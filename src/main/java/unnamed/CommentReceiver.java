package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

/**
 * Receiver for an ordered broadcast carrying a text comment. It stores the comment when it belongs
 * to the shown plan and otherwise shows a notification.
 */
public final class CommentReceiver extends BroadcastReceiver {

	private Context context;
	private Plan plan;
	private CommentListener commentListener;

	public CommentReceiver(Context context1, Plan plan1, CommentListener commentlistener)
    {
		context = context1;
	    plan = plan1;
	    commentListener = commentlistener;
	}

   @Override
   public final void onReceive(Context context1, Intent intent)
    {
        try
        {
            String s = intent.getStringExtra("pid");
            // A missing or non-numeric pid throws here. The broadcast is logged and dropped.
            int i = Integer.parseInt(s);
            String s2 = PreferenceStore.getUserId(context);
            String s3 = intent.getStringExtra("cid");
            String s4 = intent.getStringExtra("cdate");
            String s5 = intent.getStringExtra("uid");
            String s6 = intent.getStringExtra("uname");
            String s7 = intent.getStringExtra("upic");
            String s8 = intent.getStringExtra("ctext");
            String s9 = s5;
            Map map = ContactsManager.getInstance(context).getContactsByUserId();
            String s10 = s9;
            // The author is looked up by user id among the cached contacts.
            Contact contact = (Contact)map.get(s10);
            // unknown author: store a minimal contact built from the broadcast
            if(contact == null)
            {
                Contact contact1 = new Contact();
                String s12 = s9;
                contact1.setMeetsId(s12);
                String s14 = s6;
                contact1.setNativeName(s14);
                String s16 = s7;
                contact1.setPictureId(s16);
                contact1.selected = false;
                // The current user's own contact is not saved or cached. A missing uid throws here
                // and drops the comment.
                boolean flag2 = s9.equals(s2);
                boolean flag3 = !flag2;
                if(flag3)
                {
                    AppDatabaseHelper appdatabasehelper = AppDatabaseHelper.getInstance(context);
                    appdatabasehelper.getContacts().insert(contact1, true);
                    ContactsManager.getInstance(context).cacheContact(contact1);
                }
            }
            // The comment reuses PlanSummary fields: owner is the author, id the comment id,
            // visits the plan id and title the text. Category is 1 here and 2 for pictures.
            PlanSummary planview = new PlanSummary();
            String s18 = s9;
            planview.owner = s18;
            String s20 = s3;
            int j = Integer.parseInt(s20);
            planview.id = j;
            planview.visits = i;
            String s22 = s8;
            planview.title = s22;
            planview.category = 1;
            String s24 = s4;
            // An unparseable date is logged, and the comment keeps its default date.
            try
            {
                String s26 = DateUtils2.gmtToLocal(s24);
                Calendar calendar = Calendar.getInstance();
                String s28 = s26;
                // Expects the converted local time in this pattern, parsed with the default
                // locale.
                String s29 = "yyyy-MM-dd HH:mm:ss";
                SimpleDateFormat simpledateformat = new SimpleDateFormat(s29);
                Date date = simpledateformat.parse(s28);
                calendar.setTime(date);
                Calendar calendar1 = calendar;
                planview.date = calendar1;
            }
            catch(Exception exception)
            {
                String s31 = exception.getMessage();
                AppLog.error("IntentToCommentConverter", s31);
            }
            // Only comments for the shown plan are saved here. Other comments raise a notification
            // and are not saved.
            if(i == plan.id)
            {
                Context context4 = context;
                AppDatabaseHelper appdatabasehelper3 = AppDatabaseHelper.getInstance(context4);
                PlanSummary planview2 = planview;
                appdatabasehelper3.getComments().insert(planview2, false);
                if(commentListener != null)
                {
                        CommentListener commentlistener = commentListener;
                        commentlistener.onCommentReceived(planview2);
                }
            } else
            {
                Context context6 = context;
                PlanSummary planview3 = planview;
                CommentNotifications.showCommentNotification(context6, planview3);
            }
        }
        catch(Exception exception2)
        {
            String s33 = exception2.getMessage();
            AppLog.error("CommentReceiver", s33);
        }
        finally
        {
            // Runs on failure too, so lower-priority receivers never get this ordered broadcast.
            abortBroadcast();
        }
    }

}
