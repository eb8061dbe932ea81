/*
 * Restores the comment field once work is done: it hides the uploading indicator, makes
 * attachCount visible and notifies the fragment's image handler if one exists.
 */
package unnamed;

import android.view.View;

import com.zaldebex.activities.detail.CommentFieldFragment;

public final class FragmentShowRunnable implements Runnable
{
	final CommentFieldFragment fragment;
	
	public FragmentShowRunnable(CommentFieldFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public final void run() 
	{
		fragment.hideUploading();
		fragment.attachCount.setVisibility(View.VISIBLE);
		
		if (CommentFieldFragment.imageHandlerOf(fragment) != null)
		{
			CommentFieldFragment.imageHandlerOf(fragment).notifyChanged();
		}
	}
}
