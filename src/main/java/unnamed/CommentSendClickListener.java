/*
 * Sends the typed comment either as a picture upload or as a plain text post. It builds a
 * PlanSummary, clears the input, adds a view to the list at once and queues a network request
 * whose callbacks later confirm or remove that view. A picture goes through a chain of requests:
 * open a session, upload the file, close the session. Text goes through a single add request.
 */
package unnamed;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;

import com.zaldebex.activities.detail.CommentFieldFragment;

import java.util.Calendar;

public final class CommentSendClickListener implements View.OnClickListener 
{
	final CommentFieldFragment fragment;
	
	public CommentSendClickListener(CommentFieldFragment fragment)
	{
		this.fragment = fragment;
	}
	
	@Override
	public final void onClick(View v) 
	{
		CommentsManager receiver = CommentFieldFragment.attachmentHandlerOf(fragment);
		
		// Without a CommentsManager there is nowhere to show or send the comment, so the click
		// does nothing.
		if (receiver != null)
		{
			String text = CommentFieldFragment.commentInputOf(fragment).getText().toString();
			BaseActivity2 context = CommentFieldFragment.hostActivityOf(fragment);
	
			String userId = PreferenceStore.getUserId(context);
			
			int categoryId = CommentFieldFragment.presenterOf(fragment).id;
			
			// Type 2 marks a picture comment and 1 a text comment;
			// CommentsManager.createCommentView builds a plain CommentView only for 1.
			int type;
			
			if (CommentFieldFragment.hasPhoto(fragment))
			{
				type = 2;
			}
			else
			{
				type = 1;
			}
			
			PlanSummary comment = new PlanSummary();
			comment.category = type;
			comment.title = text;
			comment.date = Calendar.getInstance();
			comment.visits = categoryId;
			comment.owner = userId;
			
			// A picture is sent even when the text is empty, while a text-only comment needs
			// non-empty text.
			if (CommentFieldFragment.hasPhoto(fragment))
			{
				CommentsManager pr =
						CommentFieldFragment.attachmentHandlerOf(fragment);
				pr.fragment = fragment;
				
				pr.fragment.clearText();
				// The count shown is one ahead of the comments list because the new comment joins
				// that list only when the server confirms it.
				pr.fragment.onCountChanged(pr.comments.size() + 1);
				pr.fragment.hideKeyboard();
				pr.fragment.resetState();
				pr.fragment.showUploading();
				
				Bitmap profileBitmap = CommentsManager.loadProfileBitmap();
				CommentView view = pr.createCommentView(comment, profileBitmap);
				// Passing true makes addCommentView show the local temporary image instead of
				// loading the picture from the comment.
				pr.addCommentView(view, true);
				
				RequestManager rm = RequestManager.getInstance(pr.activity);
				// Cancels any open-session request still queued under this tag, so a repeated tap
				// leaves only the newest one pending.
				rm.cancelAll("OpenPictureSessionRequest");
				OpenSessionRequest request = new OpenSessionRequest(pr.activity, 
						pr.plan.id, comment.title, 
						new PictureSessionOpenedListener(pr, view, comment),
						new PictureSessionOpenErrorListener(pr, view));
				rm.addToRequestQueue(request, "OpenPictureSessionRequest");
			}
			else
			if (!TextUtils.isEmpty(text))
			{
				CommentsManager tr = CommentFieldFragment.attachmentHandlerOf(fragment);
				tr.fragment = fragment;
				
				tr.fragment.clearText();
				tr.fragment.onCountChanged(tr.comments.size() + 1);
				tr.fragment.hideKeyboard();
				tr.fragment.showUploading();
				
				Bitmap profileBitmap = CommentsManager.loadProfileBitmap();
				CommentView view = tr.createCommentView(comment, profileBitmap);
				tr.addCommentView(view, false);
				
				AddCommentRequest request = new AddCommentRequest(tr.activity, 
						tr.plan.id, comment.title, 
						new CommentPostedListener(tr, view),
						new CommentPostErrorListener(tr, view));
	
				RequestManager r = RequestManager.getInstance(tr.activity);
				r.addToRequestQueue(request, "CommentRequest");
			}
		}
	}

}
