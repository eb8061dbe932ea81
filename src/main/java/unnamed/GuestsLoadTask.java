/*
 * AsyncTask that, in the background, parses the response JSON into the guests pager adapter's
 * per-answer lists. Then, on the main thread, it flattens those lists into ContactsManager's
 * contact list, builds a GuestsPagerAdapter from the parser's data and hides the spinner.
 */
package unnamed;

import java.util.LinkedList;

import org.json.JSONObject;

import android.os.AsyncTask;

import com.zaldebex.activities.GuestsActivity;

/**
 * Parses a plan's guests off the main thread, then shows them on the guests screen's three tabs;
 * they are also the guests ContactsManager finds by user id while the screen is open.
 */
public final class GuestsLoadTask extends AsyncTask<Object, Object, Object> {

	private final GuestsActivity activity;
	private final String json;

	public GuestsLoadTask(GuestsActivity activity, String json) {
		this.activity = activity;
		this.json = json;
	}

	@Override
	protected Object doInBackground(Object... params) {
		try {
			// Expects a JSON object with a "response" array. Any failure is only logged, and
			// onPostExecute still runs on whatever was parsed.
			GuestsActivity.getPagerAdapter(activity).parse(new JSONObject(json).getJSONArray("response"));
		} catch (Exception e) {
			AppLog.error("GuestsLoadTask", e.getMessage());
		}
		return null;
	}

	@Override
	protected void onPostExecute(Object result) {
		GuestsParser parser = GuestsActivity.getPagerAdapter(activity);
		LinkedList<Contact> guests = new LinkedList<Contact>();
		// Concatenates the guests of every answer in index order into one list.
		for (int answer = 0; answer < parser.guestsByAnswer.size(); answer++) {
			guests.addAll(parser.guestsByAnswer.valueAt(answer));
		}
		ContactsManager.getInstance(activity).contactList = guests;
		new GuestsPagerAdapter(activity, GuestsActivity.getViewPager(activity), activity.actionBar,
				GuestsActivity.getPlan(activity), parser.guestsByAnswer, parser.guestNames);
		activity.setSupportProgressBarIndeterminateVisibility(false);
	}
}
