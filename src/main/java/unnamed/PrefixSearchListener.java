/*
 * Filters the prefixes list live as the search text changes, by passing each new query to
 * PrefixesActivity.filterPrefixes.
 */
package unnamed;

import com.actionbarsherlock.widget.SearchView;
import com.zaldebex.activities.PrefixesActivity;

public final class PrefixSearchListener implements SearchView.OnQueryTextListener {

    final PrefixesActivity activity;

    public PrefixSearchListener(final PrefixesActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onQueryTextSubmit(final String queries) {
        // Returning false on submit leaves the submit to the search view's default handling.
        return false;
    }

    @Override
    public final boolean onQueryTextChange(final String newText) {

        // Filter the prefixes list
        PrefixesActivity.filterPrefixes(activity, newText);

        return true;
    }
}
