/*
 * Handles the empty-state button. Above API level 11 it switches the home tabs to the create tab.
 * Otherwise it clears the application's settings and starts CreateActivity directly.
 */
package unnamed;

import android.content.Intent;
import android.os.Build;
import android.view.View;

import com.zaldebex.activities.HomeTabsActivity;
import com.zaldebex.activities.create.CreateActivity;
import com.zaldebex.application.MeetsApplication;

final class EmptyStateClickListener implements View.OnClickListener {
	
	final PublicPlansFragment pub;
	
	EmptyStateClickListener(PublicPlansFragment p) {
		pub = p;
	}

	@Override
	public final void onClick(View v) {
		if (Build.VERSION.SDK_INT > 11) {
			// The cast requires the fragment to be hosted by a HomeTabsActivity.
			TabNavigator.openCreateTab(((HomeTabsActivity) pub.activity).tabManager);
		} else {
			MeetsApplication application = (MeetsApplication) pub.activity.getApplicationContext();
			application.settings = null;

			Intent intent = new Intent(pub.activity, CreateActivity.class);
			pub.activity.startActivity(intent);
		}
	}

}
