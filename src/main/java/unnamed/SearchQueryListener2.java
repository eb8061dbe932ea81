/*
 * Filters ContactsFragment's list as the user types in the action-bar search field.
 */
package unnamed;

import com.actionbarsherlock.widget.SearchView;

final class SearchQueryListener2 implements SearchView.OnQueryTextListener {

    final ContactsFragment fragment;

    SearchQueryListener2(ContactsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onQueryTextSubmit(final String text) {
        // Returning false leaves submit handling to the SearchView's default behaviour.
        return false;
    }

    @Override
    public final boolean onQueryTextChange(final String text) {
        // With no adapter yet the text is dropped, and query keeps its old value.
        if ((this.fragment.adapter != null) && (text != null)) {
            this.fragment.query = text;
            this.fragment.adapter.applyFilter(text);
            // After each filter change all groups are expanded again so matches in collapsed
            // groups show.
            AppUtils.expandAllGroups(this.fragment.adapter, this.fragment.listView);
        }

        return true;
    }
}
