/*
 * Shows the user's groups and contacts in an expandable list with swipe-to-refresh and a search
 * filter. On start it either reuses lists it already holds or runs ContactsLoadTask, which fills
 * allContacts, contacts and groups from local storage. If that finds nothing, it starts a network
 * sync through loadContacts, and ContactsSuccessListener or ContactsErrorListener then refill the
 * lists and redraw. Those helper classes write this fragment's package-private fields directly.
 * The static flag ContactsUtils.initialized forces a full reload on the next onStart.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ExpandableListView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.widget.SearchView;
import com.zaldebex.R;
import com.zaldebex.activities.CreateGroupActivity;
import com.zaldebex.activities.GroupActivity;
import com.zaldebex.activities.InviteActivity;
import com.zaldebex.activities.ProfileRegisteredActivity;
import com.zaldebex.activities.ProfileUnregisteredActivity;
import com.zaldebex.application.MeetsApplication;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.HashMap;

public class ContactsFragment extends BaseFragment
        implements SwipeRefreshLayout.OnRefreshListener, ExpandableListView.OnChildClickListener {
    /**
     * The listeners, the search listener and the load task read this list directly.
     */
    ExpandableListView listView;

    private SearchView searchView;
    /**
     * Null until showContacts builds it; clearAdapter resets it so the next showContacts builds a
     * new one from fresh lists.
     */
    ContactsExpandableAdapter3 adapter;
    /**
     * Last search text seen by SearchQueryListener2; onStop reads it to decide whether the filter
     * must be reset.
     */
    String query;

    /**
     * Every visible contact; null or empty means nothing is loaded yet and the empty view is
     * shown.
     */
    ArrayList<Contact> allContacts;
    /**
     * Subset of allContacts chosen by ContactsUtils.selectTopContacts, passed to the adapter
     * separately from the full list.
     */
    ArrayList<Contact> contacts;
    ArrayList<Group> groups;
    /**
     * Set when the create-group screen (request code 1) returns RESULT_OK; onStop turns it into a
     * forced reload.
     */
    private boolean groupsChanged;

    private ContactsLoadTask loadTask;

    MeetsApplication app;
    private SwipeRefreshLayout refreshLayout;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activity = (BaseActivity2) getActivity();
        // The application is kept because the load task, the success listener and the result
        // handler all take the group list from app.getLoadedItems().
        app = (MeetsApplication) getActivity().getApplication();

        // Without this call the fragment's onCreateOptionsMenu and onOptionsItemSelected are not
        // invoked.
        setHasOptionsMenu(true);
    }

    @SuppressLint("NewApi")
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        // The action bar is shared with the host activity, so its title and home settings are
        // reset each time this view is built.
        activity.getSupportActionBar().setTitle(R.string.contacts_title);
        activity.getSupportActionBar().setSubtitle(null);
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        activity.getSupportActionBar().setHomeButtonEnabled(false);

        view = inflater.inflate(R.layout.fragment_contacts, null);

        listView = (ExpandableListView) view.findViewById(R.id.contacts_list);
        // A null indicator hides the list's default expand/collapse arrow.
        listView.setGroupIndicator(null);

        // Pauses image loading while the list is scrolled or flung (the two true arguments) and
        // resumes it when scrolling stops.
        listView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
        refreshLayout.setOnRefreshListener(this);

        SwipeRefreshUtils.applyRefreshColors(refreshLayout);

        return view;
    }

    @Override
    public void onViewCreated(View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // SwipeRefreshLayout calls its listener only on a user gesture, so the spinner is turned
        // on here and onRefresh is called directly.
        if (SyncHelper.isSyncRequired(activity)) {
            showRefreshing();
            onRefresh();
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // The held lists are reused only if both are non-empty and no group change has been
        // flagged; otherwise everything is reloaded.
        if ((this.allContacts != null) && (!this.allContacts.isEmpty()) && (this.groups != null) &&
                (!this.groups.isEmpty()) && (!ContactsUtils.initialized)) {
            this.showContacts();
        } else {
            // Clearing the flag and the adapter makes the next showContacts build a new adapter
            // from the data the task loads.
            ContactsUtils.initialized = false;
            clearAdapter();
            loadTask = new ContactsLoadTask(this);
            loadTask.execute();
        }

        if (this.searchView != null) {
            // Drops focus from the search field when the screen comes back.
            this.searchView.clearFocus();
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        // cancel(true) stops a running load so its onPostExecute is skipped and does not touch a
        // stopped fragment.
        if ((this.loadTask != null) && (this.loadTask.getStatus() != AsyncTask.Status.FINISHED)) {
            this.loadTask.cancel(true);
        }

        this.hideRefreshing();

        // A non-empty query means the list is filtered; passing "" clears the filter so the list
        // is whole on return, while the query field itself keeps its text.
        if ((this.adapter != null) && (this.query != null) && (!this.query.equals(""))) {
            this.adapter.applyFilter("");
            AppUtils.expandAllGroups(this.adapter, this.listView);
        }

        if (this.groupsChanged) {
            // Because initialized is now true, the next onStart goes to its reload branch instead
            // of reusing lists built before the group change.
            ContactsUtils.initialized = true;
        }

        // Drops the sync requests queued by loadContacts, which uses the same "ContactsFragment"
        // tag.
        RequestManager.getInstance(activity).cancelAll("ContactsFragment");
    }

    /**
     * Detaches the list's adapter as well, so showContacts sees listView.getAdapter() == null and
     * attaches the new one.
     */
    final void clearAdapter() {
        this.adapter = null;
        this.listView.setAdapter(this.adapter);
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 1 comes from the create-group screen (menu item or the special group entry); code 2
        // comes from GroupActivity.
        switch (requestCode) {
            case 1:
                if (resultCode == Activity.RESULT_OK) {
                    groupsChanged = true;
                    if (app == null) {
                        app = (MeetsApplication) getActivity().getApplication();
                    }
                    this.groups = this.app.getLoadedItems();
                    // showContacts builds an adapter only when allContacts has entries, so the
                    // adapter can still be null afterwards; hence the second check.
                    if (this.adapter == null) {
                        this.showContacts();
                    }
                    if (this.adapter != null) {
                        this.adapter.setGroups(this.groups);
                        this.adapter.notifyDataSetChanged();
                    }
                } else {
                    groupsChanged = false;
                }
                break;
            case 2:
                if (resultCode == Activity.RESULT_OK) {
                    if (this.adapter == null) {
                        this.showContacts();
                    }
                    if (this.adapter != null) {
                        // Here the application's current group list goes straight to the adapter.
                        this.adapter.setGroups(this.app.getLoadedItems());
                        this.adapter.notifyDataSetChanged();
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        // The search view uses the action bar's themed context so it matches the bar's styling; a
        // new one, with a new listener, is made each time the menu is built.
        this.searchView = new SearchView(activity.getSupportActionBar().getThemedContext());
        this.searchView.setQueryHint(this.getText(R.string.contacts_search_hint));
        this.searchView.setOnQueryTextListener(new SearchQueryListener2(this));

        // COLLAPSE_ACTION_VIEW shows the search as an icon that expands into the field when
        // tapped.
        menu.add(R.string.contacts_action_search).setIcon(R.drawable.ic_menu_search)
                .setActionView(this.searchView).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM
                | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);

        activity.getSupportMenuInflater().inflate(R.menu.menu_contacts, menu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // Ids not handled here return false so the activity or other fragments can handle them.
        boolean handled = true;
        switch (item.getItemId()) {
            case R.id.menu_action_create_group:
                this.startActivityForResult(
                        new Intent(activity, CreateGroupActivity.class), 1);
                break;
            case R.id.menu_action_invite:
                this.startActivity(new Intent(activity, InviteActivity.class));
                break;
            default:
                handled = false;
                break;
        }

        return handled;
    }

    final void showContacts() {
        // Called after every load, so the spinner stops whichever path led here.
        this.hideRefreshing();

        if ((this.allContacts != null) && (!this.allContacts.isEmpty())) {
            // The no-contacts view exists only after showEmptyView has inflated its stub, so it
            // may be null here.
            View noContacts = this.view.findViewById(R.id.no_contacts);
            if (noContacts != null) {
                noContacts.setVisibility(View.GONE);
            }
            if (adapter == null) {
                // Contacts keyed by user id, from which ContactsUtils.getVisibleContacts derives
                // the list the adapter receives.
                HashMap<String, Contact> usernamesHash = ContactsManager
                        .getInstance(activity).getContactsByUserId();
                adapter = new ContactsExpandableAdapter3(activity, listView, this.groups,
                        this.contacts,
                        ContactsUtils.getVisibleContacts(usernamesHash), this.allContacts,
                        null, null, false, false, true);
            }
            listView.setOnChildClickListener(this);
            // An adapter is attached only if the list has none, so a repeat call leaves the
            // current adapter and its filter in place.
            if (listView.getAdapter() == null) {
                listView.setAdapter(adapter);
            }
            // Every call reopens all groups so new children are visible without a tap.
            AppUtils.expandAllGroups(adapter, listView);
        } else {
            this.showEmptyView();
        }
    }

    final void showEmptyView() {
        // A ViewStub can inflate once and then leaves the hierarchy, so on later calls the lookup
        // returns null and the view shown below is the one inflated the first time.
        ViewStub stub = (ViewStub) view.findViewById(R.id.no_contacts_stub);
        if (stub != null) {
            stub.inflate();
        }
        view.findViewById(R.id.no_contacts).setVisibility(View.VISIBLE);
    }

    final void showRefreshing() {
        refreshLayout.setRefreshing(true);
    }

    final void hideRefreshing() {
        refreshLayout.setRefreshing(false);
    }

    @Override
    public boolean onChildClick(final ExpandableListView parent, final View v, final int groupPosition,
                                final int childPosition, final long id) {
        // Children are either Group or Contact objects; anything that is not a Group is cast to
        // Contact.
        Object child = adapter.getChild(groupPosition, childPosition);
        if (child instanceof Group) {
            // A group entry with groupId -666 opens group creation; other groups open their page
            // by their position in the full list, which a search filters.
            if (((Group) child).groupId == -666) {
                startActivityForResult(
                        new Intent(activity, CreateGroupActivity.class), 1);
            } else {
                Intent intent = new Intent(activity, GroupActivity.class);
                intent.putExtra("posGroup", this.app.getLoadedItems().indexOf(child));
                startActivityForResult(intent, 2);
            }
        } else {
            Contact contact = (Contact) child;
            // A non-empty meetsId selects the registered-user profile; null or "" selects the
            // unregistered one. Both receive the username as "id".
            if ((contact.meetsId != null) && (!contact.meetsId.equals(""))) {
                Intent intent = new Intent(activity, ProfileRegisteredActivity.class);
                intent.putExtra("id", contact.username);
                startActivity(intent);
            } else {
                Intent intent = new Intent(activity, ProfileUnregisteredActivity.class);
                intent.putExtra("id", contact.username);
                startActivity(intent);
            }
        }
        // Returning true marks the click as consumed.
        return true;
    }

    @Override
    public void onRefresh() {
        // Called by a swipe gesture or directly from onViewCreated.
        loadContacts();
    }

    final void loadContacts() {
        // Both listeners keep a reference to this fragment and write its lists and views when the
        // response arrives.
        SyncContactsRequest request = new SyncContactsRequest(activity, new ContactsSuccessListener(this), new ContactsErrorListener(this));
        RequestManager.getInstance(activity).addToRequestQueue(request, "ContactsFragment");
    }
}
