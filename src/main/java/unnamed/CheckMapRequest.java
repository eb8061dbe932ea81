/*
 * Asks the location endpoint for guests' positions for one wid and turns the reply into a list of
 * Address2 records. getParams sends user, token, version 2 and wid. parseNetworkResponse decodes
 * the body and checks the status. On OK it passes each key of the response object, with its value,
 * to parseGuest, and one date format is shared across the loop. Any other status becomes an
 * ApiError carrying the reply's number, and any exception becomes a RequestError.
 */
package unnamed;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public final class CheckMapRequest extends BaseRequest<Integer> {
	private int	wid;

	public CheckMapRequest(Context context, int wid,
			SuccessCallback successCallback, ErrorCallback errorCallback) {
		super(context, Request2.Method.POST,
				"https://api.planner.example/api/location/getGuestsPosition",
				successCallback, errorCallback);

		// The -1 written here is overwritten at once by the caller's wid.
		this.wid = -1;
		this.wid = wid;
	}

	@Override
	protected Map<String, String> getParams() {
		super.getParams();
		params.put("user", ContactsUtils.getContactsKey(context));
		String token = PreferenceStore.getToken(context);
		params.put("token", token);
		params.put("version", "" + 2);
		params.put("wid", "" + wid);
		logRequest();

		return params;
	}

	@Override
	protected Response2<Integer> parseNetworkResponse(ApiResponse response) {
		Response2 result;
		try {
			String text = decodeBytes(response.body);
			logResponse(text);

			JSONObject responseObj = new JSONObject(text);
			if (responseObj.getString("status").equalsIgnoreCase("OK")) {
				SimpleDateFormat dateFormat = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				JSONObject allObjects = responseObj
						.getJSONObject("response");

				ArrayList<Address2> map = new ArrayList<Address2>();
				// Keys come in the JSON object's own iteration order. A guest that fails to parse
				// adds a null entry rather than being dropped.
				for (@SuppressWarnings("unchecked")
				Iterator<String> keys = allObjects.keys(); keys.hasNext();) {
					String key = (String) keys.next();
					map.add(parseGuest(key, allObjects.getJSONObject(key),
							dateFormat));
				}

				result = Response2.success(map, cacheEntry);
			} else {
				result = Response2.error(new ApiError(response,
						Integer.parseInt(responseObj.getString("number"))));
			}
		} catch (Exception e) {
			AppLog.error("CheckMapRequest", e.getMessage());
			result = Response2.error(new RequestError(e));
		}

		return result;
	}

	/**
	 * Stores the key in street, user_name in city and user_picture in region. Coordinates and the
	 * timestamp are filled only when allow equals 1, so a guest with allow 0 keeps them unset. The
	 * date is converted from GMT to local by DateUtils2 before it is parsed. Any exception,
	 * including a missing field, makes the whole result null.
	 */
	private static Address2 parseGuest(String key, JSONObject obj,
			SimpleDateFormat dateFormat) {
		Address2 address = null;
		try {
			address = new Address2();
			address.street = key;

			String name = obj.getString("user_name");
			String profile = obj.getString("user_picture");

			address.city = name;
			address.region = profile;

			if (obj.getInt("allow") == 1) {
				String latitude = obj.getString("latitude");
				String longitude = obj.getString("longitude");
				String timeZone = DateUtils2.gmtToLocal(obj.getString("date"));
				GregorianCalendar cal = new GregorianCalendar();
				cal.setTime(dateFormat.parse(timeZone));

				address.postalCode = latitude;
				address.country = longitude;
				address.timestamp = cal;
			}
		} catch (Exception ex) {
			AppLog.error("CheckMapRequest", ex.getMessage());
			address = null;
		}
		return address;
	}
}
