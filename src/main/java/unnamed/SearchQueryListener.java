/*
 * Re-filters the contact picker on every query change. The query is normalized and stored on the
 * adapter, and groups are filtered by search key, followed by frequent users, Meets users and
 * contacts. rebuildSections must follow the filters because it reads their results; only after
 * that is the adapter notified and every section expanded.
 */
package unnamed;

import com.actionbarsherlock.widget.SearchView;
import com.zaldebex.activities.selection.NewSelectContactsActivity;

import java.util.ArrayList;
import java.util.Iterator;

public final class SearchQueryListener implements SearchView.OnQueryTextListener {
	final NewSelectContactsActivity activity;
	
	public SearchQueryListener(NewSelectContactsActivity newselectcontactsactivity) {
		activity = newselectcontactsactivity;
	}
	
	@Override
	public final boolean onQueryTextSubmit(String s) {
		// Returning false leaves submit to SearchView's default handling.
		return false;
	}
	
	@Override
	public final boolean onQueryTextChange(String s) {
		// Before the adapter exists, or when the query is null, changes are ignored but still
		// reported as handled.
		if (NewSelectContactsActivity.getContactsAdapter(activity) != null) {
			boolean isNull = s == null ? true : false;
			if(isNull == false) {
				ContactsExpandableAdapter chATempObject = NewSelectContactsActivity.getContactsAdapter(activity);
				chATempObject.query = StringUtils.normalizeQuery(s);						
				String query = chATempObject.query;
				
				chATempObject.filteredGroups = new ArrayList<Group>();
				
				boolean notEmpty = chATempObject.groups != null ? true : false;
				
				if(notEmpty == true) {
					Iterator<Group>groupIterator = chATempObject.groups.iterator();
					
					while(groupIterator.hasNext()) {
						Group group = (Group)groupIterator.next();
						boolean matches = GroupNameMatcher.matches(query, group);
						
						if(matches == true) {
							chATempObject.filteredGroups.add(group);
						}
					}
				}
				
				chATempObject.filterFrequent(chATempObject.query);
				chATempObject.filterMeets(chATempObject.query);
				chATempObject.filterContacts(chATempObject.query);
				chATempObject.rebuildSections();
				chATempObject.notifyDataSetChanged();
				
				AppUtils.expandAllGroups(chATempObject, chATempObject.listView);
				
				AppUtils.expandAllGroups(NewSelectContactsActivity.getContactsAdapter(activity), NewSelectContactsActivity.getContactsList(activity));
			}
		}
		
		return true;
	}
}
