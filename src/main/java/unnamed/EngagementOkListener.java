/*
 * Dialog button handler that switches the home screen's TabHost to the tab whose tag equals the
 * action string given at construction. It does not dismiss the dialog itself.
 */
package unnamed;

import android.content.DialogInterface;

import com.zaldebex.activities.HomeTabsActivity;

/** OK on a pushed message: its action names the home tab to show. */
public final class EngagementOkListener implements DialogInterface.OnClickListener {

	private final HomeTabsActivity activity;
	private final String action;

	public EngagementOkListener(HomeTabsActivity activity, String action) {
		this.activity = activity;
		this.action = action;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		HomeTabsActivity.getTabHost(activity).setCurrentTabByTag(action);
	}
}
