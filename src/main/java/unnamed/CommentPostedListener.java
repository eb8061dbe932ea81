/*
 * Completes a text-comment post. The returned PlanSummary fills the view already on screen, goes
 * to the front of the manager's views and comments lists and is stored locally, then the analytics
 * counters are bumped and the uploading indicator is hidden.
 */
package unnamed;

final class CommentPostedListener implements SuccessCallback 
{
	final CommentView view;
	final CommentsManager manager;
	
	CommentPostedListener(CommentsManager manager, CommentView view)
	{
		this.manager = manager;
		this.view = view;
	}

	@Override
	public final void onSuccess(Object result)
	{
		PlanSummary p = (PlanSummary)result;
		view.setComment(p);

		// Index 0 keeps both lists newest-first, as onCommentReceived does.
		manager.views.add(0, view);
        manager.comments.add(0, p);
        
        manager.dataStore.getComments().insert(p, false);
        MixpanelManager.getInstance(manager.activity.getApplicationContext())
        	.trackWithProperty("Comment sent", "idPlan", manager.plan.id);
        
        MixpanelManager.getInstance(manager.activity.getApplicationContext()).incrementCounter("Comments sent");
        
        UserEventCounter.getInstance(manager.activity).increment("write_comment");
        
        manager.fragment.hideUploading();
	}
}
