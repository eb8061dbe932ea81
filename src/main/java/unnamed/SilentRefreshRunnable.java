/*
 * Hides the activity's progress indicator and swallows any exception that call throws, so the code
 * that posted it never sees one.
 */
package unnamed;

import com.zaldebex.activities.create.CreateActivity;

public final class SilentRefreshRunnable implements Runnable {
	final CreateActivity activity;

	public SilentRefreshRunnable(CreateActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		try {
			activity.hideProgress();
		} catch (Exception ignore) {
		}
	}
}
