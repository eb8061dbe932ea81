/*
 * Error callback for fetching a plan by link. Whatever the error, it closes the home screen's
 * progress dialog, then shows a short connection-error toast.
 */
package unnamed;

import android.widget.Toast;

import com.zaldebex.R;
import com.zaldebex.activities.HomeTabsActivity;

/** A plan from a link could not be had. */
public final class DownloadPlanErrorListener implements ErrorCallback {

	private final HomeTabsActivity activity;

	public DownloadPlanErrorListener(HomeTabsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onError(RequestError error) {
		BaseActivity.dismissDialog(HomeTabsActivity.getProgressDialog(activity));
		Toast.makeText(activity, R.string.connection_error, Toast.LENGTH_SHORT).show();
	}
}
