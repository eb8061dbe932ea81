/*
 * Receives the views built for the first page of stored comments and inserts them in order
 * starting at the spacer's index. It records them, then asks the server for the plan's comments,
 * which CommentsLoadedListener handles.
 */
package unnamed;

import java.util.List;

final class InitialCommentsCallback implements ResultCallback
{
	final CommentsManager manager;
	
	InitialCommentsCallback(CommentsManager manager)
	{
		this.manager = manager;
	}
	
	@Override
	public final void onResult(List<CommentView> result)
	{		
		// With no stored views nothing is added, and no server fetch is queued from here.
		if (result != null && !result.isEmpty())
		{
			int footerIndex = manager.footerIndex;

	        for (CommentView view : result)
			{
	            // Raising the index after each insert keeps the built order top to bottom, each
	            // view going below the one before it.
	            manager.container.addView(view, footerIndex++);
				view.loadAvatar();
				
				if (view instanceof CommentPictureView)
		        {
		        	((CommentPictureView)view).displayPicture();
		        }
			}

	        manager.viewCount += result.size();
	        
	    	manager.refreshViews();
	    	
	        manager.views.addAll(result);
        
	        GetCommentsRequest request = new GetCommentsRequest(manager.activity, manager.plan.id, 
	        		new CommentsLoadedListener(manager), 
	        		new CommentsLoadErrorListener(manager));
			
	        RequestManager rm = RequestManager.getInstance(manager.activity);
	        rm.addToRequestQueue(request, "CommentsRenderer");
		}
	}
}
