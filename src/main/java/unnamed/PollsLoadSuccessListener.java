/*
 * Handles the polls returned by a server load, keyed by poll id.
 */
package unnamed;

import com.zaldebex.fragments.PollsFragment;

import java.util.LinkedHashMap;

public final class PollsLoadSuccessListener implements SuccessCallback {

    final PollsFragment fragment;

    public PollsLoadSuccessListener(PollsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    @SuppressWarnings("unchecked")
    public final void onSuccess(Object response) {
        LinkedHashMap<String, Day> polls = (LinkedHashMap<String, Day>) response;
        // A null or empty response leaves the current list and the stored polls untouched; only
        // the spinner stops.
        if ((polls != null) && !polls.isEmpty()) {
            // Storage runs in a background task while the same map is shown at once, so the list
            // does not wait for the database.
            new PollsStoreTask(this.fragment, this.fragment.activity).execute(polls);
            PollsFragment.setPolls(this.fragment, polls);
            PollsFragment.setupList(this.fragment);
            PollsFragment.hideEmptyView(this.fragment);
        }
        PollsFragment.stopRefreshing(fragment);
    }
}
