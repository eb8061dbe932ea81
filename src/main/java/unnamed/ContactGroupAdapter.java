package unnamed;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.makeramen.RoundedImageView;
import com.zaldebex.R;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Name-sorted contacts of a group. Rows whose username is in selectedIds show a delete mark.
 */
public final class ContactGroupAdapter extends BaseAdapter {

    private LayoutInflater inflater;

    private ArrayList<Contact> guests;
    private Activity activity;
    private int itemLayoutId;
    private ArrayList<String> selectedIds;

    @Override
    public Object getItem(int position) {
        // position must be below getCount, or the list throws.
        return getGuest(position);
    }

    /**
     * Adapter for the contacts of a group.
     *
     * @param context activity
     * @param guests  ArrayList of guests ID
     * @param selectedIds IDs of the contacts marked for removal
     */
    public ContactGroupAdapter(Activity context, ArrayList<String> guests, ArrayList<String> selectedIds) {
        this.activity = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // A null selection means nothing is marked. The list is kept by reference, so the caller's
        // later changes show on the next redraw.
        if (selectedIds != null) {
            this.selectedIds = selectedIds;
        } else {
            this.selectedIds = new ArrayList<String>();
        }

        itemLayoutId = R.layout.item_contact_group;

        // The IDs are turned into contacts through ContactsManager, then sorted by name.
        this.guests = ContactsManager.getInstance(this.activity).getContactsFromIds(guests);
        Collections.sort(this.guests, new ContactNameComparator());
    }

    /**
     * Count.
     * @return guest count
     */
    @Override
    public int getCount() {
        return guests.size();
    }

    /**
     * Get guest.
     * @param position position of the adapter
     * @return guest
     */
    public Contact getGuest(int position) {
        return guests.get(position);
    }

    /**
     * Gets the item id.
     * @param position position in the adapter
     * @return id
     */
    @Override
    public long getItemId(int position) {
        // The position is used as the id, so ids change whenever the list is reloaded or
        // re-sorted.
        return position;
    }

    /**
     * Renders the guest in a list item.
     * @param position position in the adapter
     * @param convertView view
     * @param parent parent
     * @return newly created view
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        ContactGroupViewHolder holder;

        if (row == null) {
            row = inflater.inflate(itemLayoutId, null);
            holder = new ContactGroupViewHolder();
            holder.photo = (RoundedImageView) row.findViewById(R.id.contact_item_photo);
            holder.statusIcon = (ImageView) row.findViewById(R.id.contact_status);
            // The status text is hidden, and the icon slot serves as the removal mark.
            holder.statusIcon.setImageResource(R.drawable.icon_blocked);
            holder.name = (TextView) row.findViewById(R.id.contact_item_name);

            row.findViewById(R.id.contact_item_status).setVisibility(View.GONE);

            row.setTag(holder);

        } else {
            holder = (ContactGroupViewHolder) row.getTag();
        }

        Contact guest = getGuest(position);

        ProfileImageBinder binder = (ProfileImageBinder.getInstance(activity));
        binder.bindName(guest, holder.name);
        binder.bindPhoto(guest, holder.photo);

        // Membership is tested by username. Both branches set visibility, so a recycled row never
        // keeps a stale mark.
        if (selectedIds.contains(guest.username)) {
            holder.statusIcon.setVisibility(View.VISIBLE);
            holder.statusIcon.setImageResource(R.drawable.ic_delete_from_group);
        } else {
            holder.statusIcon.setVisibility(View.INVISIBLE);
        }

        return row;
    }

    /**
     * Loads new guests list.
     * @param guests ArrayList of guests ID
     */
    public void loadGuests(ArrayList<String> guests) {
        // A null list keeps the current one. This method does not redraw any rows by itself.
        if (guests != null) {
            this.guests = ContactsManager.getInstance(activity).getContactsFromIds(guests);
            Collections.sort(this.guests, new ContactNameComparator());

        }
    }
}
