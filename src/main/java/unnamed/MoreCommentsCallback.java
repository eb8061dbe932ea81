/*
 * Appends a further batch of built views at index childCount - 1, just before the container's last
 * child. It then updates viewCount and views, refreshes the times and clears sendingPicture.
 */
package unnamed;

import java.util.List;

final class MoreCommentsCallback implements ResultCallback
{
	final CommentsManager manager;
	
	MoreCommentsCallback(CommentsManager manager)
	{
		this.manager = manager;
	}
	
	@Override
	public final void onResult(List<CommentView> result)
	{
		// With 10 children, the first view goes to index 9, ahead of the current last child, and
		// the next goes to 10.
		int index = manager.container.getChildCount() - 1;

        for (CommentView view : result)
		{
            manager.container.addView(view, index++);
			view.loadAvatar();
			
			if (view instanceof CommentPictureView)
	        {
	        	((CommentPictureView)view).displayPicture();
	        }
		}
        
        manager.viewCount += result.size();
        manager.refreshViews();
        
        manager.views.addAll(result);
        
        manager.sendingPicture = false;
	}
}
