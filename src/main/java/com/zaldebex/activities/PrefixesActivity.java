/*
 * Lets the user pick a phone prefix from a sorted list and returns it to the caller. onCreate
 * loads every entry from PrefixesManager, sorts them with CarrierComparator, and binds them to a
 * PrefixAdapter. The action bar search view sends queries through PrefixSearchListener.
 * filterPrefixes rebuilds the adapter's visible list for each query, and a tap on a row ends the
 * activity with the chosen entry in the result intent.
 */
package com.zaldebex.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.widget.SearchView;
import com.zaldebex.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import unnamed.BaseActivity;
import unnamed.CarrierComparator;
import unnamed.PrefixAdapter;
import unnamed.PrefixSearchListener;
import unnamed.PrefixesManager;
import unnamed.Profile;
import unnamed.StringUtils;

public class PrefixesActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	private PrefixAdapter prefixAdapter;
	private ListView prefixList;
	private SearchView searchView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Inflate layout
		setContentView(R.layout.activity_prefixes);
		// Get the views
		prefixList = (ListView)findViewById(R.id.list);
		// Enable actionbar "Up" affordance
		actionBar.setTitle(R.string.register_prefix_selection_title);
		actionBar.setDisplayHomeAsUpEnabled(true);
		// Get entries and sort them
		PrefixesManager manager = PrefixesManager.getInstance(context);
		// The entries come from the map's values, so their order depends only on the sort below.
		ArrayList<Profile> list = new ArrayList<Profile>(manager.getPrefixes().values());
		String mnc = PrefixesManager.getNetworkMccPrefix(manager.context);
		String country = PrefixesManager.getCountryCode(manager.context);
		// The comparator is given the manager together with the network and country codes read
		// from the manager's context.
		Collections.sort(list, new CarrierComparator(manager, mnc, country));
		prefixAdapter = new PrefixAdapter(context, list);
		prefixList.setAdapter(prefixAdapter);
		prefixList.setOnItemClickListener(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position is read from the adapter, so it refers to the filtered list the user sees.
        Profile entry = prefixAdapter.getEntry(position);
        Intent result = new Intent();
        // The entry's type is returned as "prefix" and its id as "region".
        result.putExtra("prefix", entry.type);
        result.putExtra("region", entry.id);
        setResult(RESULT_OK, result);
        finish();
	}

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // Create the search view
        searchView = new SearchView(getSupportActionBar().getThemedContext());
        searchView.setQueryHint(getText(R.string.prefixes_search_hint));
        searchView.setOnQueryTextListener(new PrefixSearchListener(this));
        menu.add(R.string.prefixes_action_search)
        		.setIcon(R.drawable.ic_menu_search)
            	.setActionView(searchView)
            	.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        return true;
    }
	
	/**
	 * Clears visibleEntries and refills it from allEntries on every query. An entry stays when its
	 * photo or bio contains the normalized query, and a null field never matches. If normalization
	 * gives an empty string, every entry with a non-null photo or bio is kept, because
	 * contains("") is true.
	 */
	public static void filterPrefixes(PrefixesActivity activity, String query) {
		PrefixAdapter adapter = activity.prefixAdapter;
		String normalizedQuery = StringUtils.normalizeQuery(query);
		adapter.visibleEntries.clear();
		// Keep the entries whose search texts contain the normalized query
		for (Profile entry : adapter.allEntries) {
			if ((entry.photo != null && entry.photo.contains(normalizedQuery))
					|| (entry.bio != null && entry.bio.contains(normalizedQuery))) {
				adapter.visibleEntries.add(entry);
			}
		}
		// Without this call the list would keep showing the previous rows.
		adapter.notifyDataSetChanged();
	}
	
}
