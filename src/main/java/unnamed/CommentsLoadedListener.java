/*
 * Handles the server's comment list for a plan. New entries are stored locally, put at the front
 * of the manager's comments and rendered by a background build task whose OlderCommentsCallback
 * inserts the views. Whatever the response, the plan row's comments_update column is then set to
 * the current time converted to GMT.
 */
package unnamed;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

final class CommentsLoadedListener implements SuccessCallback 
{
	final CommentsManager manager;
	
	CommentsLoadedListener(CommentsManager manager)
	{
		this.manager = manager;
	}
	
	@Override
	public final void onSuccess(Object result)
	{
		List response = (ArrayList) result;
        
        // A null or empty response skips storing and rendering but still records the update time
        // below.
        if (response != null && !response.isEmpty())
        {
            List<PlanSummary> summaries = 
            		manager.dataStore.getComments().insertAll(response);
            
            manager.comments.addAll(0, summaries);

	        manager.loader = new CommentBuildTask(manager, new OlderCommentsCallback(manager), (byte) 0);
	        
	        CommentsManager.startLoader(manager.loader, summaries);
        }
        
		PlansAdapter plansAdapter = manager.dataStore.getPlans();
		int planId = manager.plan.id;

		// SimpleDateFormat uses the device's default time zone here, which is why the text is
		// passed through localToGmt before it is stored.
		String updateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
			.format(Calendar.getInstance().getTime());
		
		ContentValues updateValues = new ContentValues();
		updateValues.put("comments_update", DateUtils2.localToGmt(updateTime));
		
		// The plans row is matched by the plan id in the _id column.
		String where = BaseColumns._ID + "=" + planId;
		
		SQLiteDatabase db = plansAdapter.dbHelper.getWritableDatabase();
		db.update("plans", updateValues, where, null);
	}
}
