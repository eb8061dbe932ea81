/*
 * Undoes the text-comment view shown before posting when the post fails: the view leaves the
 * container, viewCount drops by one and the uploading indicator is hidden.
 */
package unnamed;

final class CommentPostErrorListener implements ErrorCallback 
{
	final CommentsManager manager;
	final CommentView view;
	
	CommentPostErrorListener(CommentsManager manager, CommentView view)
	{
		this.manager = manager;
		this.view = view;
	}
	
	@Override
	public final void onError(RequestError error)
	{
		manager.container.removeView(view);
		manager.viewCount--;
		manager.fragment.hideUploading();
	}
}
