/*
 * Finishes a successful picture send. The comment takes the upload token as its location and the
 * session id as its id, goes to the front of the manager's comments and is stored locally. The
 * plan's duration is incremented, the fragment is reset with its temporary image deleted, and the
 * session values are cleared.
 */
package unnamed;

import com.zaldebex.activities.detail.CommentFieldFragment;

final class PictureSessionClosedListener implements SuccessCallback 
{
	final CommentsManager manager;
	final PlanSummary comment;
	
	PictureSessionClosedListener(CommentsManager manager, PlanSummary comment)
	{
		this.manager = manager;
		this.comment = comment;
	}
	
	@Override
	public final void onSuccess(Object result) 
	{
		AppLog.info("CommentsRenderer", "Session closed");
		
		comment.setLocation(manager.pictureToken);
		// parseInt throws NumberFormatException when the session id is not a decimal integer,
		// which skips the rest of this method.
		comment.id = Integer.parseInt(manager.sessionId);
		
		manager.comments.add(0, comment);
		
		manager.plan.duration = manager.plan.duration + 1;
		
		manager.dataStore.getComments().insert(comment, false);

		manager.fragment.hideUploading();
		manager.fragment.resetState();
		CommentFieldFragment.deleteTempImage();
		
		manager.sessionId = null;
		manager.pictureToken = null;
		
		UserEventCounter.getInstance(manager.activity).increment("send_picture");
	}
}
