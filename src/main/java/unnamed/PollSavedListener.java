/*
 * Handles a successfully created poll. It stores the poll in the shared cache and the database,
 * adds it to the fragment's list, and redraws. It then records an analytics event before stopping
 * the spinner.
 */
package unnamed;

import com.zaldebex.fragments.PollsFragment;

import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public final class PollSavedListener implements SuccessCallback {

    final PollsFragment fragment;

    public PollSavedListener(PollsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onSuccess(Object response) {
        Day poll = (Day) response;
        PollCache cache = PollCache.getInstance();
        if (cache.entries == null) {
            cache.entries = new LinkedHashMap<>();
        }
        // A poll id already in the cache keeps its first entry; the fragment's map below
        // overwrites any entry with the same id.
        if ((poll != null) && (!cache.entries.containsKey(poll.id))) {
            cache.entries.put(poll.id, poll);
        }
        AppDatabaseHelper.getInstance(this.fragment.activity).getPollVotes().insertPoll(poll);
        if (PollsFragment.getPolls(this.fragment) == null) {
            // A LinkedHashMap keeps insertion order, so a newly created poll goes after the polls
            // already listed.
            PollsFragment.setPolls(this.fragment, new LinkedHashMap<String, Day>());
        }
        PollsFragment.getPolls(this.fragment).put(poll.id, poll);
        // The list is rebuilt from the map and the empty view hidden, since there is now at least
        // one poll.
        PollsFragment.setupList(this.fragment);
        PollsFragment.hideEmptyView(this.fragment);
        BaseActivity2 activity = this.fragment.activity;
        String planId = PollsFragment.getPageId(this.fragment);
        String pollId = poll.id;
        // The event carries the page id as planId and the new poll's id; if building the JSON
        // fails, the error is only logged and the spinner still stops.
        try {
            JSONObject properties = new JSONObject();
            properties.put("planId", planId);
            properties.put("pollId", pollId);
            MixpanelManager.getInstance(activity).trackEvent("New poll", properties);
        } catch (JSONException e) {
            AppLog.error("PollsTracker", e.getMessage());
        }
        PollsFragment.stopRefreshing(this.fragment);
    }
}
