/*
 * Watches the comment input. When a change inserts exactly one character, it notifies the
 * fragment's image handler if one exists; the before and after hooks do nothing.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

import com.zaldebex.activities.detail.CommentFieldFragment;

public final class CommentTextWatcher implements TextWatcher 
{
	final CommentFieldFragment fragment;
	
	public CommentTextWatcher(CommentFieldFragment fragment)
	{
		this.fragment = fragment;
	}
	
	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count,
			int after) 
	{
		
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before,
			int count)
	{
		// count is the number of characters just inserted, so deletions (count 0) and pastes of
		// several characters do not notify.
		if (count == 1)
		{
			if (CommentFieldFragment.imageHandlerOf(fragment) != null)
			{
				CommentFieldFragment.imageHandlerOf(fragment).notifyChanged();
			}
		}
	}

	@Override
	public final void afterTextChanged(Editable s) 
	{

	}

}
