/*
 * Handles a failed close of the picture session: it logs the error, removes the shown view, lowers
 * viewCount and hides the uploading indicator.
 */
package unnamed;

final class PictureSessionCloseErrorListener implements ErrorCallback 
{
	final CommentsManager manager;
	final CommentView view;
	
	PictureSessionCloseErrorListener(CommentsManager manager, CommentView view)
	{
		this.manager = manager;
		this.view = view;
	}

	@Override
	public final void onError(RequestError error)
	{
		AppLog.error("CommentsRenderer", "Error closing session: " 
				+ error.getMessage());
		
		manager.container.removeView(view);
		manager.viewCount--;
		manager.fragment.hideUploading();
	}
}
