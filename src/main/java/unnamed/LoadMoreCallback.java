/*
 * Scroll-end handler that builds views for the next page of comments in the background. The
 * renderer's sendingPicture flag keeps a second page load from starting while one is marked busy.
 */
package unnamed;

import com.zaldebex.activities.detail.DetailActivity;

import java.util.List;

public final class LoadMoreCallback implements ScrollEndListener {

	final DetailActivity activity;
	
	public LoadMoreCallback(DetailActivity detailActivity) {
		activity = detailActivity;
	}

	@Override
	public final void onScrollEnd()
    {
        CommentsManager commentsrenderer = DetailActivity.getCommentsRenderer(activity);
        // While sendingPicture is true, scroll-end events are ignored.
        if(!commentsrenderer.sendingPicture)
        {
            commentsrenderer.sendingPicture = true;
            if(commentsrenderer.comments.size() > commentsrenderer.viewCount)
            {
                // next page holds up to 20 comments, cut short at the end of the list
                boolean flag = false;
                int i = commentsrenderer.viewCount;
                // Example: 45 comments and a viewCount of 40 give 40 + 20 = 60, which is more than
                // 45, so the page is subList(40, 45), five comments.
                if(commentsrenderer.viewCount + 20 > commentsrenderer.comments.size())
                    flag = true;
                int j;
                List<PlanSummary> alist;
                if(!flag)
                {
                    j = commentsrenderer.viewCount + 20;
                } else
                {
                    j = commentsrenderer.comments.size();
                }
                alist = commentsrenderer.comments.subList(i, j);
                CommentBuildTask buildtask = new CommentBuildTask(commentsrenderer, new MoreCommentsCallback(commentsrenderer), (byte)0);
                // The task is kept in loader so the renderer holds a reference to the running
                // load.
                commentsrenderer.loader = buildtask;
                CommentsManager.startLoader(commentsrenderer.loader, alist);
            }
        }
    }

}
