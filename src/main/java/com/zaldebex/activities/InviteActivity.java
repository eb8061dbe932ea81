/*
 * Lets the user pick contacts that have no meetsId and sends them invitations. Tapping a row
 * toggles the contact by username in invitedIds, which the adapter also receives. The contact then
 * goes into selectedContacts when it has a usable email or a phone, or otherwise into emails by
 * its facebookId. The send action posts a SendInvitationRequest when selectedContacts is non-empty
 * and otherwise calls FacebookContacts with the collected ids; requests tagged "InviteActivity"
 * are cancelled in onStop.
 */
package com.zaldebex.activities;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.widget.SearchView;
import com.zaldebex.R;

import java.util.ArrayList;
import java.util.Collection;

import unnamed.AppUtils;
import unnamed.BaseActivity;
import unnamed.Contact;
import unnamed.ContactViewHolder;
import unnamed.ContactsExpandableAdapter2;
import unnamed.ContactsManager;
import unnamed.FacebookContacts;
import unnamed.InviteErrorListener;
import unnamed.InviteSearchListener;
import unnamed.InviteSuccessListener;
import unnamed.RequestManager;
import unnamed.SendInvitationRequest;

public class InviteActivity extends BaseActivity implements
		ExpandableListView.OnChildClickListener {
	private ExpandableListView listView;
	private ContactsExpandableAdapter2 adapter;
	private ArrayList<Contact> allContacts;
	private ArrayList<Contact> selectedContacts;
	/**
	 * Usernames of toggled-on contacts. The list is created once in onCreate, so selections
	 * survive a stop and restart while the contact list is rebuilt.
	 */
	private ArrayList<String> invitedIds;
	private MenuItem sendItem;
	private ProgressDialog progressDialog;
	/**
	 * Holds facebookId values, not addresses, for contacts with neither a usable email nor a
	 * phone.
	 */
	private ArrayList<String> emails;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invite);

		selectedContacts = new ArrayList<Contact>();
		emails = new ArrayList<String>();
		invitedIds = new ArrayList<String>();

		actionBar.setTitle(R.string.action_invite);
		actionBar.setDisplayHomeAsUpEnabled(true);

		listView = (ExpandableListView) findViewById(R.id.invite_list);
		listView.setOnChildClickListener(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		ContactsManager cm = ContactsManager.getInstance(context);
		// Rebuilt on every start from the visible contacts; only contacts whose meetsId is null or
		// empty are listed.
		Collection<Contact> contacts = cm.getVisibleContacts();
		System.currentTimeMillis();
		ArrayList<Contact> without = new ArrayList<Contact>();
		for (Contact contact : contacts) {
			if (contact.meetsId == null || contact.meetsId.equals("")) {
				without.add(contact);
			}
		}
		allContacts = without;
		adapter = new ContactsExpandableAdapter2(this, listView, allContacts,
				invitedIds);
		listView.setAdapter(adapter);
		AppUtils.expandAllGroups(adapter, listView);
	}

	@Override
	protected void onStop() {
		super.onStop();
		RequestManager.getInstance(context).cancelAll(
				"InviteActivity");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		allContacts = null;
		invitedIds = null;
		emails = null;
		selectedContacts = null;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);

		// The search field uses the action bar's themed context, and queries go to
		// InviteSearchListener.
		SearchView searchView = new SearchView(actionBar.getThemedContext());
		searchView.setQueryHint(getText(R.string.contacts_search_hint));
		searchView.setOnQueryTextListener(new InviteSearchListener(this));

		MenuItem searchItem = menu.add(
				R.string.contacts_action_search)
				.setIcon(R.drawable.ic_menu_search).setActionView(searchView);
		searchItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM
				| MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);

		// Kept so onOptionsItemSelected can tell the send action from other items.
		sendItem = menu.add(R.string.action_send);
		sendItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		if (item.equals(sendItem)) {
			trackEvent(R.string.ga_event_invite_server);
			
			// Server invitations take precedence. When both lists have entries, only the request
			// is sent here, and the Facebook ids wait for triggerEmailInvites.
			if (!selectedContacts.isEmpty()) {
				progressDialog = new ProgressDialog(this);
				progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				progressDialog.setMessage(getString(R.string.invite_dialog_title));
				progressDialog.show();

				SendInvitationRequest request = new SendInvitationRequest(
						context, selectedContacts, new InviteSuccessListener(
								this), new InviteErrorListener(this));
				RequestManager.getInstance(context).addToRequestQueue(request,
						"InviteActivity");
			} else if (!emails.isEmpty()) {
				sendEmailInvites();
			}
		} else {
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}

	private void sendEmailInvites() {
		trackEvent(R.string.ga_event_invite_facebook);
		
		// The ids are passed as an array together with the localized subject.
		FacebookContacts.sendInvite(this, emails.toArray(new String[] {}),
				getString(R.string.invite_email_subject));
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		Contact contact = adapter.getChildContact(groupPosition, childPosition);
		ContactViewHolder holder = (ContactViewHolder) v.getTag();
		// Membership by username decides the toggle direction, so contacts sharing a username
		// toggle together.
		if (!invitedIds.contains(contact.username)) {
			holder.statusIcon.setImageResource(R.drawable.icon_invited);
			invitedIds.add(contact.username);
			// An email counts only if the first address lacks "@facebook.com". Example: a
			// facebook.com first email, no phone and facebookId "fb1" puts "fb1" in emails. With
			// no facebookId, the contact is marked invited but joins neither list.
			boolean emailAllowed = contact.emails != null
					&& !contact.emails.emails.isEmpty()
					&& !contact.emails.getEmail(0).toString()
							.contains("@facebook.com");
			boolean phoneAllowed = contact.phone != null;
			if (emailAllowed || phoneAllowed) {
				selectedContacts.add(contact);
			} else {
				if (contact.facebookId != null) {
					emails.add(contact.facebookId);
				}
			}
		} else {
			holder.statusIcon.setImageResource(contact.getIconResource());
			invitedIds.remove(contact.username);
			// The same test is repeated so the contact leaves the list it joined, provided its
			// fields have not changed since.
			boolean emailAllowed = contact.emails != null
					&& !contact.emails.emails.isEmpty()
					&& !contact.emails.getEmail(0).toString()
							.contains("@facebook.com");
			boolean phoneAllowed = contact.phone != null;
			if (emailAllowed || phoneAllowed) {
				selectedContacts.remove(contact);
			} else {
				if (contact.facebookId != null) {
					emails.remove(contact.facebookId);
				}
			}
		}
		// Redraws so the adapter, which shares invitedIds, shows the new state.
		adapter.notifyDataSetChanged();
		return true;
	}

	public static ContactsExpandableAdapter2 getAdapter(
			InviteActivity instance) {
		return instance.adapter;
	}

	public static ExpandableListView getListView(InviteActivity instance) {
		return instance.listView;
	}

	public static ProgressDialog getProgressDialog(InviteActivity instance) {
		return instance.progressDialog;
	}

	public static ArrayList getEmails(InviteActivity instance) {
		return instance.emails;
	}

	/**
	 * Static entry to the private sendEmailInvites.
	 */
	public static void triggerEmailInvites(InviteActivity instance) {
		instance.sendEmailInvites();
	}
}
