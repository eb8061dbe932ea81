/*
 * Searches public plans and returns a PlansSearchResult that bundles the plans with a location
 * supplied by the server. getParams sends the user key, the token and version 2. It adds each
 * filter only when present: the trimmed title, the coordinates, the stored category filter, the
 * type and a nonzero offset. Any status but "Error" goes to parsePlans. parsePlans builds the
 * result, deletes stored public plans when refresh is set and results arrived, and syncs the new
 * plans.
 */
package unnamed;

import android.content.Context;
import android.location.Location;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Search public plans by title, location,
 * category and type.
 *
 * <dl>
 *   <dt>title</dt> <dd>Text to search in plan titles.</dd>
 *   <dt>latitude, longitude</dt> <dd>Coordinates for the search.</dd>
 *   <dt>type</dt> <dd>Request subtype.</dd>
 *   <dt>refresh</dt> <dd>Delete stored public plans when results arrive.</dd>
 * </dl>
 */
public final class PlansSearchRequest extends BaseRequest<HashMap<Integer, Plan>> {

  // Members

  private String title;
  private String latitude;
  private String longitude;
  private String type;
  /**
   * Set to 0 in the constructor, and "offset" is sent only when it is nonzero.
   */
  private int offset;
  private boolean refresh;

  // Constructors

  public PlansSearchRequest(
      Context context,
      String title,
      String latitude,
      String longitude,
      String type,
      boolean refresh,
      SuccessCallback callback,
      ErrorCallback errorListener) {

    super(context,
        1,
        "https://api.gatherings.example/api/plans/searchPublicPlans",
        callback,
        errorListener);

    // Fields init

    this.title = title;
    this.latitude = latitude;
    this.longitude = longitude;
    this.type = type;
    this.offset = 0;
    this.refresh = refresh;
  }

  // Command

  @Override
  protected Map<String, String> getParams() {
    super.getParams();
    params.put("user", ContactsUtils.getContactsKey(context));
    String token = PreferenceStore.getToken(context);
    params.put("token", token);
    params.put("version", "2");

    // Trimming keeps surrounding spaces from changing the search; a title made only of spaces is
    // sent as "".
    if (!TextUtils.isEmpty(title))
      params.put("title", title.trim());
    if (!TextUtils.isEmpty(latitude))
      params.put("latitude", latitude);
    if (!TextUtils.isEmpty(longitude))
      params.put("longitude", longitude);

    // Categories

    String categories = PreferenceStore.getCategoryFilter(context);
    // An empty filter or exactly "0,1,2,3,4,5,6,7,8,9,10,11" sends no category; any other string,
    // including the same numbers in another order, is sent as it is.
    if (!TextUtils.isEmpty(categories) && !"0,1,2,3,4,5,6,7,8,9,10,11".equals(categories))
      params.put("category", categories);

    // Type

    if (!TextUtils.isEmpty(type))
      params.put("type", type);

    // Offset

    if (offset != 0)
      params.put("offset", offset + "");

    logRequest();

    return params;
  }

  @Override
  protected Response2<HashMap<Integer, Plan>>
  parseNetworkResponse(ApiResponse response) {
    Response2<HashMap<Integer, Plan>> ret;

    try {
      String rawResponse = decodeBytes(response.body);
      logResponse(rawResponse);
      JSONObject json = new JSONObject(rawResponse);
      status = json.getString("status");

      if (!status.equalsIgnoreCase("Error")) {
        // parsePlans catches its own exceptions and then returns null instead of a Response2.
        ret = parsePlans(json);
      } else {
        ret = Response2.error(
            new ApiError(response, Integer.parseInt(json.getString("number"))));
      }
    } catch (Exception e) {
      AppLog.error("PlansSearchRequest", e.getMessage());
      ret = Response2.error(new RequestError(e));
    }
    return ret;
  }

  /**
   * A raw Response2 lets the PlansSearchResult pass through the declared map type, so callbacks
   * must cast the delivered value.
   */
  private Response2<HashMap<Integer, Plan>> parsePlans(JSONObject json) {
    // The delivered result is a PlansSearchResult, not the declared map
    Response2 ret = null;
    try {
      JSONObject jsonData = json.getJSONObject("response");

      // Populate results

      LinkedHashMap<Integer, Plan> plans = PlansParser
          .parsePlans(context, jsonData.getJSONArray("plans"));

      // Location from the response

      JSONObject jsonLocation = jsonData.getJSONObject("location");
      // "user_location" is required; if it is missing, the method throws and returns null.
      boolean privateLocation = jsonLocation.getBoolean("user_location");
      Location defaultLocation = parseLocation(jsonLocation);

      // Encapsulate

      PlansSearchResult results = new PlansSearchResult(plans, defaultLocation, privateLocation);

      // An empty search leaves stored public plans untouched, even when refresh is set.
      if (plans != null && !plans.isEmpty()) {
        // Invalidate previous public results

        if (refresh) {
          // Only rows that are public, have response "0" and invited_by_contact "0" are deleted,
          // so plans the user answered or was invited to are kept.
          AppDatabaseHelper.getInstance(context).getPlans()
              .dbHelper.getWritableDatabase().delete(
                  "plans",
                  "visibility=? AND response=? AND invited_by_contact=?",
                  new String[] {"public", "0", "0"});
        }

        // Save

        PlanUtils.syncPlans(context, plans, true);
      }

      ret = Response2.success(results, cacheEntry);
    } catch (Exception e) {
      AppLog.error("PlansSearchRequest", e.getMessage());
    }
    return ret;
  }

  private static Location parseLocation(JSONObject jsonLocation) {
    Location ret = null;

    try {
      String lat = jsonLocation.getString("latitude");
      String lon = jsonLocation.getString("longitude");

      // An empty latitude or longitude gives a null location. A non-numeric value throws
      // NumberFormatException, which this method does not catch, so it ends in parsePlans' catch.
      if (!TextUtils.isEmpty(lat) && !TextUtils.isEmpty(lon)) {
        ret = new Location("gatherings");
        ret.setLatitude(Double.parseDouble(lat));
        ret.setLongitude(Double.parseDouble(lon));
      }
    }
    catch (JSONException e) {
      AppLog.error("PlansSearchRequest", e.getMessage());
    }
    return ret;
  }
}
