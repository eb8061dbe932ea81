/*
 * Background task that turns a list of PlanSummary items into CommentView objects through the
 * owning CommentsManager. It hands a non-empty result to a ResultCallback on the main thread.
 * doInBackground loads the profile bitmap once and reuses it for every view.
 */
package unnamed;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class CommentBuildTask extends AsyncTask {

	final CommentsManager owner;
	private ResultCallback callback;

    /**
     * The byte argument is ignored; this constructor only forwards to the private one.
     */
    CommentBuildTask(CommentsManager commentsmanager, ResultCallback resultcallback, byte byte0)
    {
        this(commentsmanager, resultcallback);
    }
	
    @Override
    protected final Object doInBackground(Object aobj[])
    {
        Object obj;
        obj = null;
        List<?>[] alist = (List[])aobj;
        // Only the first list passed to execute is used; a missing, null or empty list leaves the
        // result null, so no callback runs.
        if (alist != null && alist.length > 0)
        {
	        List<?> list = alist[0];
	        boolean hasEntries = list != null && !list.isEmpty();
	        if(hasEntries)
	        {
	            obj = new ArrayList();
	            Iterator iterator = list.iterator();
	            Bitmap bitmap = CommentsManager.loadProfileBitmap();
	            
	            while(iterator.hasNext()) 
	            {
	                // Each element must be a PlanSummary, or the cast throws on the worker thread.
	                PlanSummary commenttorender = (PlanSummary)iterator.next();
	                CommentView commentview = owner.createCommentView(commenttorender, bitmap);
	                ((ArrayList) (obj)).add(commentview);
	            }
	        }
        } 
        return obj;
    }

    @Override
    protected final void onPostExecute(Object obj)
    {
        List list = (List)obj;
        boolean hasResults = callback != null && list != null && !list.isEmpty();
        if(hasResults)
            callback.onResult(list);
    }
    
    private CommentBuildTask(CommentsManager commentsmanager, ResultCallback resultcallback)
    {
    	super();
    	owner = commentsmanager;
        callback = resultcallback;
    }

}
