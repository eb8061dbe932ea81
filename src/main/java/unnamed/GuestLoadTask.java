/*
 * Background task that returns the comment list held in owner.app.intent, filling it from the
 * comments table for the owner's plan when it is null or empty. On the main thread it then shows
 * the comments, or reports a zero count and refreshes the views.
 */
package unnamed;

import android.os.AsyncTask;

import java.util.List;

public final class GuestLoadTask extends AsyncTask {

    final CommentsManager owner;

    private GuestLoadTask(CommentsManager commentsManager) {
        super();
        owner = commentsManager;
    }

    public GuestLoadTask(CommentsManager commentsManager, byte byte0) {
        this(commentsManager);
    }

    @Override
    protected final Object doInBackground(Object aobj[]) {
        List list = owner.app.intent;
        // The database result is stored back in owner.app.intent, so later runs reuse it while it
        // is non-empty.
        if(list == null || list.isEmpty())
        {
            CommentsAdapter databasestore = owner.dataStore.getComments();
            int i = owner.plan.id;
            owner.app.intent = databasestore.listByPlan(i);
            list = owner.app.intent;
        }
        return list;
    }

    @Override
    protected final void onPostExecute(Object obj) 
    {
        List list = (List)obj;
        boolean haveItems = list != null && !list.isEmpty();
        if(haveItems)
            owner.displayComments(list);
        else {
            if (owner.countListener != null) {
                 CommentCountListener hf = owner.countListener;
                 int count = 0;
                 hf.onCountChanged(count);
            }
           owner.refreshViews();
        }
    }
}
