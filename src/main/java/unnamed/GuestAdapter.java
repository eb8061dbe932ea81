/*
 * Lists guests as photo-and-name rows. The constructor sorts the given list with
 * ContactNameComparator3, takes an array snapshot and creates two click listeners shared by every
 * row. getView binds name and photo through ProfileImageBinder and stores the contact in the
 * photo's tag: tapping the current user's photo opens profile editing, and tapping any other photo
 * opens that guest's profile.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.makeramen.RoundedImageView;
import com.zaldebex.R;

import java.util.Collections;
import java.util.LinkedList;

public final class GuestAdapter extends BaseAdapter {

    /**
     * Package-private so both listener classes can start activities with it.
     */
    Context context;

    private Contact[] guests;

    private LayoutInflater inflater;

    private String currentUserId;

    private View.OnClickListener guestClickListener;
    
    private View.OnClickListener editProfileClickListener;

    public GuestAdapter(Context c, LinkedList<Contact> guestList) {
        inflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        context = c;
        // Sorts the caller's list in place; the array taken next is a snapshot, so later changes
        // to the list are not shown.
        Collections.sort(guestList, new ContactNameComparator3(this));
        guests = guestList.toArray(new Contact[] {});
        // Read once; a row belongs to the current user when its contact's Meets id equals this
        // value.
        currentUserId = PreferenceStore.getUserId(c);
        guestClickListener = new GuestClickListener(this);
        editProfileClickListener = new EditProfileClickListener2(this);
    }

    @Override
    public int getCount() {
        return guests.length;
    }

    @Override
    public Object getItem(int position) {
        return guests[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PhotoNameHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_guest, null);
            holder = new PhotoNameHolder();
            holder.photo = (RoundedImageView) convertView.findViewById(R.id.contact_item_photo);
            holder.name = (TextView) convertView.findViewById(R.id.contact_item_name);
            convertView.setTag(holder);
        } else {
            holder = (PhotoNameHolder) convertView.getTag();
        }
        Contact contact = guests[position];
        ProfileImageBinder binder = ProfileImageBinder.getInstance(context);
        binder.bindName(contact, holder.name);
        binder.bindPhoto(contact, holder.photo);
        ImageView photoImageView = holder.photo;
        // Contacts without a Meets id always get the guest listener.
        if (contact.hasMeetsId() && contact.meetsId.equals(currentUserId)) {
            photoImageView.setOnClickListener(editProfileClickListener);
        } else {
            photoImageView.setOnClickListener(guestClickListener);
        }
        // The tag tells the shared listeners which contact a tapped photo belongs to; it is set on
        // every bind because rows are recycled.
        photoImageView.setTag(contact);
        return convertView;
    }

}
