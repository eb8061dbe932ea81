/*
 * Receives a comment broadcast and builds a PlanSummary of category 1 from its extras. When the
 * item belongs to the plan given at construction, it is stored and passed to the listener;
 * otherwise a notification is shown for it. An author missing from the cached contacts is stored
 * and cached first, except when the author is the current user. Any failure is logged, and the
 * broadcast is aborted in every case.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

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
   public final void onReceive(Context receiverContext, Intent intent)
    {
        try
        {
            String planIdText = intent.getStringExtra("pid");
            // A missing or non-numeric pid throws here, before any contact is stored; the outer
            // catch logs it and the finally block still aborts.
            int planId = Integer.parseInt(planIdText);
            String currentUserId = PreferenceStore.getUserId(context);
            String commentId = intent.getStringExtra("cid");
            String commentDate = intent.getStringExtra("cdate");
            String authorId = intent.getStringExtra("uid");
            String authorName = intent.getStringExtra("uname");
            String authorPicture = intent.getStringExtra("upic");
            String text = intent.getStringExtra("ctext");
            Map<String, Contact> contactsByUserId = ContactsManager.getInstance(context).getContactsByUserId();
            Contact contact = contactsByUserId.get(authorId);
            // unknown author: store a minimal contact built from the broadcast
            if(contact == null)
            {
                Contact author = new Contact();
                author.setMeetsId(authorId);
                author.setNativeName(authorName);
                author.setPictureId(authorPicture);
                author.selected = false;
                // The current user is never saved as a contact; the comment is still built and
                // delivered.
                if(!authorId.equals(currentUserId))
                {
                    AppDatabaseHelper.getInstance(context).getContacts().insert(author, true);
                    ContactsManager.getInstance(context).cacheContact(author);
                }
            }
            PlanSummary comment = new PlanSummary();
            comment.owner = authorId;
            // A non-numeric cid throws and drops the broadcast, after the author may already have
            // been stored.
            comment.id = Integer.parseInt(commentId);
            comment.visits = planId;
            comment.title = text;
            comment.category = 1;
            try
            {
                String localDate = DateUtils2.gmtToLocal(commentDate);
                Calendar calendar = Calendar.getInstance();
                // If the date is missing or unparsable, the error is logged and the comment is
                // still delivered, with no date.
                Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(localDate);
                calendar.setTime(date);
                comment.date = calendar;
            }
            catch(Exception exception)
            {
                AppLog.error("IntentToCommentConverter", exception.getMessage());
            }
            if(planId == plan.id)
            {
                AppDatabaseHelper.getInstance(context).getComments().insert(comment, false);
                if(commentListener != null)
                {
                        commentListener.onCommentReceived(comment);
                }
            } else
            {
                CommentNotifications.showCommentNotification(context, comment);
            }
        }
        catch(Exception exception)
        {
            AppLog.error("CommentReceiver", exception.getMessage());
        }
        finally
        {
            // abortBroadcast runs on success and failure alike, so an ordered broadcast goes no
            // further to lower-priority receivers.
            abortBroadcast();
        }
    }

}
