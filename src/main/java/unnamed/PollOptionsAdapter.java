/*
 * Lists poll options ordered by DescendingCountComparator. Each row shows the option's
 * description, its vote count, and a check icon when its id is among the selected ids. Sorting
 * runs in the constructor and again in refresh, which then tells the list to redraw. Callers
 * therefore change the options or the selection and then call refresh.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldebex.R;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;

public final class PollOptionsAdapter extends BaseAdapter {

    private LayoutInflater inflater;

    private LinkedList<Slot> options;

    /**
     * Ids of the chosen options; bindSelection tests membership on every bind.
     */
    private ArrayList<String> selectedIds;

    private Context context;

    public PollOptionsAdapter(Context context, LinkedList<Slot> options, ArrayList<String> selectedIds) {
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        this.options = options;
        this.selectedIds = selectedIds;
        this.sortOptions();
    }

    /**
     * Sorts the list in place, so the caller's list is reordered too; a null or empty list is left
     * alone.
     */
    private void sortOptions() {
        if(options != null && !options.isEmpty()) {
            Collections.sort(this.options, new DescendingCountComparator());
        }
    }

    public int getCount() {
        return this.options.size();
    }

    public Slot getOption(int position) {
        return this.options.get(position);
    }

    public long getItemId(int position) {
        // Ids are positions, so they change after each sort.
        return position;
    }

    public Object getItem(int position) {
        return this.getOption(position);
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        PollOptionViewHolder holder;

        if (row == null) {
            // A missing row is inflated and its holder cached in the tag, so recycled rows skip
            // the view lookups.
            row = this.inflater.inflate(R.layout.item_option, null);
            holder = new PollOptionViewHolder(this);
            holder.titleText = (TextView) row.findViewById(R.id.option_text);
            holder.descriptionText = (TextView) row.findViewById(R.id.option_description);
            holder.statusIcon = (ImageView) row.findViewById(R.id.option_status);
            row.setTag(holder);
        }
        else {
            holder = (PollOptionViewHolder) row.getTag();
        }

        Slot option = getOption(position);
        holder.titleText.setText(option.description);
        bindVotes(holder, option);
        bindSelection(holder, option);

        return row;
    }

    public void bindVotes(PollOptionViewHolder holder, Slot option) {
        // attendeeCount fills the votes string; for example, 3 goes into its placeholder.
        holder.descriptionText.setText(MessageFormat.format(context.getString(R.string.poll_option_votes), option.attendeeCount));
    }

    public void bindSelection(PollOptionViewHolder holder, Slot option) {
        boolean selected = selectedIds.contains(option.id);
        // INVISIBLE rather than GONE keeps the row layout the same whether or not the option is
        // selected.
        holder.statusIcon.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
    }

    public void refresh() {
        // Sorting before notifying keeps row positions in step with the new counts.
        this.sortOptions();
        this.notifyDataSetChanged();
    }
}
