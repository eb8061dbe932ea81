/*
 * Second step of the picture chain. After the upload succeeds it stores the returned token on the
 * manager and queues a close-session request for the manager's sessionId, whose callbacks finish
 * or undo the comment.
 */
package unnamed;

final class PictureSentListener implements SuccessCallback 
{
	final CommentsManager manager;
	final CommentView view;
	final PlanSummary comment;
	
	PictureSentListener(CommentsManager manager, CommentView view,
			PlanSummary comment)
	{
		this.manager = manager;
		this.view = view;
		this.comment = comment;
	}
	
	@Override
	public final void onSuccess(Object result) 
	{
		AppLog.info("CommentsRenderer", "Picture sent");
		manager.pictureToken = (String)result;

		CloseSessionRequest cpr = new CloseSessionRequest(manager.activity, 
				manager.sessionId, new PictureSessionClosedListener(manager, comment),
				new PictureSessionCloseErrorListener(manager, view));

		RequestManager sr = RequestManager.getInstance(manager.activity);
		sr.addToRequestQueue(cpr, "CommentsRenderer");
	}
}
