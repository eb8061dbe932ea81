/*
 * Lets the user pick guests for a plan from an expandable list whose children are groups, contacts
 * and the contacts' individual entries (ContactRef). It keeps two selections in step: selectedIds
 * holds user ids (Contact.username), and invitations holds the display texts of chosen entries,
 * with a row of avatar previews mirroring the selected users. onStart merges the intent extras and
 * then either builds the list at once or queues a guests request for an existing plan. The add
 * action returns the invitations to the caller, or, when launched from guests, sends a
 * PlanCreationRequest that finishPlanCreation completes. Public static accessors let other classes
 * read and replace private fields and call private methods.
 */
package com.zaldebex.activities.selection;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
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
import com.zaldebex.activities.CreateGroupActivity;
import com.zaldebex.activities.HomeTabsActivity;
import com.zaldebex.activities.detail.DetailActivity;
import com.zaldebex.application.MeetsApplication;
import com.zaldebex.widgets.CustomHorizontalScrollView;
import com.zaldebex.widgets.ThemedExpandableListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import unnamed.AppDatabaseHelper;
import unnamed.AppUtils;
import unnamed.BaseActivity;
import unnamed.Contact;
import unnamed.ContactItemHolder;
import unnamed.ContactItemsProvider;
import unnamed.ContactRef;
import unnamed.ContactSearchTask;
import unnamed.ContactsExpandableAdapter;
import unnamed.ContactsLoadedListener;
import unnamed.ContactsManager;
import unnamed.ContactsUtils;
import unnamed.ConnectionErrorHandler;
import unnamed.DensityUtils;
import unnamed.EditPlanErrorHandler;
import unnamed.GuestsRequest;
import unnamed.Group;
import unnamed.MixpanelManager;
import unnamed.PlanCreationRequest;
import unnamed.PlanManager;
import unnamed.PreferenceStore;
import unnamed.RequestManager;
import unnamed.RequestUtils;
import unnamed.SearchQueryListener;
import unnamed.SearchTaskStarter;
import unnamed.SectionClickListener;
import unnamed.Plan;
import unnamed.AppUtils;

public class NewSelectContactsActivity
		extends
		BaseActivity
		implements
		ExpandableListView.OnChildClickListener {

	/**
	 * User ids with an avatar in the preview row; created once and kept across restarts.
	 */
	private ArrayList<String> selectedIds;
	/**
	 * Display texts of the chosen entries; sent back as the "invitations" extra and reused across
	 * restarts rather than rebuilt.
	 */
	private ArrayList<String> invitations;

	private ThemedExpandableListView contactsList;
	private ContactsExpandableAdapter contactsAdapter;

	private LinearLayout previewContainer;
	private CustomHorizontalScrollView previewScroll;

	private String currentUserId;

	/**
	 * True when a plan exists; picks suggested contacts over top contacts and is passed to the
	 * adapter.
	 */
	private boolean hasPlanId;
	/**
	 * Read again from application.settings on every onStart.
	 */
	private Plan plan;
	private MeetsApplication application;
	private AppDatabaseHelper planManager;
	private ContactItemsProvider accountHelper;

	private ArrayList<Contact> allContacts;
	private ArrayList<Contact> filteredContacts;
	private ArrayList<Group> groups;
	/**
	 * Display texts from the "disabled" extra; these cannot be toggled and survive a user's
	 * deselection.
	 */
	private ArrayList<String> disabledIds;

	private int screenWidth;
	/**
	 * Search task handle, stored through setInvitationAdapter and cancelled in onStop.
	 */
	private ContactSearchTask invitationAdapter;
	private MenuItem addMenuItem;
	/**
	 * Chooses whether the add action returns a result or saves the plan over the network.
	 */
	private boolean fromGuests;
	/**
	 * Set when group creation returns OK; onStop turns it into ContactsUtils.initialized so the
	 * next setupContactsList reloads groups.
	 */
	private boolean invitationsChanged;

	/**
	 * One listener shared by every preview avatar; each avatar carries its user's username as its
	 * tag.
	 */
	private View.OnClickListener avatarClickListener = new SectionClickListener(
			this);

	@SuppressLint("WrongViewCast")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features have to be requested before the content view is set, so this comes
		// before super.onCreate and setContentView.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		setSupportProgressBarIndeterminateVisibility(false);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_contacts);
		actionBar.setTitle(R.string.action_add_guests);
		actionBar.setDisplayHomeAsUpEnabled(true);

		previewScroll = (CustomHorizontalScrollView) findViewById(R.id.previewLayout);
		previewContainer = (LinearLayout) findViewById(R.id.previewLayoutContent);
		contactsList = (ThemedExpandableListView) findViewById(R.id.contacts_list);

		// Database helper used by finishPlanCreation to store the plan and its invitations.
		planManager = AppDatabaseHelper.getInstance(context);
		application = (MeetsApplication) getApplication();
		currentUserId = PreferenceStore.getUserId(context);

		screenWidth = DensityUtils.getScreenWidth(context);
		accountHelper = ContactItemsProvider.getInstance(context);

		MixpanelManager.getInstance(context.getApplicationContext())
				.trackEvent("Create Step3", null);
	}

	@Override
	protected void onStart() {

		super.onStart();

		setSupportProgressBarIndeterminateVisibility(true);

		plan = application.settings;

		allContacts = ContactsManager.getInstance(context).getVisibleContacts();
		// Only created on the first start, so selections survive stop and restart.
		selectedIds = selectedIds == null ? new ArrayList<String>()
				: selectedIds;
		// invitations is still null only on the first start, because onDestroy does not clear it.
		boolean firstStart = invitations == null;
		invitations = invitations == null ? new ArrayList<String>()
				: invitations;

		ArrayList<String> parameterInvitations = (getIntent()
				.hasExtra("invitations")) ? getIntent()
				.getStringArrayListExtra("invitations")
				: new ArrayList<String>();
		// Merged only on the first start, so a restart doesn't bring back entries the user has
		// deselected since, and no duplicates are added.
		if (firstStart) {
			appendMissingStrings(invitations, parameterInvitations);
		}

		// Read from the intent again on every start, replacing the previous list.
		disabledIds = (getIntent().hasExtra("disabled")) ? getIntent()
				.getStringArrayListExtra("disabled")
				: new ArrayList<String>();
		// Maps invitation texts to their entries and then to distinct user ids, so a user with two
		// invited entries adds one id.
		ArrayList<String> invitedIds = RequestUtils
				.distinctUserIds(RequestUtils.filterByNames(invitations,
						accountHelper.getContactItems()));
		appendMissingIds(selectedIds, invitedIds);

		if (getIntent().hasExtra("action_bar_color")) {
			int color = getIntent().getIntExtra("action_bar_color",
					-1);
			// -1 is the default for a missing extra, so a colour whose int value is -1 is ignored
			// as well.
			if (color != -1) {
				actionBar.setBackgroundDrawable(new ColorDrawable(color));
			}
		}

		fromGuests = getIntent()
				.getBooleanExtra("from_guests", false);
		// With invitations the list is built now; with a plan whose id is at least 0, a guests
		// request is queued and the progress indicator stays on; otherwise an empty list is built.
		boolean hasInvitations = invitations != null && !invitations.isEmpty();
		boolean hasEvent = plan != null && plan.id >= 0;
		if (hasInvitations) {
			setupContactsList();
			updatePreview();
			setSupportProgressBarIndeterminateVisibility(false);
		} else if (hasEvent) {
			GuestsRequest req = new GuestsRequest(context, plan.id,
					new SearchTaskStarter(this), new ConnectionErrorHandler(
							this));
			// This tag lets onStop cancel the request.
			RequestManager.getInstance(context).addToRequestQueue(req,
					"NewSelectContactsActivity");
		} else {
			setupContactsList();
			setSupportProgressBarIndeterminateVisibility(false);
		}

	}

	/**
	 * Appends, in order, each item not yet present; a null list on either side does nothing, and
	 * repeats inside listToAppend are added once because each check sees the growing list.
	 */
	private static void appendMissingStrings(ArrayList<String> totalList,
			ArrayList<String> listToAppend) {
		if (totalList == null || listToAppend == null) {
			return;
		}
		for (String stringToCheck : listToAppend) {
			if (!totalList.contains(stringToCheck)) {
				totalList.add(stringToCheck);
			}
		}
	}

	/**
	 * Same append-if-absent rule as appendMissingStrings, applied to user ids.
	 */
	private static void appendMissingIds(ArrayList<String> idsArray,
			ArrayList<String> idsToAppend) {
		if (idsArray == null || idsToAppend == null) {
			return;
		}
		for (String stringToCheck : idsToAppend) {
			if (!idsArray.contains(stringToCheck)) {
				idsArray.add(stringToCheck);
			}
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// A group created during this visit forces groups to be reloaded the next time the list is
		// set up.
		if (invitationsChanged) {
			ContactsUtils.initialized = true;
		}
		// Drops the search task and every pending request under both tags this activity queues.
		AppUtils.cancelTask(invitationAdapter);
		RequestManager rm = RequestManager.getInstance(context);
		rm.cancelAll("NewSelectContactsActivity");
		rm.cancelAll("PlanCreationRequest");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		selectedIds = null;
		filteredContacts = null;
		allContacts = null;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// The themed context makes the search field match the action bar; the item collapses back
		// to an icon when closed.
		SearchView sv = new SearchView(actionBar.getThemedContext());
		sv.setQueryHint(getText(R.string.contacts_search_hint));
		sv.setOnQueryTextListener(new SearchQueryListener(this));
		menu.add(R.string.contacts_action_search)
				.setIcon(R.drawable.ic_menu_search)
				.setActionView(sv)
				.setShowAsAction(
						com.actionbarsherlock.view.MenuItem.SHOW_AS_ACTION_IF_ROOM
								| com.actionbarsherlock.view.MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);

		// Kept so onOptionsItemSelected can recognise this item with equals.
		addMenuItem = menu.add(R.string.action_add);
		addMenuItem
				.setShowAsAction(com.actionbarsherlock.view.MenuItem.SHOW_AS_ACTION_ALWAYS);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.equals(addMenuItem)) {
			if (!fromGuests) {
				// The launching intent is reused as the result, carrying the current invitations
				// list.
				Intent resultIntent = getIntent();
				resultIntent.putStringArrayListExtra("invitations",
						invitations);
				setResult(RESULT_OK, resultIntent);
				finish();
			} else {
				setSupportProgressBarIndeterminateVisibility(true);
				RequestManager rm = RequestManager.getInstance(context);
				// Cancels any earlier save so only one plan request is pending; the progress
				// indicator stays on until finishPlanCreation hides it.
				rm.cancelAll("PlanCreationRequest");
				// Entries are resolved from the invitation texts, so disabled entries still in
				// invitations are sent too.
				ArrayList<ContactRef> toInvite = RequestUtils.filterByNames(
						invitations, accountHelper.getContactItems());
				PlanCreationRequest req = new PlanCreationRequest(context,
						plan, toInvite, null, false, true,
						new ContactsLoadedListener(this),
						new EditPlanErrorHandler(this));
				rm.addToRequestQueue(req, "PlanCreationRequest");
			}

		} else {
			return super.onOptionsItemSelected(item);
		}
		return true;
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		// Children are Group, Contact, or otherwise a ContactRef, which the last branch casts to.
		Object child = contactsAdapter.getChild(groupPosition, childPosition);
		if (child instanceof Group) {
			// -666 marks the entry that opens group creation
			if (groups.get(childPosition).groupId == -666) {
				Intent intent = new Intent(this, CreateGroupActivity.class);
				startActivityForResult(intent, 2);
			} else {
				toggleGroupSelection(groupPosition, childPosition);
			}
		} else if (child instanceof Contact) {
			// A contact toggles on its username in selectedIds; the row icon is set through the
			// holder before the adapter refresh.
			Contact contact = (Contact) contactsAdapter.getChild(groupPosition,
					childPosition);
			ContactItemHolder holder = (ContactItemHolder) v.getTag();
			if (selectedIds.contains(contact.username)) {
				holder.statusIcon.setImageResource(contact.getIconResource());
				unselectContact(contact.username);
			} else {
				holder.statusIcon
						.setImageResource(R.drawable.icon_invited);
				selectContact(contact.username);
			}
			contactsAdapter.notifyDataSetChanged();
		} else {
			final ContactRef ref = (ContactRef) contactsAdapter.getChild(
					groupPosition, childPosition);
			ContactItemHolder holder = (ContactItemHolder) v.getTag();
			// Entries listed in disabledIds only show the already-invited toast.
			boolean allowInvitation = !disabledIds.contains(ref
					.getDisplayText());
			if (allowInvitation) {
				boolean selected = invitations.contains(ref.getDisplayText());
				Contact accountContact = ref.contact;
				String userId = accountContact.username;
				if (selected) {
					ContactsExpandableAdapter.setTypeIcon(holder, ref);
					invitations.remove(ref.getDisplayText());
					// Counts the user's entries still invited after removal; e.g. a user with two
					// invited entries keeps a count of 1 and keeps the avatar.
					boolean hasNoMoreAccounts = countInvitedMembers(userId) == 0;
					if (hasNoMoreAccounts) {
						removePreviewAvatar(userId);
						selectedIds.remove(userId);
					}
				} else {
					holder.statusIcon.setImageResource(R.drawable.icon_invited);
					invitations.add(ref.getDisplayText());
					// A count of 1 after adding means this is the user's first invited entry, so
					// the avatar is added once; a second entry gives 2 and adds nothing.
					boolean firstInvited = countInvitedMembers(userId) == 1;
					
					if(firstInvited){
						addPreviewAvatar(ref.contact);
						if (!selectedIds.contains(userId)) {
							selectedIds.add(userId);
						}
					}
				}
				contactsAdapter.notifyDataSetChanged();
			} else {
				Toast.makeText(this,
						R.string.create_contact_already_invited,
						Toast.LENGTH_SHORT).show();
			}
		}

		return true;
	}

	/**
	 * The group's current flag sets the direction: a selected group deselects every member,
	 * otherwise every member is selected, and then the flag flips.
	 */
	private void toggleGroupSelection(int groupPosition, int childPosition) {
		Group group = (Group) contactsAdapter.getChild(groupPosition,
				childPosition);
		boolean selected = group.selected;
		for (String userId : group.contacts) {
			if (selected) {
				unselectContact(userId);
			} else {
				selectContact(userId);
			}
		}
		group.selected = !selected;
		contactsAdapter.notifyDataSetChanged();
	}

	private void selectContact(String userId) {
		// Does nothing for a user already selected, so no second avatar is added; otherwise adds
		// every name namesForUser gives for the user.
		if (!selectedIds.contains(userId)) {
			selectedIds.add(userId);
			ArrayList<String> userNames = RequestUtils.namesForUser(userId,
					accountHelper.getContactItems());
			invitations.addAll(userNames);
			Map<String, Contact> contacts = ContactsManager
					.getInstance(context).getContactsById();
			Contact account = contacts.get(userId);
			addPreviewAvatar(account);
		}
	}

	/**
	 * Disabled names are taken out of the removal set, so already-invited entries stay in
	 * invitations; removeAll drops every copy of the remaining names.
	 */
	private void unselectContact(String userId) {
		selectedIds.remove(userId);
		ArrayList<String> userNames = RequestUtils.namesForUser(userId,
				accountHelper.getContactItems());
		userNames.removeAll(disabledIds);
		invitations.removeAll(userNames);
		removePreviewAvatar(userId);
	}

	/**
	 * Number of the user's names currently present in invitations.
	 */
	private int countInvitedMembers(String meetsId) {
		int counter = 0;
		ArrayList<String> userNames = RequestUtils.namesForUser(meetsId,
				accountHelper.getContactItems());
		for (String userName : userNames) {
			if (invitations.contains(userName)) {
				counter++;
			}
		}
		return counter;
	}

	private void setupContactsList() {

		// Groups load when missing or empty, or once after the flag is set, since the flag is
		// cleared straight away.
		boolean loadGroups = groups == null || groups.isEmpty()
				|| ContactsUtils.initialized;
		if (loadGroups) {
			groups = application.getLoadedItems();
			ContactsUtils.initialized = false;
		}

		// The adapter is built only once per instance; later calls reuse it and its contact lists.
		if (contactsAdapter == null) {
			hasPlanId = plan == null ? false : true;
			if (hasPlanId) {
				filteredContacts = ContactsUtils.getSuggestedContacts(context,
						plan, selectedIds);
			} else {
				filteredContacts = ContactsUtils.selectTopContacts(allContacts,
						null);
			}
			HashMap<String, Contact> contacts = ContactsManager.getInstance(context)
					.getContactsByUserId();
			contactsAdapter = new ContactsExpandableAdapter(this, contactsList,
					groups, filteredContacts,
					ContactsUtils.getVisibleContacts(contacts),
					accountHelper.getContactItems(), selectedIds, invitations,
					disabledIds, hasPlanId);
		}

		contactsList.setOnChildClickListener(this);
		// Footer and adapter are attached once; the footer is added before setAdapter because
		// older ListView versions reject addFooterView afterwards.
		if (contactsList.getAdapter() == null) {
			// empty spacer below the last list row
			View fakeFooter = new View(context);
			fakeFooter
					.setLayoutParams(new AbsListView.LayoutParams(
							android.view.ViewGroup.LayoutParams.MATCH_PARENT,
							200));
			contactsList.addFooterView(fakeFooter);
			contactsList.setAdapter(contactsAdapter);
		}

		AppUtils.expandAllGroups(contactsAdapter, contactsList);

	}

	/**
	 * Rebuilds the row from scratch: enabled invitations become distinct user ids, and each known
	 * contact except the current user gets an avatar; e.g. [a, b, c] with b disabled and a, c both
	 * owned by user u gives one avatar for u.
	 */
	private void updatePreview() {
		previewContainer.removeAllViews();
		ContactsManager cm = ContactsManager.getInstance(context);
		ArrayList<String> invitations = this.invitations;
		ArrayList<String> disabledIds = this.disabledIds;
		ArrayList<String> enabledInvitations = new ArrayList<String>();
		for (String invitation : invitations) {
			if (!disabledIds.contains(invitation)) {
				enabledInvitations.add(invitation);
			}
		}
		ArrayList<String> filteredUserIds = RequestUtils.distinctUserIds(RequestUtils.filterByNames(enabledInvitations, accountHelper.getContactItems()));
		for (String userId : filteredUserIds) {
			Contact contact = cm.getContactsById().get(userId);
			if (contact != null && !(contact.meetsId != null && contact.meetsId.equals(currentUserId))) {
				addPreviewAvatar(contact);
			}
		}

	}

	private void addPreviewAvatar(Contact contact) {

		RoundedImageView imgContact = new RoundedImageView(context);
		imgContact.setId(R.id.comment_avatar);
		imgContact.setScaleType(ImageView.ScaleType.FIT_XY);
		imgContact.setCornerRadius(100f);
		imgContact.setBorderWidth(0f);
		imgContact.mutateBackground(true);
		// Square avatar a seventh of the screen width; e.g. 1080 px gives 154 px, with 10 dp
		// margins on the left, top and bottom.
		int size = screenWidth / 7;
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(size, size);
		int margin = DensityUtils.dpToPx(context, 10);
		layoutParams.leftMargin = margin;
		layoutParams.topMargin = margin;
		layoutParams.bottomMargin = margin;
		previewContainer.addView(imgContact, layoutParams);

		ContactsUtils.loadContactPhoto(contact, imgContact);
		// The username tag is matched by removePreviewAvatar and read by avatarClickListener.
		imgContact.setTag(contact.username);
		imgContact.setOnClickListener(avatarClickListener);
		findViewById(R.id.previewDivider).setVisibility(View.VISIBLE);
		// Scroll target is count × (size + margin); e.g. three 154 px avatars with a 30 px margin
		// scroll to 552 px, towards the newest avatar.
		int childsCount = previewContainer.getChildCount();
		previewScroll.scheduleScroll(childsCount * (size + margin));
	}

	private void removePreviewAvatar(String meetsId) {
		// Removes the first avatar tagged with the id; the count is taken before removal, so the
		// divider hides when the row held one avatar at the start of the call.
		int childsCount = previewContainer.getChildCount();
		for (int i = 0; i < childsCount; i++) {
			// Only addPreviewAvatar adds children to this container, so every child is an
			// ImageView.
			ImageView imgContact = (ImageView) previewContainer.getChildAt(i);
			if (imgContact.getTag().equals(meetsId)) {
				previewContainer.removeView(imgContact);
				break;
			}
		}
		if (childsCount == 1) {
			findViewById(R.id.previewDivider).setVisibility(View.GONE);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// Request code 2 is the one used to launch group creation in onChildClick.
		case 2:
			if (resultCode == RESULT_OK) {
				invitationsChanged = true;
				// Fresh groups go into the existing adapter; if the list was never built, it is
				// built now.
				if (contactsAdapter != null) {
					groups = application.getLoadedItems();
					contactsAdapter.setGroups(groups);
					contactsAdapter.notifyDataSetChanged();
				} else {
					setupContactsList();
				}
			} else {
				invitationsChanged = false;
			}
			break;
		}
	}

	/**
	 * The setters replace the field with the given list object and return it.
	 */
	public static ArrayList setSelectedIds(
			NewSelectContactsActivity activity, ArrayList selectedIds) {
		activity.selectedIds = selectedIds;
		return selectedIds;
	}

	public static ContactsExpandableAdapter getContactsAdapter(
			NewSelectContactsActivity activity) {
		return activity.contactsAdapter;
	}

	public static ContactSearchTask setInvitationAdapter(
			NewSelectContactsActivity activity, ContactSearchTask task) {
		activity.invitationAdapter = task;
		return task;
	}

	public static Context getSelectContext(
			NewSelectContactsActivity activity) {
		return activity.context;
	}

	/**
	 * Exposes the private unselectContact and updatePreview to other classes.
	 */
	public static void deselectContact(NewSelectContactsActivity activity,
			String meetsId) {
		activity.unselectContact(meetsId);
	}

	public static void triggerUpdatePreview(
			NewSelectContactsActivity activity) {
		activity.updatePreview();
	}

	public static ContactSearchTask getInvitationAdapter(
			NewSelectContactsActivity activity) {
		return activity.invitationAdapter;
	}

	public static void triggerSetupContacts(NewSelectContactsActivity activity) {
		activity.setupContactsList();
	}

	public static ThemedExpandableListView getContactsList(
			NewSelectContactsActivity activity) {
		return activity.contactsList;
	}

	public static Context getPlanContext(NewSelectContactsActivity activity) {
		return activity.context;
	}

	public static Context getActivityContext(
			NewSelectContactsActivity activity) {
		return activity.context;
	}

	public static ArrayList setInvitations(
			NewSelectContactsActivity activity, ArrayList invitations) {
		activity.invitations = invitations;
		return invitations;
	}

	public static ArrayList setDisabledIds(
			NewSelectContactsActivity activity, ArrayList disabledIds) {
		activity.disabledIds = disabledIds;
		return disabledIds;
	}

	/**
	 * Completes a from-guests save with the returned plan: stores it and, unless plan or helper is
	 * null, replaces its invitations with one row per selected contact that has a meetsId, with
	 * the current user as inviter. Points are added for every selected contact found, with or
	 * without a meetsId. It then clears caches, clears the plan and intent held by the
	 * application, and navigates away.
	 */
	public static void finishPlanCreation(
			final NewSelectContactsActivity selectContacts, Plan plan) {
		selectContacts.plan = plan;
		selectContacts.planManager.getPlans().updatePlan(selectContacts.plan);
		selectContacts.trackEvent(R.string.ga_event_plan_edition);
		if (selectContacts.plan != null && selectContacts.planManager != null) {
			selectContacts.planManager.getGroups().deleteInvitations(
					selectContacts.plan.id);
			ContactsManager cm = ContactsManager
					.getInstance(selectContacts.context);
			for (String selectedContactId : selectContacts.selectedIds) {
				Contact accountContact = (Contact) cm.getContactsById()
						.get(selectedContactId);
				if (accountContact != null) {
					if (accountContact.meetsId != null) {
						selectContacts.planManager
								.getGroups().insertInvitation(
										selectContacts.plan.id,
										accountContact.meetsId,
										selectContacts.currentUserId);
					}
					cm.addPoints(accountContact.username);
				}
			}
		}
		PlanManager pm = PlanManager.getInstance(selectContacts.context);
		// Only public plans invalidate all plans; the caches are cleared in every case.
		if (selectContacts.plan.visibility.equals("public")) {
			pm.invalidateAllPlans();
		}
		pm.clearCaches();
		selectContacts.application.settings = null;
		selectContacts.setSupportProgressBarIndeterminateVisibility(false);
		Toast.makeText(selectContacts,
				selectContacts.getString(R.string.invite_dialog_title_ok),
				Toast.LENGTH_LONG).show();

		selectContacts.application.intent = null;
		// CLEAR_TOP goes back to an existing home screen and removes the activities above it; the
		// detail screen then opens on top with the plan id and type "new".
		Intent homeTabs = new Intent(selectContacts, HomeTabsActivity.class);
		homeTabs.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		selectContacts.startActivity(homeTabs);
		Intent detail = new Intent(selectContacts, DetailActivity.class);
		detail.putExtra("id",
				selectContacts.plan.id);
		detail.putExtra("type", "new");
		selectContacts.startActivity(detail);
		selectContacts.finish();
	}

}
