/*
 * Pages through older plans ten at a time. getParams reads the saved start index from the
 * "settings" preferences, 0 by default, and remembers it in startIndex. On "OK",
 * parseNetworkResponse parses and syncs the page, then saves startIndex plus the page size as the
 * next start. "Already" gives an empty map, and any other status gives an ApiError.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Load the next page of the plan history.
 */
public final class PlansHistoryRequest extends BaseRequest<Map<Integer, Plan>> {

  // Members

  private int startIndex;

  // Constructors

  public PlansHistoryRequest(
      Context context,
      SuccessCallback callback,
      ErrorCallback errorListener) {

    super(context,
        1,
        "https://api.gatherings.example/api/plans/getHistory",
        callback,
        errorListener);
  }

  // Command

  @Override
  protected Map<String, String> getParams() {
    super.getParams();

    params.put("user", ContactsUtils.getContactsKey(context));

    String token = PreferenceStore.getToken(context);
    params.put("token", token);

    SharedPreferences preferences = context.getSharedPreferences("settings", 0);
    // startIndex must be set here, because parseNetworkResponse adds the page size to it. For
    // example, a saved value of 20 is sent as "start" 20, and a full page of ten then stores 30.
    startIndex = preferences.getInt("last_history_plan_index", 0);

    params.put("start", startIndex + "");
    params.put("number", "10");
    params.put("version", "2");

    logRequest();

    return params;
  }

  @Override
  protected Response2<Map<Integer, Plan>> parseNetworkResponse(ApiResponse response) {
    Response2<Map<Integer, Plan>> ret;
    try {
      String rawResponse = decodeBytes(response.body);
      logResponse(rawResponse);

      JSONObject json = new JSONObject(rawResponse);
      status = json.getString("status");

      if (status.equalsIgnoreCase("OK")) {
        // Populate

        Map<Integer, Plan> plans = PlansParser.parsePlans(
            context,
            json.getJSONArray("response"));
        // After the sync, the next index moves only by what arrived; for example, 4 plans starting
        // from 30 give 34.
        PlanUtils.syncPlans(context, plans, true);

        // Next history index

        PreferenceStore.setHistoryIndex(context, startIndex + plans.size());

        ret =  Response2.success(plans, cacheEntry);
      } else {
        // A LinkedHashMap is used so the empty result has the same ordered map type as a parsed
        // page.
        if (status.equalsIgnoreCase("Already")) {
          // Nothing new

          Map<Integer, Plan> plans = new LinkedHashMap<>();
          ret =  Response2.success(plans, cacheEntry);
        } else
          ret = Response2.error(
              new ApiError(response, Integer.parseInt(json.getString("number"))));
      }
    } catch (Exception e) {
      AppLog.error("PlansHistoryRequest", e.getMessage());
      ret = Response2.error(new RequestError(e));
    }
    return ret;
  }
}
