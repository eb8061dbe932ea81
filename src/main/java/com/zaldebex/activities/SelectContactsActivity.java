/*
 * Lets the user pick contacts, and optionally whole groups, from an expandable list, with a
 * scrolling row of avatars previewing the selection. onStart reads the selected and disabled ids
 * and flags from the intent, then either builds the list at once or first requests the guests of
 * the current plan. onChildClick toggles single contacts or every member of a group, keeping
 * selectedIds and the avatar row in step. The add menu item returns selectedIds in the launching
 * intent. onStop cancels the filter task and tagged requests. Static accessors expose private
 * state and the list and preview refreshes to code outside the class.
 */
package com.zaldebex.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.widget.SearchView;
import com.makeramen.RoundedImageView;
import com.zaldebex.R;
import com.zaldebex.application.MeetsApplication;
import com.zaldebex.widgets.CustomHorizontalScrollView;

import java.util.ArrayList;
import java.util.HashMap;

import unnamed.AppDatabaseHelper;
import unnamed.AppUtils;
import unnamed.BaseActivity;
import unnamed.Contact;
import unnamed.ContactViewHolder2;
import unnamed.ContactsExpandableAdapter3;
import unnamed.ContactsFilterTask;
import unnamed.ContactsManager;
import unnamed.ContactsQueryListener;
import unnamed.ContactsUtils;
import unnamed.DensityUtils;
import unnamed.GuestsErrorListener;
import unnamed.GuestsLoadedListener;
import unnamed.GuestsRequest;
import unnamed.Group;
import unnamed.MixpanelManager;
import unnamed.PreferenceStore;
import unnamed.Plan;
import unnamed.RequestManager;
import unnamed.SelectedContactRemoveListener;
import unnamed.AppUtils;

public class SelectContactsActivity extends BaseActivity implements ExpandableListView.OnChildClickListener {
	
	private ExpandableListView contactsList;
	private ContactsExpandableAdapter3 expandableAdapter;
	private CustomHorizontalScrollView previewScroll;
	private LinearLayout previewContent;
	
	/**
	 * True only when a plan exists and groups are requested; it decides whether shown contacts are
	 * suggestions for the plan or the top contacts.
	 */
	private boolean hasGroupFilter;
	private boolean showGroups;
	/**
	 * Holds contact usernames as added by the click handlers; it survives restarts and is cleared
	 * only in onDestroy.
	 */
	private ArrayList<String> selectedIds;
	/**
	 * Entries here can't be selected: clicks on them show a toast, and group toggles skip them.
	 */
	private ArrayList<String> disabledIds;
	private String currentUserId;
	private MenuItem addMenuItem;
	private int screenWidth;
	private String searchQuery;
	private ContactsFilterTask sectionAdapter;
	/**
	 * Set when group creation returns OK; onStop then raises ContactsUtils.initialized so the next
	 * setupList reloads the groups.
	 */
	private boolean groupsChanged;
	private Plan group;
	private ArrayList<Contact> allContacts;
	private ArrayList<Contact> shownContacts;
	private MeetsApplication app;
	private ArrayList<Group> groups;
	private boolean fromGuests;
	private AppDatabaseHelper contactManager;
	
	/**
	 * Tapping a preview avatar goes to this listener; each avatar carries its username as the tag.
	 */
	private View.OnClickListener previewClickListener = new SelectedContactRemoveListener(this);
	
	@SuppressLint("WrongViewCast")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature((long) Window.FEATURE_INDETERMINATE_PROGRESS);
		setSupportProgressBarIndeterminateVisibility(false);
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_contacts);
		actionBar.setTitle(R.string.action_add_members);
		actionBar.setDisplayHomeAsUpEnabled(true);
		
		previewScroll = (CustomHorizontalScrollView) findViewById(R.id.previewLayout);
		previewContent = (LinearLayout) findViewById(R.id.previewLayoutContent);
		contactsList = (ExpandableListView) findViewById(R.id.contacts_list);
		
		contactManager = AppDatabaseHelper.getInstance(context);
		app = (MeetsApplication) getApplication();
		
		currentUserId = PreferenceStore.getUserId(context);
		screenWidth = DensityUtils.getScreenWidth(context);
		MixpanelManager.getInstance(context.getApplicationContext()).trackEvent("Create Step3", null);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		
		setSupportProgressBarIndeterminateVisibility(true);
		
		// Read from the intent on the first start and kept afterwards. A missing extra gives an empty list, never null.
		if(selectedIds == null)
			selectedIds = getIntent().hasExtra("selected_ids") ? getIntent().getStringArrayListExtra("selected_ids") : new ArrayList<String>();
		// Unlike selectedIds, this is read again from the intent on every start.
		disabledIds = getIntent().hasExtra("disabled_ids") ? getIntent().getStringArrayListExtra("disabled_ids") : new ArrayList<String>();
		if(getIntent().hasExtra("action_bar_color"))
			actionBar.setBackgroundDrawable(new ColorDrawable(getIntent().getIntExtra("action_bar_color", getResources().getColor(R.color.sunset))));
		fromGuests = getIntent().hasExtra("from_guests");
		showGroups = getIntent().hasExtra("show_groups");
		group = app.settings;
		allContacts = ContactsManager.getInstance(context).getVisibleContacts();
		hasGroupFilter = group!=null && showGroups;
		if(hasGroupFilter)
			shownContacts = ContactsUtils.getSuggestedContacts(context, group, selectedIds);
		else
			shownContacts = ContactsUtils.selectTopContacts(allContacts, null);
		
		// Building the list right away is enough when a selection already exists or groups are not
		// shown; otherwise guests are requested for a plan whose id is 0 or more, and a missing
		// plan or negative id falls back to a list without the request.
		if( (selectedIds != null && !selectedIds.isEmpty()) || !showGroups ) {
			setupList();
			fillPreview();
			setSupportProgressBarIndeterminateVisibility(false);
		} else {
			if( group!=null && group.id >= 0 ) {
				// Both listeners get this activity, and the request carries the same tag that
				// onStop cancels, so no pending guest load is left running after the activity
				// stops.
				GuestsRequest request = new GuestsRequest(context, group.id, new GuestsLoadedListener(this), new GuestsErrorListener(this));
				RequestManager.getInstance(context).addToRequestQueue(request, "SelectContactsActivity");
			} else {
				setupList();
				setSupportProgressBarIndeterminateVisibility(false);
			}
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		
		// Leaves a flag that makes the next setupList reload the groups.
		if(groupsChanged)
			ContactsUtils.initialized = true;
		
		AppUtils.cancelTask(sectionAdapter);
		RequestManager.getInstance(context).cancelAll("SelectContactsActivity");
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		selectedIds = null;
		shownContacts = null;
		allContacts = null;
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		 super.onCreateOptionsMenu(menu);   
		 MenuItem searchItem = menu.add(R.string.contacts_action_search);
	     searchItem.setIcon(R.drawable.ic_menu_search);   
	     SearchView searchView = new SearchView(actionBar.getThemedContext());
	     searchView.setQueryHint(getText(R.string.contacts_search_hint));
	     searchView.setOnQueryTextListener(new ContactsQueryListener(this));
	     searchItem.setActionView(searchView);
	     searchItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
		 
		 addMenuItem = menu.add(R.string.action_add);
		 addMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		 
		 return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = true;
		// Only the add item is handled here; when launched from guests it does nothing, yet the
		// event is still reported as handled.
		if(item.equals(addMenuItem)) {
			if(!fromGuests) {
				Intent intent = getIntent();
				// The result reuses the launching intent, so its other extras come back too, with
				// selected_ids replaced.
				intent.putStringArrayListExtra("selected_ids", selectedIds);
				setResult(RESULT_OK, intent);
				finish();
			}
		}  else
			handled = super.onOptionsItemSelected(item);
		return handled;
	}
	
	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
		// With groups shown, group 0 of the adapter lists the groups, and the others list
		// contacts.
		if( groupPosition==0 && showGroups) {
			// The row whose groupId is -666 opens group creation with request code 2, which
			// onActivityResult handles.
			if(groups.get(childPosition).groupId == -666) {
				Intent intent2 = new Intent(this, CreateGroupActivity.class);
				startActivityForResult(intent2, 2);
			} else {
				Group group = (Group) expandableAdapter.getChild(groupPosition, childPosition);
				boolean selected = !group.selected;
				group.selected = selected;
				// Selecting adds each member's username once and adds its avatar; deselecting
				// removes them all. Members not found by id, or whose username is disabled, are
				// left untouched.
				for (String contactId : group.contacts) {
					Contact contact = ContactsManager.getInstance(context).getContactsById().get(contactId);
					if(contact!=null) {
						if(disabledIds.contains(contact.username))
							continue;
						if(selected) {
							if(!selectedIds.contains(contact.username)) {
								selectedIds.add(contact.username);
								addPreviewAvatar(contact);
							}
						} else {
							selectedIds.remove(contact.username);
							removePreviewAvatar(contact.username);
						}
					}
				}
				// The adapter gets a fresh copy of the visible contacts so the rows show the new
				// state of the group.
				expandableAdapter.setContacts(ContactsManager.getInstance(context).getVisibleContacts());
				expandableAdapter.notifyDataSetChanged();
			}
		} else {
			Contact contact = (Contact) expandableAdapter.getChild(groupPosition, childPosition);
			ContactViewHolder2 holder = (ContactViewHolder2) v.getTag();
			if(disabledIds.contains(contact.username)) {
				Toast.makeText(this, R.string.create_contact_already_invited, Toast.LENGTH_SHORT).show();
				// Returning false marks the click as not handled after warning that this contact
				// is already invited.
				return false;
			} else {
				// Tapping toggles the contact: its status icon, its entry in selectedIds and its
				// preview avatar change together.
				if(!selectedIds.contains(contact.username)) {
					holder.status.setImageResource(R.drawable.icon_invited);
					if(!selectedIds.contains(contact.username)) {
						selectedIds.add(contact.username);
						addPreviewAvatar(contact);
					}
				} else {
					holder.status.setImageResource(contact.getIconResource());
					selectedIds.remove(contact.username);
					removePreviewAvatar(contact.username);
				}
			}
			// A redraw is only requested while a search query is active; otherwise changing the
			// holder's icon is enough.
			if(!TextUtils.isEmpty(searchQuery)) {
				expandableAdapter.notifyDataSetChanged();
			}
		}
		return true;
	}
	
	private void setupList() {
		// Groups are reloaded when there are none yet or ContactsUtils.initialized is set, and the
		// flag is cleared so the reload happens once per change.
		if(showGroups && (groups==null || groups.isEmpty() || ContactsUtils.initialized)) {
			groups = app.getLoadedItems();
			ContactsUtils.initialized = false;
		}
		// The adapter is built once and then reused; it shares selectedIds and disabledIds with
		// this activity.
		if(expandableAdapter==null) {
			HashMap<String, Contact> contactsByUserId = ContactsManager.getInstance(context).getContactsByUserId();
			expandableAdapter = new ContactsExpandableAdapter3(this, contactsList, showGroups ? groups : null, shownContacts, ContactsUtils.getVisibleContacts(contactsByUserId), allContacts, selectedIds, disabledIds, true, hasGroupFilter, false);
        }
        contactsList.setOnChildClickListener(this);
        // The 200-pixel footer and the adapter are attached only on the first call, so later
        // refreshes add no extra footers.
        if(contactsList.getAdapter()==null) {
        	View view = new View(context);
            view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 200));
            contactsList.addFooterView(view);
            contactsList.setAdapter(expandableAdapter);
        }
        AppUtils.expandAllGroups(expandableAdapter, contactsList);
	}
	
	private void fillPreview() {
		previewContent.removeAllViews();
		ContactsManager contactsManager = ContactsManager.getInstance(context);
		// Rebuilds the avatar row from scratch, skipping ids that are disabled, ids with no known
		// contact, and the current user's own contact.
		for (String id : selectedIds) {
			Contact contact = contactsManager.getContactsById().get(id);
			if(contact!=null && !disabledIds.contains(id)) {
				if(contact.meetsId == null || !contact.meetsId.equals(currentUserId))
					addPreviewAvatar(contact);
			}
		}
	}
	
	private void addPreviewAvatar(Contact contact) {
		RoundedImageView avatar = new RoundedImageView(context);
		avatar.setId(R.id.comment_avatar);
		avatar.setScaleType(ImageView.ScaleType.FIT_XY);
		avatar.setCornerRadius(100f);
		avatar.setBorderWidth(0f);
		avatar.mutateBackground(true);
		// Each avatar is a seventh of the screen width: on a 1080-pixel screen that is 154 px
		// square, with a 10dp margin on the left, top and bottom.
		int width = screenWidth/7;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width);
		int margin = DensityUtils.dpToPx(context, 10);
		params.leftMargin = margin;
		params.topMargin = margin;
		params.bottomMargin = margin;
		previewContent.addView(avatar, params);
		ContactsUtils.loadContactPhoto(contact, avatar);
		avatar.setTag(contact.username);
		avatar.setOnClickListener(previewClickListener);
		findViewById(R.id.previewDivider).setVisibility(View.VISIBLE);
		
		//Scroll to last item
		int rowsCount = previewContent.getChildCount();
		// Scrolls to the end of the row: with 3 avatars of 154 px and a 30 px margin, the offset
		// is 3*(154+30) = 552.
		int offset = rowsCount * (width+margin);
		previewScroll.scheduleScroll(offset);
	}
	
	private void removePreviewAvatar(String username) {
		int rowsCount = previewContent.getChildCount();
		// Removes only the first avatar whose tag equals the username.
		for (int i = 0; i < rowsCount; i++) {
			ImageView preview = (ImageView) previewContent.getChildAt(i);
			if(preview.getTag().equals(username)) {
				previewContent.removeView(preview);
				break;
			}
		}
		// The count was taken before removal, so 1 means the row is now empty and the divider is
		// hidden.
		if(rowsCount==1)
			findViewById(R.id.previewDivider).setVisibility(View.GONE);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 2:
			if(resultCode==RESULT_OK) {
				groupsChanged = true;
				// A new group may exist, so groups are reloaded and pushed into the adapter if one
				// has been built.
				groups = app.getLoadedItems();
				if(expandableAdapter != null) {
					expandableAdapter.setGroups(groups);
					expandableAdapter.notifyDataSetChanged();
				}
			} else
				groupsChanged = false;
			break;
		default:
			break;
		}
	}

	/**
	 * Setters return the value they store, and refreshList and refreshPreview rerun setupList and
	 * fillPreview for code outside the class.
	 */
	public static ArrayList<String> setDisabledIds(SelectContactsActivity selectContactsActivity, ArrayList<String> strs) {
		selectContactsActivity.disabledIds = strs;
		return strs;
	}

	public static String setSearchQuery(SelectContactsActivity selectContactsActivity, String str) {
		selectContactsActivity.searchQuery = str;
		return str;
	}

	public static void removePreview(SelectContactsActivity selectContactsActivity, String id) {
		selectContactsActivity.removePreviewAvatar(id);
	}

	public static ContactsFilterTask getSectionAdapter(SelectContactsActivity selectContactsActivity) {
		return selectContactsActivity.sectionAdapter;
	}

	public static ArrayList<String> getSelectedIds(SelectContactsActivity selectContactsActivity) {
		return selectContactsActivity.selectedIds;
	}

	public static ContactsFilterTask setSectionAdapter(SelectContactsActivity selectContactsActivity, ContactsFilterTask currentSectionAdapter) {
		selectContactsActivity.sectionAdapter = currentSectionAdapter;
		return currentSectionAdapter;
	}

	public static void refreshList(SelectContactsActivity selectContactsActivity) {
		selectContactsActivity.setupList();
	}

	public static ContactsExpandableAdapter3 getExpandableAdapter(SelectContactsActivity selectContactsActivity) {
		return selectContactsActivity.expandableAdapter;
	}

	public static ExpandableListView getContactsList(SelectContactsActivity selectContactsActivity) {
		return selectContactsActivity.contactsList;
	}

	public static ArrayList<String> setSelectedIds(SelectContactsActivity selectContactsActivity, ArrayList<String> strs) {
		selectContactsActivity.selectedIds = strs;
		return strs;
	}

	public static void refreshPreview(SelectContactsActivity selectContactsActivity) {
		selectContactsActivity.fillPreview();
	}

	public static Plan getGroup(SelectContactsActivity selectContactsActivity) {
		return selectContactsActivity.group;
	}
}
