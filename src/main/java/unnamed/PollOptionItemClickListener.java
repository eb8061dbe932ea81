/*
 * Item click handler for the poll list. It maps the tapped position, past any headers, to an
 * option and toggles that option's id in the voted set along with its count. It then refreshes the
 * adapter and sends the vote with its new state.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zaldebex.activities.PollActivity;

/** A tap on an option votes for it, or takes the vote back; the list shows it at once. */
public final class PollOptionItemClickListener implements AdapterView.OnItemClickListener {

	final PollActivity activity;

	public PollOptionItemClickListener(PollActivity activity) {
		this.activity = activity;
	}

	@Override
	@SuppressWarnings("unchecked")
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Header rows shift the positions: with one header, position 1 is option 0.
		int index = position - ((ListView) parent).getHeaderViewsCount();
		// Taps on headers, or on rows past the last option, fall outside the options and are
		// ignored.
		if (index < 0 || index >= PollActivity.getPoll(activity).slots.size()) {
			return;
		}
		Slot option = PollActivity.getPoll(activity).slots.get(index);
		boolean voted = PollActivity.getVotedOptions(activity).contains(option.id);
		if (voted) {
			PollActivity.getVotedOptions(activity).remove(option.id);
			option.decrementCount();
		} else {
			PollActivity.getVotedOptions(activity).add(option.id);
			option.incrementCount();
		}
		PollActivity.getAdapter(activity).notifyDataSetChanged();
		// The local count changes before the vote is sent. !voted is true when a vote is being
		// added and false when it is taken back.
		PollActivity.sendVote(activity, option, !voted);
	}
}
