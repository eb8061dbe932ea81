/*
 * ActionMode callback that does its work only when the mode ends. Depending on GroupActivity's
 * back-pressed flag, it either rebinds the group's details or saves the group, then clears the
 * flag and leaves edit mode.
 */
package unnamed;

import com.actionbarsherlock.view.ActionMode;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.zaldebex.activities.GroupActivity;

/** Editing a group: when the edit ends the group is saved, or put back when it ended with back. */
public final class GroupActionModeCallback implements ActionMode.Callback {

	private final GroupActivity activity;

	public GroupActionModeCallback(GroupActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onCreateActionMode(ActionMode mode, Menu menu) {
		return true;
	}

	@Override
	public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
		// Returning false tells the framework that the menu was not changed.
		return false;
	}

	@Override
	public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
		// Returning false means no menu item is handled here.
		return false;
	}

	@Override
	public void onDestroyActionMode(ActionMode mode) {
		if (GroupActivity.isBackPressed(activity)) {
			GroupActivity.bindGroupDetails(activity);
		} else {
			GroupActivity.saveGroup(activity);
		}
		// The flag is cleared after it is read, so the next edit starts with it unset and ends
		// with a save unless back is pressed again.
		GroupActivity.clearBackPressed(activity);
		GroupActivity.exitEditMode(activity);
	}
}
