/*
 * Sets shared fields in onCreate that subclasses use after calling super.onCreate, and adds
 * one-line analytics tracking and a dialog helper.
 */
package unnamed;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;

import com.actionbarsherlock.app.ActionBar;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;

/** Base of the other screens: the contexts, the action bar, analytics and a side menu. */
public class BaseActivity extends SlidingFragmentActivity {

	public Context context;
	public Context appContext;
	public BaseActivity activity;
	public ActionBar actionBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// These fields are filled only after super.onCreate, so a subclass sees them once its own
		// super.onCreate call returns.
		context = this;
		appContext = getApplicationContext();
		activity = this;
		actionBar = getSupportActionBar();
	}

	public final void trackEvent(int action) {
		Analytics.getInstance(this).sendEvent(action);
	}

	/** Dismisses a progress dialog that is showing. */
	public static void dismissDialog(ProgressDialog dialog) {
		// The null and isShowing checks let callers pass a dialog that was never created or is
		// already closed.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
