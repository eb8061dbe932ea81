/*
 * Lists every guest of a plan in one alphabetical list, labels each row with the guest's answer,
 * and wires each row's photo and share icon to click listeners. The constructor flattens the four
 * answer lists into a sorted array, while getView still looks a guest up in those lists to pick
 * the status text. The photo and share icon carry the row's Contact in their tags, which the
 * photo, profile and share listeners read back; those listeners also reach the package-visible
 * activity and plan fields. InviteSuccessCallback and InviteErrorCallback clear the progress
 * indicator that ShareOptionListener turns on before a remind request.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.makeramen.RoundedImageView;
import com.zaldebex.R;
import com.zaldebex.activities.PreferenceEditProfileActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;

public final class GuestsAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    /**
     * Flattened, name-sorted copy of all guests; adapter positions index into this array, not into
     * guestsByStatus.
     */
    private Contact[] guests;

    private View.OnClickListener shareClickListener;
    private View.OnClickListener guestClickListener;
    private View.OnClickListener profileClickListener;

    /**
     * Answer lists keyed 0 to 3; getView tests keys 0, 1 and 2 in order and treats any other guest
     * as belonging to key 3.
     */
    private SparseArray<LinkedList<Contact>> guestsByStatus;

    private String currentUserId;
    BaseActivity activity;
    Plan plan;
    /**
     * Usernames of guests who have seen the plan; only consulted for guests in list 0.
     */
    private ArrayList<String> seenUserIds;

    /**
     * Adapter for the plan total guests list.
     *
     * @param context activity
     * @param guests  guests grouped by their answer
     */
    public GuestsAdapter(BaseActivity context, SparseArray<LinkedList<Contact>> guests, Plan plan, ArrayList<String> seenUserIds) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.activity = context;
        this.plan = plan;

        if (seenUserIds != null) {
            this.seenUserIds = seenUserIds;
        } else {
            this.seenUserIds = new ArrayList<String>();
        }

        // Keys 0 to 3 must all be present, because each get below feeds addAll, which needs a
        // non-null list.
        guestsByStatus = guests;
        LinkedList<Contact> guest = new LinkedList<Contact>();

        // Merge lists together
        guest.addAll(guestsByStatus.get(0));
        guest.addAll(guestsByStatus.get(1));
        guest.addAll(guestsByStatus.get(2));
        guest.addAll(guestsByStatus.get(3));

        // Order alphabetically
        Collections.sort(guest, new ContactNameComparator());
        // Converting once lets getItem and getView index by position in constant time instead of
        // walking a linked list.
        this.guests = guest.toArray(new Contact[0]);

        // One listener of each kind is shared by all rows; each reads the tapped guest from the
        // view's tag set in getView.
        shareClickListener = new ShareClickListener(GuestsAdapter.this);
        guestClickListener = new GuestPhotoClickListener(GuestsAdapter.this);
        profileClickListener = new EditProfileClickListener(GuestsAdapter.this);

        // Compared with guest.meetsId in getView so the user's own row gets the profile editor, no
        // status and no share icon.
        currentUserId = PreferenceStore.getUserId(activity);
    }

    /**
     * Count.
     * @return guest count
     */
    @Override
    public int getCount() {
        return guests.length;
    }

    /**
     * Gets the item.
     *
     * @param position
     *            the position
     * @return the item
     */
    @Override
    public Object getItem(int position) {
        return guests[position];
    }

    /**
     * Gets the item id.
     * @param position position in the adapter
     * @return id
     */
    @Override
    public long getItemId(int position) {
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
        GuestViewHolder holder;

        if (row == null) {
            row = inflater.inflate(R.layout.item_guest, null);
            holder = new GuestViewHolder();
            holder.photo = (RoundedImageView) row.findViewById(R.id.contact_item_photo);
            holder.name = (TextView) row.findViewById(R.id.contact_item_name);
            holder.status = (TextView) row.findViewById(R.id.contact_item_status);
            holder.status.setVisibility(View.VISIBLE);
            holder.statusIcon = (ImageView) row.findViewById(R.id.contact_status);
            holder.statusIcon.setImageResource(R.drawable.ic_share);
            // The icon handles its own taps but is kept unfocusable so the list row can still take
            // focus and item clicks.
            holder.statusIcon.setClickable(true);
            holder.statusIcon.setFocusable(false);
            holder.statusIcon.setFocusableInTouchMode(false);

            row.setTag(holder);

        } else {
            holder = (GuestViewHolder) row.getTag();
        }

        Contact guest = guests[position];

        ProfileImageBinder binder = (ProfileImageBinder.getInstance(activity));
        binder.bindName(guest, holder.name);
        binder.bindPhoto(guest, holder.photo);

        // Check click even on photo
        holder.photo.setOnClickListener((guest.hasMeetsId() && guest.meetsId.equals(currentUserId)) ? profileClickListener : guestClickListener);
        // Listeners and rows are reused, so the tag must be reset on every bind for a tap to reach
        // the guest currently shown.
        holder.photo.setTag(guest);

        // Set guest status
        int status = -1;
        // The current user's own row keeps status at -1, which becomes an empty string below.
        if (!currentUserId.equals(guest.meetsId)) {
            // Membership uses List.contains, so it depends on Contact equality; a guest found in
            // none of lists 0 to 2 shows the not-going text.
            if (this.guestsByStatus.get(0).contains(guest)) {
                // For unanswered guests, a username found in seenUserIds gives not-answered,
                // otherwise not-seen.
                if (seenUserIds.contains(guest.username)) {
                    status = R.string.guests_assistance_not_answered;
                } else {
                    status = R.string.guests_assistance_not_seen;
                }
            } else if (this.guestsByStatus.get(1).contains(guest)) {
                status = R.string.guests_assistance_goes;
            } else if (this.guestsByStatus.get(2).contains(guest)) {
                status = R.string.guests_assistance_maybe;
            } else {
                status = R.string.guests_assistance_not_goes;
            }
        }

        holder.status.setText((status == -1) ? ("") : (activity.getString(status)));

        // Sharing needs another user's row and a non-empty shareCode on the plan; an empty
        // shareCode hides the icon on every row.
        boolean canShare = (!currentUserId.equals(guest.meetsId)) && (!TextUtils.isEmpty(plan.shareCode));

        if (canShare) {
            holder.statusIcon.setVisibility(View.VISIBLE);
            holder.statusIcon.setTag(guest);
            holder.statusIcon.setOnClickListener(shareClickListener);
        } else {
            // INVISIBLE rather than GONE keeps the icon's space, so rows line up whether or not
            // the icon shows.
            holder.statusIcon.setVisibility(View.INVISIBLE);
        }

        return row;
    }

    /**
     * starts the profile editor
     */
    static final class EditProfileClickListener implements View.OnClickListener {
        final GuestsAdapter adapter;

        EditProfileClickListener(GuestsAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public final void onClick(View v) {
            // edits your own profile
			Intent i = new Intent(adapter.activity,
					PreferenceEditProfileActivity.class);
			// Ignores the tapped view; this listener is only set on the current user's own photo.
			adapter.activity.startActivity(i);
        }
    }

    /**
     * shows an error toast when the invite fails
     */
    static final class InviteErrorCallback implements ErrorCallback {
        final GuestsAdapter adapter;

        InviteErrorCallback(GuestsAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public final void onError(RequestError error) {
            // Hides the progress indicator ShareOptionListener showed before queuing the request,
            // then reports the failure.
            adapter.activity.setSupportProgressBarIndeterminateVisibility(false);
            Toast.makeText(adapter.activity, R.string.invite_invitation_error, Toast.LENGTH_SHORT).show();
        }
    }
}
