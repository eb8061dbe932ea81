/*
 * Starts the add-poll flow of PollsFragment when its button is clicked.
 */
package unnamed;

import android.view.View;

import com.zaldebex.fragments.PollsFragment;

public final class PollsButtonClickListener implements View.OnClickListener {

    final PollsFragment fragment;

    public PollsButtonClickListener(PollsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        PollsFragment.launchAddPoll(this.fragment);
    }
}
