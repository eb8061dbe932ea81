/*
 * Follows the BaseActivity pattern without the side menu or application context: onCreate fills
 * context, activity and actionBar for subclasses after super runs.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;

/** Base of the screens that host fragments: the context, the action bar and analytics. */
public class BaseActivity2 extends SherlockFragmentActivity {

	public Context context;
	public BaseActivity2 activity;
	public ActionBar actionBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		activity = this;
		actionBar = getSupportActionBar();
	}

	/** Shows whether the screen works offline, as the action bar's subtitle. */
	public void setOfflineMode(boolean offline) {
		AppUtils.setOfflineSubtitle(offline, actionBar);
	}

	public final void trackAnalyticsEvent(int action) {
		// Sends the action number through the shared Analytics instance.
		Analytics.getInstance(this).sendEvent(action);
	}
}
