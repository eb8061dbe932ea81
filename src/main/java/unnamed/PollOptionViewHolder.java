/*
 * Holds the title, vote count and selection icon views of one poll option row, and links them to
 * the adapter that created it.
 */
package unnamed;

import android.widget.ImageView;
import android.widget.TextView;

public final class PollOptionViewHolder {

    final PollOptionsAdapter adapter;

    TextView titleText;

    TextView descriptionText;

    ImageView statusIcon;

    public PollOptionViewHolder(PollOptionsAdapter adapter) {
        this.adapter = adapter;
    }
}
