/*
 * Error callback for the comments fetch; it ignores the error and leaves the comments already
 * shown in place.
 */
package unnamed;

final class CommentsLoadErrorListener implements ErrorCallback 
{
	final CommentsManager manager;
	
	CommentsLoadErrorListener(CommentsManager manager)
	{
		this.manager = manager;
	}
	
	@Override
	public final void onError(RequestError error)
	{
		
	}
}
