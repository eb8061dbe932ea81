/*
 * Handles a failed picture upload: it logs the error, removes the view shown for the comment,
 * decrements viewCount and hides the uploading indicator.
 */
package unnamed;

final class PictureSendErrorListener implements ErrorCallback 
{
	final CommentsManager manager;
	final CommentView view;
	
	PictureSendErrorListener(CommentsManager manager, CommentView view)
	{
		this.manager = manager;
		this.view = view;
	}
	
	@Override
	public final void onError(RequestError error)
	{
		AppLog.error("CommentsRenderer", "Error sending picture: " + error.getMessage());
		
		manager.container.removeView(view);
		manager.viewCount--;
		manager.fragment.hideUploading();
	}
}
