/*
 * Handles a failed poll save by stopping the fragment's refresh indicator; nothing else changes.
 */
package unnamed;

import com.zaldebex.fragments.PollsFragment;

public final class PollSaveErrorListener implements ErrorCallback {

    final PollsFragment fragment;

    public PollSaveErrorListener(PollsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onError(RequestError error) {
        PollsFragment.stopRefreshing(this.fragment);
    }
}
