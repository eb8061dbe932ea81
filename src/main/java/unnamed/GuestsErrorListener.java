/*
 * Error callback shared by the contact picker and the guests screen. Both constructors store the
 * activity as a SherlockFragmentActivity, so one onError serves both screens.
 */
package unnamed;

import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.zaldebex.R;
import com.zaldebex.activities.GuestsActivity;
import com.zaldebex.activities.SelectContactsActivity;

/** A plan's guests could not be had. */
public final class GuestsErrorListener implements ErrorCallback {

	private final SherlockFragmentActivity activity;

	public GuestsErrorListener(SelectContactsActivity activity) {
		this.activity = activity;
	}

	public GuestsErrorListener(GuestsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onError(RequestError error) {
		// Stops the action bar's progress spinner before the toast, so the screen no longer looks
		// busy after the failure.
		activity.setSupportProgressBarIndeterminateVisibility(false);
		Toast.makeText(activity, R.string.connection_error, Toast.LENGTH_SHORT).show();
	}
}
