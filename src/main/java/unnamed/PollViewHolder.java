/*
 * Caches a poll row's two text views for PollListAdapter.getView.
 */
package unnamed;

import android.widget.TextView;

final class PollViewHolder {

    PollViewHolder(PollListAdapter pollListAdapter) {
        this.adapter = pollListAdapter;
    }

    public TextView description;
    public TextView text;

    final PollListAdapter adapter;
}
