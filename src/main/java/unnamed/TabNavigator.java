/*
 * Links a TabHost to fragment swapping in HomeTabsActivity. addTab registers each tag with a
 * fragment class. onTabChanged either starts another screen and re-selects the tab that was
 * showing, or swaps fragments inside android.R.id.tabcontent. currentTab is the only state, and it
 * changes only on a fragment swap.
 */
package unnamed;

import java.util.HashMap;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.zaldebex.activities.HomeTabsActivity;
import com.zaldebex.activities.PreferenceActivity;
import com.zaldebex.application.MeetsApplication;

/**
 * Swaps the home screen's fragments as its tabs change. "add" opens the plan editor and "settings"
 * the settings screen, and the tab shown before comes back.
 */
public final class TabNavigator implements TabHost.OnTabChangeListener, TabHost.TabContentFactory {

	private final HomeTabsActivity activity;
	private final TabHost tabHost;
	/**
	 * Maps a tab tag to the fragment class that is created on the first visit to that tab.
	 */
	private final HashMap<String, Class<?>> fragments = new HashMap<String, Class<?>>();
	/** The tab that shows, "plans" at first. */
	public String currentTab = "plans";

	public TabNavigator(HomeTabsActivity activity, TabHost tabHost) {
		this.activity = activity;
		this.tabHost = tabHost;
		tabHost.setOnTabChangedListener(this);
	}

	/**
	 * Text indicator showing the tag in upper case, with 24 px of padding above and below.
	 */
	public static View createIndicator(TabNavigator navigator, String tag) {
		TextView indicator = new TextView(navigator.activity);
		indicator.setText(tag.toUpperCase());
		indicator.setGravity(Gravity.CENTER);
		indicator.setPadding(0, 24, 0, 24);
		return indicator;
	}

	public void addTab(TabHost.TabSpec spec, Class<?> fragment) {
		spec.setContent(this);
		// The class is stored before tabHost.addTab, because adding the first tab can select it
		// and call onTabChanged, which looks this map up.
		fragments.put(spec.getTag(), fragment);
		tabHost.addTab(spec);
	}

	public static void openCreateTab(TabNavigator navigator) {
		navigator.tabHost.setCurrentTabByTag("add");
	}

	@Override
	public View createTabContent(String tag) {
		// Always an empty view, because the real content is the fragment placed in
		// android.R.id.tabcontent.
		return new View(activity);
	}

	@Override
	public void onTabChanged(String tag) {
		if ("add".equals(tag)) {
			((MeetsApplication) activity.getApplication()).settings = null;
			GuestActions.openCreate(activity, false);
			// Selecting currentTab again sends that tag to the last branch, where nothing is
			// detached because it equals currentTab.
			tabHost.setCurrentTabByTag(currentTab);
		} else if ("settings".equals(tag)) {
			activity.startActivity(new Intent(activity, PreferenceActivity.class));
			tabHost.setCurrentTabByTag(currentTab);
		} else {
			FragmentManager manager = activity.getSupportFragmentManager();
			FragmentTransaction transaction = manager.beginTransaction();
			Fragment shown = manager.findFragmentByTag(currentTab);
			// When the shown tab is re-selected, it is not detached, so it is just attached again.
			if (shown != null && !tag.equals(currentTab)) {
				transaction.detach(shown);
			}
			Fragment fragment = manager.findFragmentByTag(tag);
			if (fragment == null) {
				// A tag that was never passed to addTab has no class here and throws a
				// NullPointerException.
				transaction.add(android.R.id.tabcontent, Fragment.instantiate(activity, fragments.get(tag).getName()), tag);
			} else {
				transaction.attach(fragment);
			}
			transaction.commit();
			// Updated only here, so currentTab always names the tab whose fragment is shown.
			currentTab = tag;
		}
	}
}
