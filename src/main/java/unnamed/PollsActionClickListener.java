/*
 * Starts the add-poll flow of PollsFragment when its view is clicked.
 */
package unnamed;

import android.view.View;

import com.zaldebex.fragments.PollsFragment;

public final class PollsActionClickListener implements View.OnClickListener {

    final PollsFragment fragment;

    public PollsActionClickListener(PollsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        PollsFragment.launchAddPoll(this.fragment);
    }
}
