/*
 * Lists the user's own location and the contacts' locations in an expandable list with two groups.
 * The constructor takes the contacts from the map, sorts them by name into an array, and keeps the
 * current and last known device locations. Group 0 has one row showing the distance between the
 * current and last device locations. Group 1 has one row per contact, showing the distance from
 * the device to the contact's reported location and how long ago that location was reported.
 * Distances below 1000 m are shown with the meters string, and larger ones with the kilometers
 * string.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zaldebex.R;

import java.text.MessageFormat;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public final class LocationsExpandableAdapter extends  BaseExpandableListAdapter {

	private Activity				activity;
	private LayoutInflater			inflater;
	/**
	 * Sorted by name once; child positions in group 1 index this array directly.
	 */
	private Contact[] 				contacts;
	private boolean[] 				selected;
	/**
	 * Either location may be null; group 0 then shows no distance, and group 1 falls back from
	 * current to last.
	 */
	private Location				currentLocation;
	private Location				lastLocation;
	
	public LocationsExpandableAdapter(Activity activity, Map<String,Contact> contactsMap, Location currentLocation, Location lastLocation) {
		
		// Copying the map's values lets them be sorted without touching the map.
		List<Contact> contactsList = new LinkedList<Contact>(contactsMap.values());
	
		this.inflater 			= (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		Collections.sort(contactsList, new ContactNameComparator());		
		
		this.activity 			= activity;
		this.contacts 			= contactsList.toArray(new Contact[]{});
		this.selected 			= new boolean[contacts.length];
		this.currentLocation 	= currentLocation;
		this.lastLocation	 	= lastLocation;
	}
	
	//	This list has two sections. Section 0 is for the user's location. Section 1 is for the contacts' locations.
	@Override
	public int getGroupCount() {
		return 2;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		if(groupPosition==0) {
			// Group 0 has exactly one row, for the user's own location.
			return 1;
		} else {
			return this.contacts.length;
		}
	}

	@Override
	public Object getGroup(int groupPosition) {
		return null;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return this.getContact(groupPosition, childPosition);
	}
	
    public Contact getContact(int groupPosition, int childPosition) {
    	// Group 0 holds no contact, so any child there yields null.
    	Contact contact = null;
    	if(groupPosition==0) {
    		
    	} else {
    		contact = this.contacts[childPosition];
    	}
		return contact;
    }

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Joins the two positions as decimal digits; for example group 1 and child 23 give "123",
		// which parses to 123.
		return Long.parseLong("" + groupPosition + "" + childPosition);
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,	View convertView, ViewGroup parent) {
		View row = convertView;
		final LocationSectionViewHolder holder; 

        if (row == null) {
            row = this.inflater.inflate(R.layout.item_location_section, null);
            holder = new LocationSectionViewHolder();
            holder.sectionText = (TextView)row.findViewById(R.id.section_text);
            row.setTag(holder);
        } else {
            holder = (LocationSectionViewHolder) row.getTag();
        }
        // Group 0 takes the share label, and every other group takes the request label.
        holder.sectionText.setText(groupPosition == 0 ? R.string.action_share : R.string.location_request_section);
        return row;			
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		
		View row = convertView;
		final LocationViewHolder holder; 

        // Child rows of both groups share one layout and holder, inflated without a parent and
        // cached in the tag.
        if (row == null) {
            row = this.inflater.inflate(R.layout.item_location, null);
            holder = new LocationViewHolder();
            holder.userName = (TextView)row.findViewById(R.id.user);
            holder.locationText = (TextView)row.findViewById(R.id.location);
            holder.locationIcon = (ImageView)row.findViewById(R.id.locationIcon);
            holder.progressBar = (ProgressBar)row.findViewById(R.id.progressBar);
            row.setTag(holder);
        } else {
            holder = (LocationViewHolder) row.getTag();
        }
        
        if(groupPosition == 0) {
			// Stays empty unless both device locations are known, so a reused row has its old text
			// cleared.
			String distance = "";
			holder.userName.setText(R.string.location_my_location);
			holder.locationIcon.setImageResource(R.drawable.ic_location);
			if(lastLocation != null && currentLocation != null) {
				// Measures how far the device moved between the last fix and the current fix.
				double distanceMeters = MapMarkers.distanceMeters(currentLocation.getLongitude(), currentLocation.getLatitude(), lastLocation.getLongitude(), lastLocation.getLatitude());
				// Example: 850.5 m is formatted with the meters string, while 2500 m becomes 2.5
				// with the kilometers string.
				distance = distanceMeters < 1000 ? MessageFormat.format(activity.getString(R.string.location_distance_meters), distanceMeters) : MessageFormat.format(activity.getString(R.string.location_distance_kilometers), distanceMeters / 1000);
				// The lower-cased "now" label is appended after the distance.
				distance += " " + activity.getText(R.string.date_now).toString().toLowerCase();
			}
			holder.locationText.setText(distance);
        } else if (groupPosition == 1) {
    		
    		//	Retrieve associated contact
    		Contact contact = getContact(groupPosition, childPosition);
    		
    		//	Set up location/distance icon
    		holder.locationIcon.setImageResource(R.drawable.ic_location);
    		 
			// Set user name
    		String userName = contact.getDisplayName();
			// A contact without a display name falls back to the guest label.
			holder.userName.setText(userName != null ? userName : activity.getString(R.string.plan_user_guest));
			
			//	Measure distance and compute last update time
			Location location = currentLocation == null ? lastLocation : currentLocation;
			// All four values must be present, since both of the contact's coordinates are parsed
			// from strings below.
			if(location != null && contact.location != null && contact.location.postalCode != null && contact.location.country != null) {
				// The contact's country field is parsed as the longitude and its postalCode as the
				// latitude, matching the longitude-then-latitude order used for the device; a
				// non-numeric value throws NumberFormatException.
				double distanceMeters = MapMarkers.distanceMeters(location.getLongitude(), location.getLatitude(), Double.parseDouble(contact.location.country), Double.parseDouble(contact.location.postalCode));
				String distance = distanceMeters < 1000 ? MessageFormat.format(activity.getString(R.string.location_distance_meters), distanceMeters) : MessageFormat.format(activity.getString(R.string.location_distance_kilometers), distanceMeters / 1000);
				// The time elapsed since the contact's location timestamp is appended after the
				// distance.
				distance += " " + DateUtils2.formatTimeAgo(activity, contact.location.timestamp.getTime(), false);
				holder.locationText.setText(distance);
			} else {
				// Any missing device or contact value shows the no-distance text instead.
				holder.locationText.setText(R.string.location_no_distance);
			}
    	}
        return row;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
