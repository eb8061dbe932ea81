/*
 * Handles picks from the attach popup. The camera and gallery items start the matching capture on
 * the owner's fragment, and the detach item resets the fragment's state and deletes the temporary
 * image.
 */
package unnamed;

import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.widget.PopupMenu;
import com.zaldebex.R;
import com.zaldebex.activities.detail.CommentFieldFragment;

final class AttachMenuItemListener implements PopupMenu.OnMenuItemClickListener 
{
	final AttachClickListener owner;
	
	AttachMenuItemListener(AttachClickListener owner)
	{
		this.owner = owner;
	}
	
	@Override
	public final boolean onMenuItemClick(MenuItem item) 
	{
		switch (item.getItemId())
		{
		case R.id.menu_action_attach_camera:
			CommentFieldFragment.launchCamera(owner.fragment);
			break;
		case R.id.menu_action_attach_gallery:
			CommentFieldFragment.launchGallery(owner.fragment);
			break;
		case R.id.menu_action_detach:
			owner.fragment.resetState();
			CommentFieldFragment.deleteTempImage();
		}
		
		// Returns true for every item, including ids the switch does not match, so the popup
		// treats each click as handled.
		return true;
	}
	

}
