/*
 * Fetches the pictures for one wid from a given date and maps each item into a Reminder. getParams
 * sends user, token, version 3, wid and the date string as given. parseNetworkResponse treats OK
 * as a list to parse and Already as success with an empty list. Any other status becomes an
 * ApiError with the reply's number, and exceptions become a RequestError.
 */
package unnamed;

import android.content.Context;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public final class PicturesRequest extends BaseRequest<ArrayList<Reminder>> {
	private int		wid;
	private String	date;

	public PicturesRequest(Context context, int wid, String date,
			SuccessCallback successCallback, ErrorCallback errorCallback) {
		super(context, Request2.Method.POST,
				"https://api.planner.example/api/gallery/getPictures",
				successCallback, errorCallback);

		this.wid = wid;
		this.date = date;
	}

	@Override
	protected Map<String, String> getParams() {
		super.getParams();

		params.put("user", ContactsUtils.getContactsKey(context));
		String token = PreferenceStore.getToken(context);
		params.put("token", token);

		params.put("version", "" + 3);
		params.put("wid", "" + wid);
		params.put("date", date);

		logRequest();
		return params;
	}

	@Override
	protected Response2<ArrayList<Reminder>> parseNetworkResponse(
			ApiResponse response) {
		Response2<ArrayList<Reminder>> result;
		try {
			String text = decodeBytes(response.body);
			logResponse(text);
			JSONObject json = new JSONObject(text);

			if (json.getString("status").equalsIgnoreCase("OK")) {
				ArrayList<Reminder> reminders = new ArrayList<Reminder>();
				JSONArray response_items = json.getJSONArray("response");

				// Items are parsed in array order. An item that fails in parsePicture is added as
				// null, so a successful list has one entry per array item.
				for (int i = 0; i < response_items.length(); i++)
					reminders.add(parsePicture(response_items.getJSONObject(i)));

				result = Response2.success(reminders, cacheEntry);
			} else if (json.getString("status").equalsIgnoreCase("Already"))
				result = Response2.success(new ArrayList<Reminder>(),
						cacheEntry);
			else
				result = Response2.error(new ApiError(response, Integer
						.parseInt(json.getString("number"))));
		} catch (Exception e) {
			AppLog.error("PicturesRequest", e.getMessage());
			result = Response2.error(new RequestError(e));
		}
		return result;
	}

	/**
	 * Copies id to title, mobile_wid_id parsed as an int to minutes, mobile_user_id to unit,
	 * session_id to note, state to channel and the long date to time. Every field is read before
	 * the Reminder is built, so any missing or malformed field returns null with nothing set.
	 */
	private static Reminder parsePicture(JSONObject json) {
		Reminder reminder = null;

		try {
			String id = json.getString("id");
			int visits = Integer.parseInt(json.getString("mobile_wid_id"));
			String messageId = json.getString("mobile_user_id");
			String src = json.getString("session_id");
			String dst = json.getString("state");
			long time = json.getLong("date");

			reminder = new Reminder();

			reminder.title = id;
			reminder.minutes = visits;
			reminder.unit = messageId;
			reminder.note = src;
			reminder.channel = dst;
			reminder.time = time;

		} catch (Exception ex) {
			AppLog.error("PicturesRequest", ex.getMessage());
			reminder = null;
		}

		return reminder;
	}
}
