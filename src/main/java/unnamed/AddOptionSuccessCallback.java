/*
 * Takes the slot the server created, appends it to the poll PollActivity holds, and writes the
 * whole poll back through insertPoll.
 */
package unnamed;

import com.zaldebex.activities.PollActivity;

/** The new option is added to the poll, stored with it and listed. */
public final class AddOptionSuccessCallback implements SuccessCallback<Slot> {

	final PollActivity activity;

	public AddOptionSuccessCallback(PollActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(Slot option) {
		Day poll = PollActivity.getPoll(activity);
		poll.slots.add(option);
		AppDatabaseHelper.getInstance(activity).getPollVotes().insertPoll(poll);
		// The poll now has an option, so the empty view is hidden.
		PollActivity.hideEmptyView(activity);
		PollActivity.updateListView(activity);
		activity.setSupportProgressBarIndeterminateVisibility(false);
	}
}
