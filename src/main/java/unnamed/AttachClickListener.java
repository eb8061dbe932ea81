/*
 * Shows a popup menu anchored at the fragment's attach control when clicked. If a photo is already
 * attached it shows the detach menu, otherwise the attach menu. Item picks go to
 * AttachMenuItemListener, which reaches the fragment through this listener's field.
 */
package unnamed;

import android.view.View;

import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.widget.PopupMenu;
import com.zaldebex.R;
import com.zaldebex.activities.detail.CommentFieldFragment;

public final class AttachClickListener implements View.OnClickListener 
{
	final CommentFieldFragment fragment;
	
	public AttachClickListener(CommentFieldFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View v)
	{
		PopupMenu popup = new PopupMenu(CommentFieldFragment.activityOf(fragment), CommentFieldFragment.viewOf(fragment).findViewById(R.id.detail_field_attach));
		MenuInflater inflater = popup.getMenuInflater();
		
		int menuRes;
		
		// The photo check runs on every click, so the menu follows the current photo state rather
		// than the state when the listener was built.
		if (CommentFieldFragment.hasPhoto(fragment))
		{
			menuRes = R.menu.menu_detach;
		}
		else
		{
			menuRes = R.menu.menu_attach;
		}
		
		inflater.inflate(menuRes, popup.getMenu());
		popup.setOnMenuItemClickListener(new AttachMenuItemListener(this));
		
		popup.show();
	}	
}
