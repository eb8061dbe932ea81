/*
 * Searches Foursquare for venues near a coordinate and turns the reply into EventPin objects.
 * getParams builds the query: latitude and longitude joined as ll, a fixed radius of 1000, a limit
 * of 50 and a category filter chosen from categoryIndex. parseNetworkResponse hands the text to
 * parseVenues, which fills the venues field that the success result then returns. The request is
 * built with a null error callback.
 */
package unnamed;

import android.content.Context;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class FourSquareVenuesRequest extends BaseRequest<ArrayList<EventPin>> {
	private String			latitude;
	private String			longitude;
	private int				categoryIndex;
	/**
	 * Rebuilt on every parseVenues call. parseNetworkResponse reads it only after parseVenues
	 * returns without throwing.
	 */
	private ArrayList<EventPin> venues;

	public FourSquareVenuesRequest(Context context, String latitude,
			String longitude, int categoryIndex,
			SuccessCallback successCallback) {
		super(
				context,
				Request2.Method.POST,
				"https://api.foursquare.com/v2/venues/search?",
				successCallback, null);

		this.latitude = latitude;
		this.longitude = longitude;
		this.categoryIndex = categoryIndex;
	}

	@Override
	protected Map<String, String> getParams() {
		super.getParams();

		try {
			params.put("client_id", "YOUR_FOURSQUARE_CLIENT_ID");
			params.put("client_secret", "YOUR_FOURSQUARE_CLIENT_SECRET");
			params.put("v", "20130904");
			params.put("ll", latitude + "," + longitude);
			params.put("intent", "browse");
			params.put("radius", "1000");
			params.put("limit", "50");

			// Foursquare category ids for the selected category index
			String categoryId;
			// Several indexes share the same id, and indexes 2 and 9 send a comma-separated list.
			// Any index outside 0 to 10 sends an empty categoryId.
			switch (categoryIndex) {
			case 0:
				categoryId = "4d4b7105d754a06376d81259";
				break;
			case 1:
				categoryId = "4bf58dd8d48988d17f941735";
				break;
			case 2:
				categoryId = "5032792091d4c4b30a586d5c," + "4bf58dd8d48988d1e5931735";
				break;
			case 3:
				categoryId = "4d4b7105d754a06376d81259";
				break;
			case 4:
				categoryId = "4bf58dd8d48988d181941735";
				break;
			case 5:
				categoryId = "4d4b7105d754a06376d81259";
				break;
			case 6:
				categoryId = "4f4528bc4b90abdf24c9de85";
				break;
			case 7:
				categoryId = "4d4b7105d754a06376d81259";
				break;
			case 8:
				categoryId = "4d4b7105d754a06376d81259";
				break;
			case 9:
				categoryId = "4d4b7105d754a06377d81259," + "4bf58dd8d48988d126941735,"
						+ "4d4b7105d754a06379d81259";
				break;
			case 10:
				categoryId = "4d4b7105d754a06374d81259";
				break;
			default:
				categoryId = "";
				break;
			}
			params.put("categoryId", categoryId);
		} catch (Exception ex) {
			AppLog.error("FourSquareVenuesRequest", ex.getMessage());
		}

		logRequest();
		return params;
	}

	@Override
	protected Response2<ArrayList<EventPin>> parseNetworkResponse(
			ApiResponse response) {
		Response2<ArrayList<EventPin>> result;
		try {
			// Decoded with the platform default charset through new String, not with decodeBytes
			// as the other requests here do.
			String text = new String(response.body);
			logResponse(text);
			parseVenues(text);
			result = Response2.success(venues, cacheEntry);
		} catch (Exception ex) {
			AppLog.error("FourSquareVenuesRequest", ex.getMessage());
			result = Response2.error(new RequestError(ex));
		}
		return result;
	}

	/**
	 * A reply missing response or venues throws and becomes a RequestError. A single venue missing
	 * any field read below, such as address or a first category, is logged and skipped, so the
	 * list holds only fully read venues.
	 */
	private void parseVenues(String json) throws JSONException {
		JSONObject root = new JSONObject(json);
		JSONArray venues = root.getJSONObject("response").getJSONArray(
				"venues");

		this.venues = new ArrayList<EventPin>();
		for (int i = 0; i < venues.length(); i++) {
			try {
				EventPin venue = new EventPin(this);
				JSONObject object = venues.getJSONObject(i);

				venue.name = object.getString("name");

				JSONObject location = object.getJSONObject("location");

				venue.address = location.getString("address");
				venue.city = location.getString("city");
				venue.country = location.getString("country");
				venue.latitude = location.getString("lat");
				venue.longitude = location.getString("lng");

				JSONArray categories = object.getJSONArray("categories");
				JSONObject category = categories.getJSONObject(0);

				venue.category = category.getString("shortName");
				// The icon prefix loses its last character before the suffix is appended. For a
				// prefix of abc_ and a suffix of .png, the result is abc.png.
				venue.iconUrl = category.getJSONObject("icon")
						.getString("prefix")
						.substring(
								0,
								category.getJSONObject("icon")
										.getString("prefix").length() - 1)
						+ category.getJSONObject("icon").getString("suffix");

				this.venues.add(venue);
			} catch (Exception ex) {
				AppLog.error("FourSquareVenuesRequest", ex.getMessage());
			}
		}
	}
}
