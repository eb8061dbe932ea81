/*
 * Shows contacts in an expandable list, grouped into sections by the upper-cased first character
 * of each normalized display name. The constructor copies the contacts and sorts them by name.
 * buildSections then fills sectionMap (title to contacts) and the ordered sectionTitles list, and
 * together these resolve every group and child position. Child rows show a name, then a second
 * line with an email or phone number for contacts without a meetsId, then a status icon that
 * depends on networkMode and the invited ids. The titles and their indices also back the
 * SectionIndexer used for fast scrolling.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.zaldebex.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;

public final class ContactsExpandableAdapter2 extends BaseExpandableListAdapter implements AbsListView.OnScrollListener, SectionIndexer {

    public ExpandableListView listView;

    private Activity activity;

    private Context context;

    private LayoutInflater inflater;

    /**
     * Only this initializer sets it, so child rows always use the network layout and the
     * invited-or-contact icon branch.
     */
    private boolean networkMode = true;

    /**
     * Maps each section title to its contacts in sorted order; its keys match the entries of
     * sectionTitles one to one.
     */
    private HashMap<String, ArrayList<Contact>> sectionMap;

    /**
     * Titles in the order their first contact appears in sortedContacts; this order fixes the
     * group positions.
     */
    private ArrayList<String> sectionTitles;

    /**
     * Section title to its index in sectionTitles, read by getPositionForSection.
     */
    private LinkedHashMap<String, Integer> sectionIndex;

    /**
     * Usernames that get the invited icon; the constructor makes sure this is never null.
     */
    private ArrayList<String> invitedIds;

    public ArrayList<Contact> frequentUsers = null;

    public ArrayList<Contact> frequentUsersGroup = null;
    
    public ArrayList<Contact> allContacts;

    /**
     * The list buildSections reads; to regroup the list, change this list and call buildSections
     * again.
     */
    public ArrayList<Contact> sortedContacts;

    public ContactsExpandableAdapter2(Activity activity, ExpandableListView listView, ArrayList<Contact> contacts, ArrayList<String> invitedIds) {
    	//	Initialize settings
        this.activity = activity;
        this.listView = listView;
        // The adapter registers itself for scroll events, but both scroll callbacks are empty.
        this.listView.setOnScrollListener(this);
        this.inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = activity;
        
    	//	Initialize frequent users group
        this.frequentUsers = null; 
        if(this.frequentUsers != null && !this.frequentUsers.isEmpty()) {
        	this.frequentUsersGroup = AppUtils.copyList(this.frequentUsers);
        }
        
    	//	Initialize contacts group
        ArrayList<Contact> sortContacts = new ArrayList<Contact>(contacts);
        // Sorting before grouping sets both the order of the sections (by first appearance) and
        // the order of the contacts within each section.
        Collections.sort(sortContacts, new ContactNameComparator());
        this.allContacts = sortContacts;       
        
    	//	Initialize sortedContacts list
        this.sortedContacts = AppUtils.copyList(this.allContacts);
        
        // A null list becomes an empty one, so the contains check in getChildView needs no null
        // test.
        this.invitedIds = invitedIds != null ? invitedIds : new ArrayList<String>();
        
    	//	Build sections
        this.buildSections();
    }

    /**
     * Rebuilds sectionMap, sectionTitles and sectionIndex from scratch, since group counts and
     * lookups read only these structures; call it before the list redraws.
     */
    public void buildSections() {
        // Initialize elements
        sectionMap = new HashMap<String, ArrayList<Contact>>();
        sectionTitles = new ArrayList<String>();

        // Add a "Frequent users" section as the first section
        if (this.frequentUsersGroup != null && !this.frequentUsers.isEmpty()) {
        	sectionMap.put(activity.getString(R.string.create_third_frequentusers_section_short),this.frequentUsersGroup);
        	sectionTitles.add(activity.getString(R.string.create_third_frequentusers_section_short));
        }
        
        // Groups contacts by first letter		
        ArrayList<Contact> contacts = sortedContacts;
        for(int i = 0; i < contacts.size(); i++) {
            Contact contact = contacts.get(i);
            String displayName = contact.getDisplayName();
            
            // Contacts whose display name is null or a single character get no section, so they
            // never appear in the list.
            if(displayName != null && displayName.length() > 1) {
            	// Upper-casing means a lower-case initial and an upper-case initial give the same
            	// key.
            	String key = StringUtils.normalize(displayName).substring(0, 1).toUpperCase();
	            // The first contact seen for a key creates its section and appends its title, so
	            // titles keep the order of first appearance.
	            if(!sectionMap.containsKey(key)) {
	                ArrayList<Contact> value = new ArrayList<Contact>();
	                value.add(contact);
	                sectionMap.put(key, value);
	            	sectionTitles.add(key);
	            } else {
	                sectionMap.get(key).add(contact);
	            }
            }
        }
        
        // Index first letters
        sectionIndex = new LinkedHashMap<String, Integer>();
        // Each stored index equals the title's group position.
        for(int i = 0; i < sectionTitles.size(); i++) {
        	String sectionTitle = sectionTitles.get(i);
        	sectionIndex.put(sectionTitle, Integer.valueOf(i));
        }
    }

    public boolean hasStableIds() {
        return true;
    }

    public int getGroupCount() {
        // This equals the number of titles, because a title is appended only when its key is first
        // put into the map.
        return this.sectionMap.size();
    }

    public int getChildrenCount(int groupPosition) {
        return this.sectionMap.get(this.sectionTitles.get(groupPosition)).size();
    }

    public Object getGroup(int groupPosition) {
        return this.getGroupContacts(groupPosition);
    }

    public Object getChild(int groupPosition, int childPosition) {
        return this.getChildContact(groupPosition, childPosition);
    }

    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        View row = convertView;
        final SectionViewHolder holder;

        // A new section row is inflated without a parent, and its holder is cached in the tag for
        // reuse.
        if (row == null) {
            holder = new SectionViewHolder();
            row = inflater.inflate(R.layout.item_section, null);
            holder.sectionText = (TextView)row.findViewById(R.id.section_text);
            row.setTag(holder);
        } else {
            holder = (SectionViewHolder) row.getTag();
        }
        if(groupPosition==0 && frequentUsers!=null && !frequentUsers.isEmpty()) {
        	holder.sectionText.setText(activity.getString(R.string.create_third_frequentusers_section));
        } else {
        	holder.sectionText.setText(sectionTitles.get(groupPosition));
        }
        return row;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View row = convertView;
        final ContactViewHolder holder;

        if (row == null) {
            // The layout is chosen only when a row is first inflated, so a recycled row keeps the
            // layout it was built with.
            row = inflater.inflate(networkMode ? R.layout.item_contact_network : R.layout.item_contact, null);
            holder = new ContactViewHolder();
            holder.photo = (ImageView) row.findViewById(R.id.contact_item_photo);
            holder.statusIcon = (ImageView) row.findViewById(R.id.contact_status);
            holder.grayLayer = row.findViewById(R.id.contact_item_gray_layer);
            holder.nameText = (TextView) row.findViewById(R.id.contact_item_name);
            holder.statusText = (TextView) row.findViewById(R.id.contact_item_status);
            row.setTag(holder);
        } else {
            holder = (ContactViewHolder) row.getTag();
        }

        Contact contact = this.getChildContact(groupPosition, childPosition);
        String displayName = contact.getDisplayName();
        // A contact without a display name shows the owner label when its meetsId equals the
        // stored user id, and the unknown-user label otherwise.
        if (displayName != null) {
            holder.nameText.setText(displayName);
        } else {
            String owner = PreferenceStore.getUserId(this.context);
            if (contact.meetsId.equals(owner)) {
                holder.nameText.setText(this.context.getString(R.string.plan_assistant_owner));
            } else {
                holder.nameText.setText(this.context.getString(R.string.plan_user_unknown));
            }
        }

        holder.statusText.setVisibility(View.VISIBLE);
        // Contacts without a meetsId show their first email, or else their phone number with a
        // leading plus, or else an empty line; contacts with a meetsId get an empty line, so a
        // reused row never keeps stale text.
        if(TextUtils.isEmpty(contact.meetsId)) {
            if(!contact.emails.emails.isEmpty()) {
                holder.statusText.setText(contact.emails.getEmail(0).toString());
            } else {
                if(contact.phone != null) {
                    holder.statusText.setText("+" + contact.phone.toString());
                } else {
                    holder.statusText.setText("");
                }
            }
        } else {
            holder.statusText.setText("");
        }

        // In network mode an invited username overrides the contact's own icon. Otherwise only
        // blocked contacts get an icon, and every other contact has its icon cleared so a recycled
        // row shows no stale one.
        if(networkMode) {
        	if(invitedIds.contains(contact.username)) { 
       			holder.statusIcon.setImageResource(R.drawable.icon_invited);
        	} else {
        		holder.statusIcon.setImageResource(contact.getIconResource());
        	}
        } else {
            if (contact.blocked) {
                holder.statusIcon.setImageResource(R.drawable.icon_blocked);
            } else {
                holder.statusIcon.setImageDrawable(null);
            }
        }

        // The photo is loaded on every bind, including for reused rows.
        ContactsUtils.loadContactPhoto(contact, holder.photo);

        return row;
    }

    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    /**
     * Turns a fast-scroll section into a list position: it takes the section's stored index and
     * subtracts one when the list has header views.
     */
    public int getPositionForSection(int section) {
        // Get the current section
        String sectionTitle = sectionTitles.get(section);
        // Look up the index stored for the section
        int pos = sectionIndex.get(sectionTitle).intValue();
        // Account for a header view
        if(listView.getHeaderViewsCount() != 0) {
            pos--;
        }
        return pos;
    }

    public Object[] getSections() {
        // Titles come back in group order, matching the indices that getPositionForSection uses.
        return sectionTitles.toArray(new String[0]);
    }

    public int getSectionForPosition(int arg0) {
        return 1;
    }

    /**
     * Looks up the group's contact list first, then the child within it; both positions must be in
     * range.
     */
    public Contact getChildContact(int groupPosition, int childPosition) {
        return this.getGroupContacts(groupPosition).get(childPosition);
    }

    private ArrayList<Contact> getGroupContacts(int groupPosition) {
        return this.sectionMap.get(this.sectionTitles.get(groupPosition));
    }
}
