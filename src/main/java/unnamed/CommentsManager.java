/*
 * Holds one plan's comments and their views inside a LinearLayout. It keeps two newest-first
 * lists, comments and views, together with viewCount, and inserts views just above a bottom spacer
 * whose index is footerIndex. displayComments renders up to 20 stored comments on a background
 * CommentBuildTask; the callback classes then add views, fetch newer comments and report counts,
 * while the send and picture listeners change the same fields directly.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zaldebex.R;
import com.zaldebex.activities.detail.CommentFieldFragment;
import com.zaldebex.application.MeetsApplication;

import java.util.ArrayList;
import java.util.List;

public final class CommentsManager implements CommentListener 
{
	/**
	 * Path of the user's profile photo on external storage; loadProfileBitmap reads it to give the
	 * user's own sent comments an avatar.
	 */
	private static final String PROFILE_PHOTO_PATH = 
			Environment.getExternalStorageDirectory() + "/Zaldebex/profile.jpg";
	
	public Activity activity;
	
	Plan plan;
	
	public List<PlanSummary> comments;
	public List<CommentView> views;
	
	LinearLayout container;

	public GuestLoadTask header;
	public CommentReceiver attachHandler;
	public CommentBuildTask loader;
	public PictureReceiver mediaHandler;

	public CommentCountListener countListener;

	/**
	 * Index of the spacer in the container. Inserting at this fixed index puts each new view above
	 * the ones added before it, so the newest appears first.
	 */
	int footerIndex;
	/**
	 * Number of comment views currently in the container; it rises as views are added and the
	 * error listeners lower it.
	 */
	int viewCount = 0;
	
	public CommentFieldFragment fragment;
	
	/**
	 * sessionId and pictureToken carry server values between the steps of a picture upload and are
	 * cleared once the session closes.
	 */
	String sessionId;
	String pictureToken;
	
	boolean sendingPicture;
	
	AppDatabaseHelper dataStore;
	MeetsApplication app;
	
	private String userToken;
	
	public CommentsManager(Activity context, Plan plan, LinearLayout container)
	{
		this.activity = context;
		this.plan = plan;
		this.container = container;

		attachHandler = new CommentReceiver(activity, this.plan, this);
		mediaHandler = new PictureReceiver(activity, this.plan, this);
		views = new ArrayList<CommentView>();
		comments = new ArrayList<PlanSummary>();
		
		// Read before the spacer is added, so it becomes the spacer's own index; for example, a
		// container with 3 children gets the spacer at index 3.
		footerIndex = container.getChildCount();
		
		if (this.container != null)
		{
			View footer = new View(activity);
			int height = activity.getResources()
					.getDimensionPixelSize(R.dimen.comments_bottom_padding);

			footer.setLayoutParams(new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, height));
			this.container.addView(footer, footerIndex);
		}

		dataStore = AppDatabaseHelper.getInstance(activity);
		app = (MeetsApplication)activity.getApplicationContext();
		
		// Comments carry their author's user id, which CommentView compares with this.
		userToken = PreferenceStore.getUserId(activity);
	}

	final void displayComments(List<PlanSummary> allComments)
	{
		// The full list replaces comments, so the count reported below covers every stored comment
		// even when only the first page is rendered.
		comments = allComments;
		
		// Only the first 20 comments are rendered initially
		List<PlanSummary> firstPage = allComments.size() > 20 
				? allComments.subList(0, 20) : allComments;
		
		// The task builds the views off the UI thread; InitialCommentsCallback then adds them and
		// fetches newer comments.
		loader = new CommentBuildTask(this, new InitialCommentsCallback(this), (byte) 0);
		startLoader(loader, firstPage);
		
		if (countListener != null)
		{
			countListener.onCountChanged(comments.size());
		}
	}

    /**
     * Places the view at footerIndex and starts its avatar load. For a picture comment it shows
     * the local temporary image when cheat is true, or the comment's own picture otherwise.
     * Callers handle adding the view to views.
     */
    final void addCommentView(CommentView view, boolean cheat)
    {
    	container.addView(view, footerIndex);
        view.loadAvatar();
        
        if (view instanceof CommentPictureView)
        {
        	if (cheat)
        	{
            	CommentPictureView pv = (CommentPictureView)view;
            	String tempImagePath = CommentFieldFragment.TEMP_IMAGE_PATH;
            	
            	try
            	{
            		// Decoding a large image can throw OutOfMemoryError; it is caught and logged
            		// so the comment still appears without its picture.
            		pv.pictureView.setImageBitmap(BitmapFactory.decodeFile(tempImagePath));
            	}
            	catch (OutOfMemoryError ex)
            	{
            		AppLog.error("CommentPictureView", ex.getMessage());
            	}
        	}
        	else
        	{
        		((CommentPictureView)view).displayPicture();
        	}
        }
        
        viewCount++;
        refreshViews();
    }
    
    /**
     * Adds a comment that arrives from elsewhere to the front of both lists, shows its view
     * without a profile bitmap and reports the new count.
     */
    @Override
    public final void onCommentReceived(PlanSummary comment) 
    {
        CommentView view = createCommentView(comment, null);
        
        comments.add(0, comment);
               
		views.add(0, view);
		addCommentView(view, false);
		
        if (countListener != null)
        {
            countListener.onCountChanged(comments.size());
        }
        
       	refreshViews();
    }

    final CommentView createCommentView(PlanSummary comment, 
    		Bitmap profileBitmap) 
    {
        CommentView view;
        
        // Only category 1 gives a plain text view; any other value, such as 2 for pictures, gives
        // a CommentPictureView.
        if (comment.category == 1)
        {
            view = new CommentView(activity, comment, userToken, 
            		profileBitmap, plan.getCategoryColor(activity));
        }
        else
        {
            view = new CommentPictureView(activity, comment, userToken, 
            		profileBitmap, plan.getCategoryColor(activity));
        }
        
        return view;
	}

	/**
	 * Recomputes each view's displayed time; it is called after each insertion so the shown times
	 * are current.
	 */
	final void refreshViews() 
    {
    	if (views != null)
    	{
    		for (CommentView view : views)
    		{
    			view.refreshTime();
    		}	
    	}
    }

	/**
	 * From API 11 on, AsyncTask.execute runs tasks one at a time, so the thread pool executor is
	 * chosen to let loaders run in parallel; older versions use execute.
	 */
	static void startLoader(CommentBuildTask loader, 
				List<PlanSummary> content)
    {
    	if (Build.VERSION.SDK_INT >= 11)
    	{
    		loader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new List[] { content });
    	}
    	else
    	{
    		loader.execute(new List[] { content });
    	}
    }

	/**
	 * Returns null when the photo cannot be read, since decodeFile returns null for a missing or
	 * undecodable file; any exception is logged and also gives null.
	 */
	static Bitmap loadProfileBitmap()
	{
		Bitmap b = null;
		
		try
		{
			b = BitmapFactory.decodeFile(PROFILE_PHOTO_PATH);
		}
		catch (Exception ex)
		{
			AppLog.error("CommentsRenderer", ex.getMessage());
		}
		
		return b;
	}
}
