/*
 * Runs when adding an option fails. It hides the action bar's spinner and shows a short
 * connection-error toast, leaving the poll untouched.
 */
package unnamed;

import android.widget.Toast;

import com.zaldebex.R;
import com.zaldebex.activities.PollActivity;

/** The option could not be added. */
public final class AddOptionErrorCallback implements ErrorCallback {

	final PollActivity activity;

	public AddOptionErrorCallback(PollActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onError(RequestError error) {
		activity.setSupportProgressBarIndeterminateVisibility(false);
		Toast.makeText(activity, R.string.connection_error, Toast.LENGTH_SHORT).show();
	}
}
