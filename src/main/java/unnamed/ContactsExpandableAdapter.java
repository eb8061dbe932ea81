/*
 * Backs an expandable contact picker with up to three fixed sections followed by alphabetical
 * letter sections. The fixed sections hold groups, frequent or suggested users, and Meets users,
 * and each appears only while its filtered list has entries; the groups section also appears while
 * the query is empty. After a query change the filter methods rebuild the filtered lists from
 * their unfiltered sources, and rebuildSections then recomputes the section names and letter
 * buckets. sectionType maps a group position back to a section kind from the same state, so these
 * steps must run in that order. Rows in letter sections are ContactRefs; rows in fixed sections
 * are Group or Contact objects.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.zaldebex.R;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;

public final class ContactsExpandableAdapter extends BaseExpandableListAdapter implements SectionIndexer {

	/**
	 * Groups that match the current query; this starts as a copy of all groups and is replaced by
	 * the search listener.
	 */
	ArrayList<Group> filteredGroups;
	/**
	 * Normalized search text. When it is empty the list is unfiltered, and the groups section is
	 * then shown even if it has no groups.
	 */
	String query = "";
	private Activity activity;
	private ArrayList<String> invitedPhones;
	private ArrayList<String> invitedIds;
	private ArrayList<String> selectedIds;
	ExpandableListView listView;
	/**
	 * Unfiltered groups, used as the source for group searches.
	 */
	ArrayList<Group> groups;
	private boolean showSuggested;
	/**
	 * Unfiltered frequent or suggested users; frequentUsers holds the subset that matches the
	 * query.
	 */
	private ArrayList<Contact> allUsers;
	private ArrayList<Contact> frequentUsers;
	/**
	 * Unfiltered Meets users; the section header shows this list's size, not the filtered count.
	 */
	private ArrayList<Contact> meetsSource;
	private ArrayList<Contact> filteredMeets;
	/**
	 * Sorted copy of the constructor's contacts, or null when none were given; filteredContacts
	 * holds the matching subset.
	 */
	private ArrayList<ContactRef> contactItems;
	private ArrayList<ContactRef> filteredContacts;
	private LayoutInflater inflater;
	/**
	 * Maps each section name to its rows. Fixed sections map to empty lists and only letter
	 * sections hold ContactRefs, so the map's size equals the group count.
	 */
	private HashMap<String, ArrayList<ContactRef>> sectionMap;
	/**
	 * Section names in display order: the fixed sections first, then letters in the order first
	 * met in the sorted contacts, so a name's index equals its group position.
	 */
	private ArrayList<String> sectionNames;
	/**
	 * Maps each section name to its index in sectionNames.
	 */
	private LinkedHashMap<String, Integer> sectionIndex;
	private Context context;
	private Comparator<Group> groupComparator;

	@Override
	public final Object getGroup(int groupPosition) {
		// Returns the list that backs the section, not a header object.
		return getGroupList(groupPosition);
	}

	public ContactsExpandableAdapter(
			Activity activity2, 
			ExpandableListView expandableListView, 
			ArrayList<Group> groups,
			ArrayList<Contact> allUsers, 
			ArrayList<Contact> suggestedUsers, 
			ArrayList<ContactRef> contacts,
			ArrayList<String> invitedPhones, 
			ArrayList<String> invitedIds, 
			ArrayList<String> selectedIds,
			boolean showSuggested) {
		
		// Null invited or selected lists become empty lists. The order of steps matters: context
		// and the comparator must be set before setGroups, and rebuildSections must run last
		// because it reads every filtered list.
		activity = activity2;
		listView = expandableListView;
		inflater = (LayoutInflater)activity2.getSystemService("layout_inflater");
		context = activity2;
		this.invitedPhones = (invitedPhones != null ? invitedPhones : new ArrayList<String>());
		this.invitedIds = invitedIds != null ? invitedIds : new ArrayList<String>();
		this.selectedIds = selectedIds != null ? selectedIds : new ArrayList<String>();
		this.groups = groups;
		groupComparator = new CountThenNameComparator();
		this.showSuggested = showSuggested;
		setGroups(groups);
		this.allUsers = allUsers;
		
		// frequentUsers starts as a full copy, which matches an empty query.
		if(allUsers == null || allUsers.isEmpty())
			frequentUsers = new ArrayList<Contact>();
		else
			frequentUsers = AppUtils.copyList(allUsers);
		
		meetsSource = suggestedUsers;
		
		if (meetsSource == null || suggestedUsers.isEmpty()) {
			filteredMeets = new ArrayList<Contact>();
		} else {
			ContactsUtils.sortByName(suggestedUsers);
			filteredMeets = AppUtils.copyList(suggestedUsers);
		}
		
		if(contacts == null || contacts.isEmpty())
		{
			filteredContacts = new ArrayList<ContactRef>();
		} 
		else 
		{
			// The contacts are copied before sorting, so the caller's list keeps its order.
			ArrayList<ContactRef> list = new ArrayList<ContactRef>(contacts);
			RequestUtils.sort(list);
			contactItems = list;
			filteredContacts = AppUtils.copyList(contactItems);
		}
		

		rebuildSections();
	}

	/**
	 * An empty list gets one placeholder group, named with the create-first-group string, added to
	 * the caller's list itself. Lists are sorted with CountThenNameComparator before the filtered
	 * copy is taken. A null list empties filteredGroups and leaves groups unchanged.
	 */
	public final void setGroups(ArrayList<Group> list) {
		if (list != null) {
			if (list.size() == 0) {
				Group g = new Group();
				g.setName(context.getString(R.string.contacts_action_create_first_group));
				g.groupId = -666;
				list.add(g);
			}

			Collections.sort(list, groupComparator);

			groups = list;
			filteredGroups = AppUtils.copyList(groups);
		} else {
			filteredGroups = new ArrayList<Group>();
		}
	}

	@Override
	public final Object getChild(int groupPosition, int childPosition) {
		int groupType = sectionType(groupPosition);

		// Fixed sections index straight into their filtered lists; letter sections index into that
		// letter's bucket in sectionMap.
		Object result = (groupType == 0 ? filteredGroups.get(childPosition) : (groupType == 1 ? frequentUsers.get(childPosition) : (groupType == 2 ? filteredMeets.get(childPosition) : getGroupList(groupPosition).get(childPosition))));

		return result;
	}

	@Override
	public final long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public final View getChildView(int group, final int child,
			boolean isLastChild, View convertView, ViewGroup parent) {
		View inflatedView;
		ContactItemHolder holder;

		// A new row is inflated once and its holder is stored as the tag; a recycled row reuses
		// the holder from its tag.
		if(convertView == null) {
			inflatedView = inflater.inflate(R.layout.item_contact_network, null);
			holder = new ContactItemHolder();
			holder.photo = (ImageView)inflatedView.findViewById(R.id.contact_item_photo);
			holder.statusIcon = (ImageView)inflatedView.findViewById(R.id.contact_status);
			holder.grayLayer = inflatedView.findViewById(R.id.contact_item_gray_layer);
			holder.nameText = (TextView)inflatedView.findViewById(R.id.contact_item_name);
			holder.statusText = (TextView)inflatedView.findViewById(R.id.contact_item_status);
			inflatedView.setTag(holder);
		} else {
			holder = (ContactItemHolder)convertView.getTag();
			inflatedView = convertView;
		}

		int groupType = sectionType(group);

		if (groupType == 0) {
			Group group1 = (Group)getChild(group, child);
			holder.nameText.setText(group1.name);

			// Groups with no contact list hide the member-count line instead of showing zero.
			if (group1.contacts == null) {
				holder.statusText.setVisibility(View.GONE);
			} else {
				holder.statusText.setVisibility(View.VISIBLE);
				holder.statusText.setText(MessageFormat.format(context.getString(R.string.contact_list_group_members), new Object[] { Integer.valueOf(group1.contacts.size()) }));
			}
			
			holder.statusIcon.setVisibility(View.VISIBLE);
			holder.grayLayer.setVisibility(View.INVISIBLE);
			
			if (group1.selected) {
				holder.statusIcon.setImageResource(R.drawable.icon_invited);
			} else {
				// Clears the icon so a recycled row does not keep another row's invited mark.
				holder.statusIcon.setImageDrawable(null);
			}
			
			ContactsUtils.loadGroupPhoto(context, group1, holder.photo);
		} 
		else if (groupType == 1	|| groupType == 2) 
		{
			Contact contact = (Contact)getChild(group, child);
			
			String displayName = contact.getDisplayName();
			
			// Without a display name, the row gets the owner label only when the contact's Meets
			// id equals the stored user id.
			if (displayName != null) {
				holder.nameText.setText(displayName);
			} else if (contact.meetsId.equals(PreferenceStore.getUserId(context))) {
				holder.nameText.setText(context.getString(R.string.plan_assistant_owner));
			}
			
			ContactsUtils.loadContactPhoto(contact, holder.photo);
			holder.grayLayer.setVisibility(View.INVISIBLE);
			
			// Users are marked invited when their username is one of the entries in invitedPhones.
			if (invitedPhones.contains(contact.username)) {
				holder.statusIcon.setImageResource(R.drawable.icon_invited);
			} else {
				holder.statusIcon.setImageResource(contact.getIconResource());
			}
			
			holder.statusText.setVisibility(View.GONE);
		} 
		else 
		{
			ContactRef r = (ContactRef)getChild(group, child);
			Contact c = r.contact;
			String displayName = c.getDisplayName();

			if (!TextUtils.isEmpty(displayName)) {
				holder.nameText.setText(displayName);
			} else if (c.meetsId.equals(PreferenceStore.getUserId(context))) {
				holder.nameText.setText(context.getString(R.string.plan_assistant_owner));
			}

			ContactsUtils.loadContactPhoto(c, holder.photo);

			// The invited icon and the selected gray layer both match the ref's display text
			// against their id lists.
			if (invitedIds.contains(r.getDisplayText())) {
				holder.statusIcon.setImageResource(R.drawable.icon_invited);
			} else {
				setTypeIcon(holder, r);
			}

			if (selectedIds.contains(r.getDisplayText())) {
				holder.grayLayer.setVisibility(View.VISIBLE);
			} else {
				holder.grayLayer.setVisibility(View.INVISIBLE);
			}

			String prefix = r.prefix;

			// Phone numbers get a leading plus (suffix 123 shows as +123), emails are shown as
			// they are, and other kinds hide the subtitle.
			if (prefix.equals("phone")) {
				holder.statusText.setVisibility(View.VISIBLE);
				holder.statusText.setText("+" + r.suffix);
			} else if (prefix.equals("email")) {
				holder.statusText.setVisibility(View.VISIBLE);
				holder.statusText.setText(r.suffix);
			} else {
				holder.statusText.setVisibility(View.GONE);
			}
		}

		return inflatedView;
	}

	/**
	 * Chooses the icon for a ref's contact method; an unknown prefix leaves the current icon
	 * untouched.
	 */
	public static void setTypeIcon(ContactItemHolder holder, ContactRef contactRef) {
		String prefix = contactRef.prefix;

		if (prefix.equals("meets"))
			holder.statusIcon.setImageResource(R.drawable.ic_type_meets);
		else if (prefix.equals("email"))
			holder.statusIcon.setImageResource(R.drawable.ic_type_mail);
		else if (prefix.equals("phone"))
			holder.statusIcon.setImageResource(R.drawable.ic_type_phone);
		else if (prefix.equals("facebook"))
			holder.statusIcon.setImageResource(R.drawable.ic_type_facebook);
	}

	/**
	 * Fixed sections are added first with empty placeholder lists. Each filtered contact is then
	 * bucketed under the uppercased first character of its normalized display name. Example:
	 * normalized names starting a, b, a give the sections A and then B, with two refs in the A
	 * bucket.
	 */
	final void rebuildSections() {
		sectionMap = new HashMap<String, ArrayList<ContactRef>>();
		sectionNames = new ArrayList<String>();

		HashMap<String, ArrayList<ContactRef>> hashMap1 = sectionMap;
		ArrayList<String> arrayList1 = sectionNames;

		// Uses the same condition as the groups test in sectionType; the two must stay in step or
		// the positions shift.
		if (query.equals("") || !filteredGroups.isEmpty()) {
			ArrayList<ContactRef> list = new ArrayList<ContactRef>();
			hashMap1.put(activity.getString(R.string.create_third_groups_section_short), list);
			arrayList1.add(activity.getString(R.string.create_third_groups_section_short));
		}

		Context context1 = context;

		if (!frequentUsers.isEmpty()) {
			ArrayList<ContactRef> list = new ArrayList<ContactRef>();

			hashMap1.put(context1.getString(R.string.create_third_frequentusers_section_short), list);

			arrayList1.add(context1.getString(R.string.create_third_frequentusers_section_short));
		}

		if (!filteredMeets.isEmpty()) {
			ArrayList<ContactRef> list = new ArrayList<ContactRef>();

			hashMap1.put(context1.getString(R.string.create_third_meets_section_short), list);

			arrayList1.add(context1.getString(R.string.create_third_meets_section_short));
		}

		int i = 0;

		while(i < filteredContacts.size()) {
			ContactRef r = (ContactRef)filteredContacts.get(i);
			Contact c = r.contact;
			String displayName = c.getDisplayName();
			
			// Contacts with an empty display name get no section, so they are not listed.
			if (!TextUtils.isEmpty(displayName)) {
				String normalized_condensed = StringUtils.normalize(displayName).substring(0, 1).toUpperCase();
				
				if (!sectionMap.containsKey(normalized_condensed)) {
					
					ArrayList<ContactRef> list = new ArrayList<ContactRef>();
					
					list.add(r);
					
					sectionMap.put(normalized_condensed, list);
					sectionNames.add(normalized_condensed);
				} 
				else 
				{
					sectionMap.get(normalized_condensed).add(r);
				}
			}

			i++;
		}

		// Records each name's index for getPositionForSection.
		sectionIndex = new LinkedHashMap<String, Integer>();
		int index = 0;

		while(index < sectionNames.size()) {
			String s = sectionNames.get(index);
			sectionIndex.put(s, index);
			index++;
		}	
	}

	@Override
	public final int getChildrenCount(int groupPosition) {
		int result = -1;
		int groupType = sectionType(groupPosition);

		switch (groupType) {
		case 0: result = (filteredGroups != null ? filteredGroups.size() : 0); break;
		case 1: result = (frequentUsers != null ? frequentUsers.size() : 0); break;
		case 2: result = (filteredMeets != null ? filteredMeets.size() : 0); break;
		// Letter sections look up their bucket by the name at this position, which works because
		// sectionNames and group positions share indices.
		case 3: result = sectionMap.get(sectionNames.get(groupPosition)).size(); break;
		default: break;
		}

		return result;
	}

	private ArrayList<? extends Object> getGroupList(int groupPosition) {
		ArrayList<? extends Object> result = null;
		int groupType = sectionType(groupPosition);
		
		switch (groupType) {
		case 0:	result = filteredGroups; break;
		case 1:	result = frequentUsers; break;
		case 2: result = filteredMeets; break;
		case 3:	result = sectionMap.get(sectionNames.get(groupPosition)); break;
		default: break;
		}
		
		return result;
	}

	@Override
	public final int getGroupCount() {
		// Fixed sections and letter sections both count here, since each one has a map entry.
		int result = sectionMap.size();
		return result;
	}

	@Override
	public final long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public final View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		SectionHolder holder;
		View inflatedView;
		
		if (convertView == null) {
			holder = new SectionHolder();
			inflatedView = inflater.inflate(R.layout.item_section, null);
			holder.sectionText = (TextView)inflatedView.findViewById(R.id.section_text);
			inflatedView.setTag(holder);
		} else {
			holder = (SectionHolder)convertView.getTag();
			inflatedView = convertView;
		}

		int groupType = sectionType(groupPosition);
		
		if (groupType == 0) {
			holder.sectionText.setText(activity.getString(R.string.create_third_groups_section));
		} else if (groupType == 1) {
			// The header text for this section depends on showSuggested.
			holder.sectionText.setText(activity.getString(showSuggested ? R.string.create_third_suggestedusers_section : R.string.create_third_frequentusers_section));
		} else if (groupType == 2) {
			// The count comes from the unfiltered Meets list, so it does not shrink while
			// searching.
			String s = MessageFormat.format(activity.getString(R.string.create_third_meets_section), new Object[] { Integer.valueOf(meetsSource.size()) });
			holder.sectionText.setText(s);
		} else {
			String s = (String)sectionNames.get(groupPosition);
			holder.sectionText.setText(s);
		}
		
		return inflatedView;
	}

	// 0 = groups, 1 = frequent/suggested users, 2 = meets users, 3 = alphabetical contact section
	private int sectionType(int groupPosition) {
		// i is 1 when the groups section is present, that is when the query is empty or some group
		// matched.
		int i = !query.equals("") && filteredGroups.isEmpty() ? 0 : 1;
		// Position 0 is the groups section whenever that section is present.
		int j = groupPosition == 0 && i != 0 ? 1 : 0;
		
		int k = 0;
		
		// Frequent users sit at position 0 when there is no groups section, or at 1 after it.
		if(groupPosition == 0 && !frequentUsers.isEmpty() || groupPosition == 1 && i != 0 && !frequentUsers.isEmpty()) {
            k = 1;
        }
		
        int l = 0;
        
		if(!filteredMeets.isEmpty()) {
			// Meets users come after whichever earlier sections exist, so they sit at position 0,
			// 1 or 2.
			if(groupPosition == 0 || groupPosition == 1 && (i != 0 || !frequentUsers.isEmpty()) || groupPosition == 2 && i != 0 && !frequentUsers.isEmpty()) {
				l = 1;
			}
		}
		
		// The priority is groups, then frequent, then Meets, then letters. Example: with groups
		// present, no frequent users and some Meets users, position 0 gives 0, position 1 gives 2
		// and position 2 gives 3, the first letter section.
		int groupType = j == 0 ? (k == 0 ? l == 0 ? 3 : 2 : 1) : 0;
		return groupType;
	}

	@Override
	public final boolean hasStableIds() {
		// Group and child ids are plain positions.
		boolean result = true;
		return result;
	}
	
	@Override
	public final boolean isChildSelectable(final int param1, final int param2) {
		boolean result = true;
		return result;
	}
	
	/**
	 * Rebuilds frequentUsers from allUsers, keeping contacts whose sort name or an email contains
	 * s; an empty s keeps everyone, because every string contains the empty string.
	 */
	final void filterFrequent(String s) {
		frequentUsers = new ArrayList<Contact>();
		
		if (allUsers != null && !allUsers.isEmpty()) {
			Iterator<Contact> contactIterator = allUsers.iterator();
			
			while (contactIterator.hasNext()) {
				Contact contact = (Contact)contactIterator.next();
				
				if (ContactNameMatcher.matches(s, contact)) {
					frequentUsers.add(contact);
				}
			}
		}
	}
	
	/**
	 * Works like filterFrequent on the Meets users and keeps meetsSource order.
	 */
	final void filterMeets(String s) {
		filteredMeets = new ArrayList<Contact>();

		if (meetsSource != null && !meetsSource.isEmpty()) {
			Iterator<Contact>contactIterator = meetsSource.iterator();
            
        	while (contactIterator.hasNext()) {
                Contact contact = (Contact)contactIterator.next();

                if (ContactNameMatcher.matches(s, contact)) {
                	filteredMeets.add(contact);
                }
            }
        }    
	}
	
	/**
	 * Keeps refs whose sort name contains s; email refs also match on their address, but phone
	 * numbers are not searched.
	 */
	final void filterContacts(String s) {
		filteredContacts = new ArrayList<ContactRef>();
		
		boolean hasContacts = contactItems != null && !contactItems.isEmpty() ? true : false;
		
		if (hasContacts) {
			
			Iterator<ContactRef>contactIterator = contactItems.iterator();
        	
        	while (contactIterator.hasNext()) {
                ContactRef r = (ContactRef)contactIterator.next();
                boolean isMatch = false;
                
                if (r.contact.getSortName().contains(s)) {
                	isMatch = true;
                } else if (r.prefix.equals("email")) {
                	isMatch = r.suffix.contains(s);
                }
                
                if(isMatch) {
                	filteredContacts.add(r);	
                }
            }
        }
	}

	/**
	 * sectionIndex maps each name back to its own index, so the result is the section's position,
	 * reduced by one when the list has header views.
	 */
	@Override
	public final int getPositionForSection(int arg0) {
		int i = 0;	
		
		if (arg0 < sectionNames.size()) {
			i = sectionIndex.get(sectionNames.get(arg0)).intValue();
		}
		
		int headerViewCount = listView.getHeaderViewsCount();
		
		
		if (headerViewCount != 0) {
			i--;
		}
		
		return i;
	}

	@Override
	public final int getSectionForPosition(int arg0) {
		return 1;
	}

	@Override
	public final Object[] getSections() {
		return sectionNames.toArray(new String[0]);
	}
}
