/*
 * Reports a failed guests request with a short toast. The error object is not inspected, and
 * progress and the create button are left as they are.
 */
package unnamed;

import android.widget.Toast;

import com.zaldebex.R;
import com.zaldebex.activities.create.CreateActivity;

public final class GuestsRequestErrorHandler implements ErrorCallback {
	final CreateActivity activity;

	public GuestsRequestErrorHandler(CreateActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onError(RequestError error) {
		Toast.makeText(activity.context, R.string.guests_request_error, Toast.LENGTH_SHORT)
				.show();
	}
}
