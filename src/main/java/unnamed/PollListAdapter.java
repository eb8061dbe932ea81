/*
 * Shows polls as rows of notes text plus a one-line summary of their options. The constructor
 * copies the map's values into a list in the map's insertion order, so positions follow that order
 * and later changes to the map are not seen. getView rebuilds the summary on every bind by
 * formatting each non-null slot with the poll_option_description pattern, its description and its
 * attendee count.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zaldebex.R;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;

public final class PollListAdapter extends BaseAdapter {

    private ArrayList<Day> polls;

    private LayoutInflater inflater;

    private Context context;

    public PollListAdapter(Context context, LinkedHashMap<String, Day> polls) {
        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.polls = new ArrayList<Day>(polls.values());
    }

    @Override
    public Object getItem(int position) {
        return getPoll(position);
    }

    public int getCount() {
        return polls.size();
    }

    public Day getPoll(int location) {
        return polls.get(location);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        PollViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_poll, null);
            holder = new PollViewHolder(this);
            holder.text = (TextView) convertView.findViewById(R.id.poll_text);
            holder.description = (TextView) convertView.findViewById(R.id.poll_description);
            convertView.setTag(holder);
        } else {
            // A recycled row already carries its holder in the tag, so no lookups are repeated.
            holder = (PollViewHolder) convertView.getTag();
        }
        Day poll = getPoll(position);
        holder.text.setText(poll.notes);
        String slots = "";
        if (poll.slots != null && !poll.slots.isEmpty()) {
            StringBuilder sb = new StringBuilder(slots);
            // Example: two slots give the first formatted option, a comma and a space, then the
            // second; the separator is left out only after the last index.
            for (int i = 0; i < poll.slots.size(); i++) {
                Slot slot = poll.slots.get(i);
                if (slot != null) {
                    sb.append(MessageFormat.format(context.getString(R.string.poll_option_description),
                            slot.description, slot.attendeeCount));
                    if (i != poll.slots.size() - 1) {
                        sb.append(", ");
                    }
                }
            }
            slots = sb.toString();
        } else {
            // A null or empty slot list shows the poll_no_options text instead.
            slots = context.getString(R.string.poll_no_options);
        }
        holder.description.setText(slots);
        return convertView;
    }
}
