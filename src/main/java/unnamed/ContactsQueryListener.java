/*
 * Each keystroke stores the query, filters the expandable adapter and expands every group, so
 * matches are not hidden inside collapsed groups.
 */
package unnamed;

import com.actionbarsherlock.widget.SearchView;
import com.zaldebex.activities.SelectContactsActivity;

/** Filters the contact picker as the search is typed. */
public final class ContactsQueryListener implements SearchView.OnQueryTextListener {

	private final SelectContactsActivity activity;

	public ContactsQueryListener(SelectContactsActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onQueryTextChange(String query) {
		SelectContactsActivity.setSearchQuery(activity, query);
		SelectContactsActivity.getExpandableAdapter(activity).applyFilter(query);
		AppUtils.expandAllGroups(SelectContactsActivity.getExpandableAdapter(activity),
				SelectContactsActivity.getContactsList(activity));
		return true;
	}

	@Override
	public boolean onQueryTextSubmit(String query) {
		// Returning false leaves the submit to SearchView's default handling; filtering has
		// already happened as the text changed.
		return false;
	}
}
