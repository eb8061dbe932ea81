/*
 * Handles a failed polls load by stopping the fragment's refresh indicator.
 */
package unnamed;

import com.zaldebex.fragments.PollsFragment;

public final class PollsLoadErrorListener implements ErrorCallback {

    final PollsFragment fragment;

    public PollsLoadErrorListener(PollsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onError(RequestError error) {
        PollsFragment.stopRefreshing(fragment);
    }
}
