/*
 * Reads the stored polls of the fragment's page from the database off the main thread and shows
 * them only if the fragment has no polls yet.
 */
package unnamed;

import android.content.Context;
import android.os.AsyncTask;

import com.zaldebex.fragments.PollsFragment;

import java.util.LinkedHashMap;

public final class PollsLoadTask extends AsyncTask<Object, Object, Object> {

    final PollsFragment fragment;
    private Context context;

    public PollsLoadTask(PollsFragment fragment, Context context) {
        super();
        this.fragment = fragment;
        this.context = context;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        PollsAdapter pollVotes = AppDatabaseHelper.getInstance(this.context).getPollVotes();
        LinkedHashMap<String, Day> data = pollVotes.getPollsByPlan(PollsFragment.getPageId(this.fragment));
        // Each poll gets its options in a separate database query, one per poll.
        for (Day poll : data.values()) {
            poll.setSlots(pollVotes.getPollOptions(poll.id));
        }

        return data;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected final void onPostExecute(Object object) {
        LinkedHashMap<String, Day> polls = (LinkedHashMap<String, Day>) object;
        // Polls already set on the fragment, for example by a server response that arrived first,
        // take precedence: the stored ones are then dropped and the adapter is only refreshed.
        if ((PollsFragment.getPolls(this.fragment) == null) || (PollsFragment.getPolls(this.fragment).isEmpty())) {
            // If the fragment has none and the database has, say, 3 polls for the page, those 3
            // are shown; with 0 the empty view appears.
            if (!polls.isEmpty()) {
                PollsFragment.setPolls(this.fragment, polls);
                PollsFragment.hideEmptyView(this.fragment);
                PollsFragment.setupList(this.fragment);
            } else {
                PollsFragment.showEmptyView(this.fragment);
            }
        } else if (PollsFragment.getAdapter(this.fragment) != null) {
            PollsFragment.getAdapter(this.fragment).notifyDataSetChanged();
        }
    }
}
