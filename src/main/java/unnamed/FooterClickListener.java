/*
 * Click handler that calls PollActivity.showAddOptionDialog for the activity it was built with.
 */
package unnamed;

import android.view.View;

import com.zaldebex.activities.PollActivity;

/** Asks for a new option of the poll. */
public final class FooterClickListener implements View.OnClickListener {

	final PollActivity activity;

	public FooterClickListener(PollActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		PollActivity.showAddOptionDialog(activity);
	}
}
