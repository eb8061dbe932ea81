/*
 * Handles a failed session open: it logs the error, removes the view shown for the comment, lowers
 * viewCount and hides the uploading indicator.
 */
package unnamed;

final class PictureSessionOpenErrorListener implements ErrorCallback 
{
	final CommentsManager manager;
	final CommentView view;
	
	PictureSessionOpenErrorListener(CommentsManager manager, CommentView view)
	{
		this.manager = manager;
		this.view = view;
	}

	@Override
	public final void onError(RequestError error)
	{
		AppLog.error("CommentsRenderer", "Error opening session: " 
				+ error.getMessage());

		manager.container.removeView(view);
		manager.viewCount--;
		manager.fragment.hideUploading();
	}
}
