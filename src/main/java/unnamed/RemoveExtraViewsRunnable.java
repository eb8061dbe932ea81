/*
 * Trims the pickers layout down to its first three children.
 */
package unnamed;

import com.zaldebex.activities.create.CreateActivity;

public final class RemoveExtraViewsRunnable implements Runnable {
	final CreateActivity activity;

	public RemoveExtraViewsRunnable(CreateActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// Removes from the last index down so the remaining indices stay valid; with three or
		// fewer children nothing happens.
		for (int i = CreateActivity.getPickersLayout(activity).getChildCount() - 1; i >= 3; i--) {
			CreateActivity.getPickersLayout(activity).removeViewAt(i);
		}
	}
}
