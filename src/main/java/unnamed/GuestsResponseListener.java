/*
 * Success callback that stores the raw JSON on the guests screen, then registers and executes a
 * GuestsLoadTask that parses it in the background.
 */
package unnamed;

import com.zaldebex.activities.GuestsActivity;

/** The server's guest list came: it is kept and parsed. */
public final class GuestsResponseListener implements SuccessCallback<String> {

	private final GuestsActivity activity;

	public GuestsResponseListener(GuestsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(String json) {
		GuestsActivity.setGuests(activity, json);
		GuestsActivity.setGuestsLoadTask(activity, new GuestsLoadTask(activity, json)).execute();
	}
}
