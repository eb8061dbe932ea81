/*
 * Opens the poll screen for a tapped row of the polls list, passing the poll id and the fragment's
 * color.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.zaldebex.activities.PollActivity;
import com.zaldebex.fragments.PollsFragment;

public final class PollItemClickListener implements AdapterView.OnItemClickListener {

    final PollsFragment fragment;

    public PollItemClickListener(PollsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        // Positions at or past the adapter's count are ignored, so only rows backed by a poll
        // start the screen.
        if (position < PollsFragment.getAdapter(this.fragment).getCount()) {
            Day day = PollsFragment.getAdapter(this.fragment).getPoll(position);
            // The fragment's host activity serves as the context for both the intent and
            // startActivity.
            Context context = this.fragment.activity;
            int color = PollsFragment.getColor(this.fragment);
            Intent intent = new Intent(context, PollActivity.class);
            intent.putExtra("poll_id", day.id);
            intent.putExtra("color", color);
            context.startActivity(intent);
        }
    }
}
