/*
 * Inserts views built from newly fetched comments at the top of the list, starting at footerIndex,
 * and puts them at the front of views. It then reports the comment count, which
 * CommentsLoadedListener has already raised.
 */
package unnamed;

import java.util.List;

final class OlderCommentsCallback implements ResultCallback 
{
	final CommentsManager manager;
	
	OlderCommentsCallback(CommentsManager manager)
	{
		this.manager = manager;
	}
	
	@Override
	public final void onResult(List<CommentView> result)
	{
		manager.views.addAll(0, result);
        
        int footerIndex = manager.footerIndex;

        for (CommentView view : result)
		{
            // Counting up from footerIndex keeps the batch in its given order.
            manager.container.addView(view, footerIndex++);
			view.loadAvatar();
			
			if (view instanceof CommentPictureView)
	        {
	        	((CommentPictureView)view).displayPicture();
	        }
		}

        manager.viewCount += result.size();
        manager.refreshViews();
        
        if (manager.countListener != null)
        {
        	manager.countListener.onCountChanged(manager.comments.size());
        }
	}
}
