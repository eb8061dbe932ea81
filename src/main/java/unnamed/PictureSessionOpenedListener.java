/*
 * First step of the picture chain succeeded. The returned session id is stored on the manager, and
 * the temporary image file is uploaded under it, with PictureSentListener and
 * PictureSendErrorListener handling the reply.
 */
package unnamed;

import com.zaldebex.activities.detail.CommentFieldFragment;

import java.io.File;

final class PictureSessionOpenedListener implements SuccessCallback 
{
	final CommentView view;
	final CommentsManager manager;
	final PlanSummary comment;
	
	PictureSessionOpenedListener(CommentsManager manager, CommentView view,
			PlanSummary comment)
	{
		this.manager = manager;
		this.view = view;
		this.comment = comment;
	}

	@Override
	public final void onSuccess(Object result)
	{
		AppLog.info("CommentsRenderer", "Session opened");
		
		manager.sessionId = (String)result;

		RequestManager sr = RequestManager.getInstance(manager.activity);
		// Cancels any upload still queued under the same tag first, so only the newest session's
		// upload stays pending.
		sr.cancelAll("AddPictureRequest");
		
		AddPictureRequest spr = new AddPictureRequest(manager.activity, 
				manager.sessionId, new File(CommentFieldFragment.TEMP_IMAGE_PATH), 
				new PictureSentListener(manager, view, comment),
				new PictureSendErrorListener(manager, view));

		sr.addToRequestQueue(spr, "AddPictureRequest");
	}
}
