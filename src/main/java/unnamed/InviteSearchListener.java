/*
 * On every text change, it normalizes the query and rebuilds the adapter's sortedContacts from
 * allContacts, keeping only the matches. It then rebuilds the sections, refreshes the list and
 * expands every group.
 */
package unnamed;

import java.util.ArrayList;

import com.actionbarsherlock.widget.SearchView;
import com.zaldebex.activities.InviteActivity;

/** Keeps the contacts whose name or e-mail holds the search, as it is typed. */
public final class InviteSearchListener implements SearchView.OnQueryTextListener {

	private final InviteActivity activity;

	public InviteSearchListener(InviteActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onQueryTextChange(String query) {
		ContactsExpandableAdapter2 adapter = InviteActivity.getAdapter(activity);
		String key = StringUtils.normalizeQuery(query);
		// A fresh list replaces the old one, so each search filters allContacts and never the
		// previous result.
		adapter.sortedContacts = new ArrayList<Contact>();
		for (Contact contact : adapter.allContacts) {
			if (ContactNameMatcher.matches(key, contact)) {
				adapter.sortedContacts.add(contact);
			}
		}
		adapter.buildSections();
		adapter.notifyDataSetChanged();
		AppUtils.expandAllGroups(adapter, InviteActivity.getListView(activity));
		return true;
	}

	@Override
	public boolean onQueryTextSubmit(String query) {
		// Returning false leaves submitting to the SearchView's default handling.
		return false;
	}
}
