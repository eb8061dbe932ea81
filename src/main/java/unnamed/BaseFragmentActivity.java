/*
 * Keeps only the context field, set in onCreate after super runs, plus an analytics helper; there
 * is no action bar field here.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import com.actionbarsherlock.app.SherlockFragmentActivity;

/** Base of the plan editor: its context and analytics. */
public class BaseFragmentActivity extends SherlockFragmentActivity {

	public Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
	}

	public final void trackEvent(int action) {
		Analytics.getInstance(this).sendEvent(action);
	}
}
