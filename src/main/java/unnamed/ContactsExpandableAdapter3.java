/*
 * Backs an expandable, fast-scrollable contact picker whose top-level rows are sections: groups,
 * frequent or suggested users, Meets users, then one section per first letter of the contacts'
 * display names. For each source the adapter keeps a full list and a filtered list; buildSections
 * turns the filtered lists into sectionKeys and sectionMap, and sectionType maps a group position
 * back to one of the four section kinds. Every child lookup, count and header goes through
 * sectionType, so it must place the fixed sections in the same order and under the same conditions
 * that buildSections uses.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.makeramen.RoundedImageView;
import com.zaldebex.R;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;

public final class ContactsExpandableAdapter3 extends BaseExpandableListAdapter implements
        SectionIndexer {

    private LayoutInflater inflater;

    private Context context;

    /**
     * Full group list, sorted by CountThenNameComparator and possibly holding the
     * create-first-group placeholder; filterGroups picks from it.
     */
    private ArrayList<Group> groups;

    /**
     * Groups matching the current filter; children of the groups section come from here, not from
     * sectionMap.
     */
    private ArrayList<Group> visibleGroups;

    /**
     * Unfiltered frequent or suggested users, kept in the caller's order; filterFrequentUsers
     * picks from it.
     */
    private ArrayList<Contact> allFrequentUsers;

    /**
     * Entries of allFrequentUsers matching the filter; the second section exists only while this
     * is non-empty.
     */
    private ArrayList<Contact> frequentUsers;

    /**
     * Unfiltered Meets users, sorted by name in the constructor; its size is what the Meets header
     * shows.
     */
    private ArrayList<Contact> allMeetsUsers;

    /**
     * Entries of allMeetsUsers matching the filter; the Meets section exists only while this is
     * non-empty.
     */
    private ArrayList<Contact> meetsUsers;

    /**
     * All contacts in name order, the source for filterContacts.
     */
    private ArrayList<Contact> allContacts;

    /**
     * Contacts matching the filter, in name order; buildSections splits them into letter sections.
     */
    private ArrayList<Contact> matchingContacts;

    /**
     * Prepared filter text. While it is empty and showCreateThirdSection is set, the groups
     * section is shown even when there are no groups.
     */
    private String filterText = "";

    /**
     * Usernames whose rows get the gray overlay, taken from the payedNames constructor argument.
     */
    private ArrayList<String> selectedNames;

    /**
     * Usernames that show the invited icon in network mode in place of the contact's own status
     * icon.
     */
    private ArrayList<String> invitedNames;

    /**
     * Selects the network row layout, the email or phone status text and the invite or status
     * icons; without it, rows only mark blocked contacts.
     */
    private boolean showNetwork;

    private boolean useSuggestedSection;

    private boolean showCreateThirdSection;

    private Activity activity;

    private ExpandableListView listView;

    /**
     * Section label to its children. The groups section maps to an empty list, so it only counts
     * toward getGroupCount.
     */
    private HashMap<String, ArrayList<Contact>> sectionMap;

    /**
     * Section label to its index in sectionKeys, rebuilt together with the keys for
     * getPositionForSection.
     */
    private LinkedHashMap<String, Integer> sectionIndexMap;

    /**
     * Section labels in display order; the index of a label equals the group position of its
     * section.
     */
    private ArrayList<String> sectionKeys;

    public ContactsExpandableAdapter3(Activity activity, ExpandableListView listView,
            ArrayList<Group> groups, ArrayList<Contact> allFrequentUsers,
            ArrayList<Contact> suggestedUsers, ArrayList<Contact> contacts,
            ArrayList<String> invitedNames, ArrayList<String> payedNames, boolean showNetwork,
            boolean useSuggestedSection, boolean showCreateThirdSection) {
        this.activity = activity;
        this.listView = listView;

        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // context must be set before setGroups runs, because setGroups reads the placeholder
        // group's name from it.
        context = activity;

        this.showNetwork = showNetwork;
        this.useSuggestedSection = useSuggestedSection;
        this.showCreateThirdSection = showCreateThirdSection;

        // Null lists become empty ones, so the contains checks in getChildView need no null test.
        this.invitedNames = invitedNames != null ? invitedNames : new ArrayList<String>();
        this.selectedNames = payedNames != null ? payedNames : new ArrayList<String>();

        setGroups(groups);

        this.allFrequentUsers = allFrequentUsers;
        if (this.allFrequentUsers == null || this.allFrequentUsers.isEmpty()) {
            frequentUsers = new ArrayList<Contact>();
        } else {
            frequentUsers = AppUtils.copyList(this.allFrequentUsers);
        }

        allMeetsUsers = suggestedUsers;
        if (allMeetsUsers == null || suggestedUsers.isEmpty()) {
            meetsUsers = new ArrayList<Contact>();
        } else {
            // Sorts the caller's list in place, so the unfiltered list and every filtered copy
            // keep name order.
            ContactsUtils.sortByName(allMeetsUsers);
            meetsUsers = AppUtils.copyList(allMeetsUsers);
        }
        // Sections are built last because buildSections reads the groups, frequent, Meets and
        // contact lists set above; filterText is still empty here.
        setContacts(contacts);
        buildSections();
    }

    /**
     * Sorts a new list built from the argument, so the caller's list keeps its order, and resets
     * matchingContacts to every contact whatever the current filter is. It neither rebuilds
     * sections nor notifies the list; only the constructor and applyFilter call buildSections.
     */
    public final void setContacts(ArrayList<Contact> contacts) {
        ArrayList<Contact> sorted = new ArrayList<Contact>(contacts);
        ContactsUtils.sortByName(sorted);
        allContacts = sorted;
        matchingContacts = AppUtils.copyList(allContacts);
    }

    /**
     * Sorts the caller's list in place and, when it is empty, adds the placeholder to that same
     * list, so the caller sees both changes. A null list leaves groups as it was and only empties
     * visibleGroups.
     */
    public final void setGroups(ArrayList<Group> groups) {
        if (groups != null) {
            if (groups.size() == 0) {
                // Placeholder entry prompting the user to create a first group
                Group group = new Group();
                group.setName(context.getString(R.string.contacts_action_create_first_group));
                group.groupId = -666;
                groups.add(group);
            }

            Collections.sort(groups, new CountThenNameComparator());
            this.groups = groups;
            this.visibleGroups = AppUtils.copyList(this.groups);
        } else {
            visibleGroups = new ArrayList<Group>();
        }
    }

    /**
     * Returns a Group for the groups section and a Contact for all others; getChildView casts
     * according to the same sectionType result.
     */
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        int groupType = sectionType(groupPosition);
        if (groupType == 0) {
            return visibleGroups.get(childPosition);
        } else if (groupType == 1) {
            return frequentUsers.get(childPosition);
        } else if (groupType == 2) {
            return meetsUsers.get(childPosition);
        } else {
            return getGroupList(groupPosition).get(childPosition);
        }
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
            View convertView, ViewGroup parent) {
        ContactViewHolder2 holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(this.showNetwork ? R.layout.item_contact_network
                    : R.layout.item_contact, null);
            holder = new ContactViewHolder2();
            holder.photo = (RoundedImageView) convertView.findViewById(R.id.contact_item_photo);
            holder.status = (ImageView) convertView.findViewById(R.id.contact_status);
            holder.grayLayer = convertView.findViewById(R.id.contact_item_gray_layer);
            holder.name = (TextView) convertView.findViewById(R.id.contact_item_name);
            holder.statusText = (TextView) convertView.findViewById(R.id.contact_item_status);
            convertView.setTag(holder);
        } else {
            holder = (ContactViewHolder2) convertView.getTag();
        }

        if (sectionType(groupPosition) == 0) {
            Group group = (Group) getChild(groupPosition, childPosition);
            holder.name.setText(group.name);
            // A group whose contacts list is null reports zero members.
            int numberOfMembers = group.contacts == null ? 0 : group.contacts.size();
            holder.statusText.setText(MessageFormat.format(
                    context.getString(R.string.contact_list_group_members), numberOfMembers));
            holder.statusText.setVisibility(View.VISIBLE);
            holder.status.setVisibility(View.VISIBLE);
            holder.grayLayer.setVisibility(View.INVISIBLE);
            if (this.showNetwork) {
                if (group.selected) {
                    holder.status.setImageResource(R.drawable.icon_invited);
                } else {
                    holder.status.setImageDrawable(null);
                }
            }
            ContactsUtils.loadGroupPhoto(context, group, holder.photo);
        } else {
            Contact contact = (Contact) getChild(groupPosition, childPosition);
            ProfileImageBinder binder = ProfileImageBinder.getInstance(context);
            binder.bindName(contact, holder.name);
            binder.bindPhoto(contact, holder.photo);
            if (showNetwork) {
                TextView textView = holder.statusText;
                // Meets users get no status text; other contacts show their first email or, if
                // they have none, their phone number with a leading plus sign.
                boolean isMeetsUser = contact.hasMeetsId() && contact.isMeetsUser;
                if (!isMeetsUser && contact.hasEmails()) {
                    textView.setText(contact.emails.getEmail(0).toString());
                } else if (!isMeetsUser && contact.phone != null) {
                    textView.setText("+" + contact.phone);
                }
                textView.setVisibility(isMeetsUser ? View.GONE : View.VISIBLE);
            } else {
                holder.statusText.setVisibility(View.INVISIBLE);
            }

            // In network mode the invited icon wins over the contact's own icon; otherwise only
            // blocked contacts get an icon.
            if (this.showNetwork) {
                if (this.invitedNames.contains(contact.username)) {
                    holder.status.setImageResource(R.drawable.icon_invited);
                } else {
                    holder.status.setImageResource(contact.getIconResource());
                }
            } else {
                if (contact.blocked) {
                    holder.status.setImageResource(R.drawable.icon_blocked);
                } else {
                    holder.status.setImageDrawable(null);
                }
            }
            // Usernames in selectedNames are dimmed by the gray overlay, which is hidden again on
            // recycled rows for everyone else.
            if (this.selectedNames.contains(contact.username)) {
                holder.grayLayer.setVisibility(View.VISIBLE);
            } else {
                holder.grayLayer.setVisibility(View.INVISIBLE);
            }

        }
        return convertView;
    }

    /**
     * Rebuilds the keys and map from the filtered lists. Fixed sections come first, in the order
     * groups, frequent, Meets, each only when it has children (the groups section also while the
     * filter is empty), which is the layout sectionType assumes. Example: showCreateThirdSection
     * off, two frequent users, no Meets users and matching contacts whose normalized names start
     * with A, A and D give keys [frequent label, "A", "D"], with "A" holding two contacts.
     */
    private void buildSections() {
        sectionMap = new HashMap<String, ArrayList<Contact>>();
        sectionKeys = new ArrayList<String>();
        if (this.showCreateThirdSection
                && (this.filterText.equals("") || !visibleGroups.isEmpty())) {
            String firstSection = context.getString(R.string.create_third_groups_section_short);
            sectionMap.put(firstSection, new ArrayList<Contact>());
            sectionKeys.add(firstSection);
        }
        if (!frequentUsers.isEmpty()) {
            String secondSection = context
                    .getString(R.string.create_third_frequentusers_section_short);
            sectionMap.put(secondSection, frequentUsers);
            sectionKeys.add(secondSection);
        }
        if (!meetsUsers.isEmpty()) {
            String thirdSection = context.getString(R.string.create_third_meets_section_short);
            sectionMap.put(thirdSection, meetsUsers);
            sectionKeys.add(thirdSection);
        }
        // Letter sections appear in the order their first contact appears, which is name order.
        for (int i = 0; i < matchingContacts.size(); i++) {
            Contact contact = matchingContacts.get(i);
            String name = contact.getDisplayName();
            // Names that are null or at most one character long get no letter section, so those
            // contacts are not listed at all.
            if (name == null || name.length() <= 1 ? false : true) {
                String firstLetter = StringUtils.normalize(name).substring(0, 1).toUpperCase();
                if (!sectionMap.containsKey(firstLetter)) {
                    ArrayList<Contact> sectionGroup = new ArrayList<Contact>();
                    sectionGroup.add(contact);
                    sectionMap.put(firstLetter, sectionGroup);
                    sectionKeys.add(firstLetter);
                } else {
                    ArrayList<Contact> sectionGroup = sectionMap.get(firstLetter);
                    sectionGroup.add(contact);
                }
            }
        }

        // Each label maps to its own position, so getPositionForSection(n) returns n for every
        // existing section.
        sectionIndexMap = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < sectionKeys.size(); i++) {
            String key = sectionKeys.get(i);
            sectionIndexMap.put(key, i);
        }
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        switch (sectionType(groupPosition)) {
            case 0:
                if (visibleGroups != null) {
                    return visibleGroups.size();
                } else {
                    return 0;
                }
            case 1:
                if (frequentUsers != null) {
                    return frequentUsers.size();
                } else {
                    return 0;
                }
            case 2:
                if (meetsUsers != null) {
                    return meetsUsers.size();
                } else {
                    return 0;
                }
            case 3:
                // Letter sections are found by the label at this group position.
                ArrayList<Contact> section = sectionMap.get(sectionKeys.get(groupPosition));
                return section.size();
            default:
                return -1;
        }
    }

    /**
     * getGroup returns this list, so a section's group object is a list of Group or Contact items.
     */
    private ArrayList getGroupList(int groupPosition) {
        switch (sectionType(groupPosition)) {
            case 0:
                return visibleGroups;
            case 1:
                return frequentUsers;
            case 2:
                return meetsUsers;
            case 3:
                ArrayList<Contact> section = sectionMap.get(sectionKeys.get(groupPosition));
                return section;
            default:
                return null;
        }
    }

    /**
     * Counts map entries, so it matches sectionKeys only while every label in sectionKeys is
     * distinct.
     */
    @Override
    public int getGroupCount() {
        return sectionMap.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    /**
     * Returns 0 for the groups section, 1 for frequent/suggested users, 2 for Meets users and 3
     * for a letter section.
     */
    private int sectionType(int groupPosition) {
        // Same condition buildSections uses to add the groups section; the two must stay identical
        // or positions shift.
        boolean showThirdSection = this.showCreateThirdSection
                && (this.filterText.equals("") || !visibleGroups.isEmpty());
        boolean isFirstSection = showThirdSection && groupPosition == 0;
        // The frequent section is at position 0 without a groups section, or at position 1 after
        // it.
        boolean isSecondSection = groupPosition == 0 && !frequentUsers.isEmpty()
                || groupPosition == 1 && showThirdSection && !frequentUsers.isEmpty();
        // The Meets section sits right after whichever of the first two sections exist, at
        // position 0, 1 or 2.
        boolean isLastSection = !meetsUsers.isEmpty()
                && (groupPosition == 0
                        || groupPosition == 1 && (showThirdSection || !frequentUsers.isEmpty()) || groupPosition == 2
                        && showThirdSection && !frequentUsers.isEmpty());

        // The groups check wins because position 0 can also satisfy the other two. Example: groups
        // shown and both user lists non-empty give types 0, 1, 2 for positions 0 to 2 and 3 from
        // then on; with no groups section and no frequent users, position 0 is type 2 when Meets
        // users exist and 3 otherwise.
        int ret = 0;
        if (isFirstSection) { 
            ret = 0;
        } else {
            if (isSecondSection) { 
                ret = 1;
            } else if (isLastSection) { 
                ret = 2;
            } else {
                ret = 3;
            }
        }

        return ret; 
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
            ViewGroup parent) {
        SectionViewHolder2 holder;
        if (convertView == null) {
            holder = new SectionViewHolder2();
            convertView = inflater.inflate(R.layout.item_section, null);
            holder.sectionText = (TextView) convertView.findViewById(R.id.section_text);
            convertView.setTag(holder);
        } else {
            holder = (SectionViewHolder2) convertView.getTag();
        }
        switch (sectionType(groupPosition)) {
            case 0:
                holder.sectionText.setText(activity.getString(R.string.create_third_groups_section));
                break;
            case 1:
                holder.sectionText
                        .setText(activity
                                .getString(useSuggestedSection ? R.string.create_third_suggestedusers_section
                                        : R.string.create_third_frequentusers_section));
                break;
            case 2:
                // Uses the unfiltered Meets count, so with 12 suggested users and a filter leaving
                // 3, the header still shows 12.
                String text = MessageFormat.format(
                        activity.getString(R.string.create_third_meets_section), allMeetsUsers.size());
                holder.sectionText.setText(text);
                break;
            case 3:
                // Letter sections show their letter as the header.
                holder.sectionText.setText(sectionKeys.get(groupPosition));
                break;
            default:
                break;
        }

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public final Object getGroup(int groupPosition) {
        return getGroupList(groupPosition);
    }

    /**
     * Order matters: the four filters replace the visible lists, buildSections reads them and the
     * new filterText, then the view is notified before all groups are expanded again.
     */
    public final void applyFilter(String filterText) {
        this.filterText = StringUtils.prepareFilter(filterText);
        filterGroups(this.filterText);
        filterFrequentUsers(this.filterText);
        filterMeetsUsers(this.filterText);
        filterContacts(this.filterText);
        buildSections();
        notifyDataSetChanged();
        AppUtils.expandAllGroups(this, listView);
    }

    /**
     * Walks the full sorted list, so matches keep their sorted order; the placeholder group is
     * kept too if it matches.
     */
    private void filterGroups(String str) {
        visibleGroups = new ArrayList<Group>();
        if (groups != null) {
            for (Group group : groups) {
                if (GroupNameMatcher.matches(str, group)) {
                    visibleGroups.add(group);
                }
            }
        }
    }

    private void filterFrequentUsers(String str) {
        frequentUsers = new ArrayList<Contact>();
        if (allFrequentUsers != null && !allFrequentUsers.isEmpty()) {
            for (Contact contact : allFrequentUsers) {
                if (ContactNameMatcher.matches(str, contact)) {
                    frequentUsers.add(contact);
                }
            }
        }
    }

    private void filterMeetsUsers(String str) {
        meetsUsers = new ArrayList<Contact>();
        if (allMeetsUsers != null && !allMeetsUsers.isEmpty()) {
            for (Contact contact : allMeetsUsers) {
                if (ContactNameMatcher.matches(str, contact)) {
                    meetsUsers.add(contact);
                }
            }
        }
    }

    /**
     * Walks allContacts in name order, so the letter sections built from the result also come out
     * in name order.
     */
    private void filterContacts(String str) {
        matchingContacts = new ArrayList<Contact>();
        if (allContacts != null && !allContacts.isEmpty()) {
            for (Contact contact : allContacts) {
                if (ContactNameMatcher.matches(str, contact)) {
                    matchingContacts.add(contact);
                }
            }

        }
    }

    /**
     * A section's position is its own index from sectionIndexMap, or 0 past the last section; one
     * is subtracted when the list has a header view. Example: section 2 with a header returns 1.
     */
    @Override
    public int getPositionForSection(int section) {
        int position = 0;
        if (section < sectionKeys.size()) {
            position = sectionIndexMap.get(sectionKeys.get(section));
        }

        boolean hasHeader = listView.getHeaderViewsCount() != 0;
        return (hasHeader) ? position - 1 : position;
    }

    @Override
    public int getSectionForPosition(int position) {
        return 1;
    }

    @Override
    public Object[] getSections() {
        // The fixed sections appear here under their short labels, the letter sections under their
        // letters.
        return sectionKeys.toArray(new String[] {});
    }
}
