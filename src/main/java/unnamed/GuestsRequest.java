/*
 * Fetches the guest list of one plan and hands the raw JSON text to the caller unparsed. getParams
 * sends the user key, the token, API version 2 and the plan id. parseNetworkResponse only checks
 * the status field. It returns either the whole body string or an ApiError built from the server's
 * "number" code.
 */
package unnamed;

import android.content.Context;

import java.util.Map;

import org.json.JSONObject;

/**
 * Get all guests for a plan.
 */
public final class GuestsRequest extends BaseRequest<String> {

  // Members

  private int planId;

  // Constructors

  public GuestsRequest(
      Context context,
      int planId,
      SuccessCallback callback,
      ErrorCallback errorListener) {

    super(context,
        1,
        "https://api.gatherings.example/api/plans/getGuests",
        callback,
        errorListener);
    this.planId = planId;
  }

  // Command

  @Override
  protected Map<String, String> getParams() {
    super.getParams();
    params.put("user", ContactsUtils.getContactsKey(context));
    String token = PreferenceStore.getToken(context);
    params.put("token", token);
    params.put("version", "2");

    // The id is sent as its decimal string; for example, 42 becomes "42".
    params.put("plan_id", planId + "");

    logRequest();

    return params;
  }

  @Override
  protected Response2<String> parseNetworkResponse(ApiResponse response) {
    Response2<String> ret;
    try {
      String rawResponse = decodeBytes(response.body);
      logResponse(rawResponse);

      JSONObject json = new JSONObject(rawResponse);
      status = json.getString("status");

      // Only a case-insensitive "Error" status fails. On success the caller gets the complete
      // reply, status wrapper included, and must extract the guests itself.
      if (!status.equalsIgnoreCase("Error"))
        ret = Response2.success(rawResponse, cacheEntry);
      else
        ret = Response2.error(
            new ApiError(response, Integer.parseInt(json.getString("number"))));
    } catch (Exception e) {
      AppLog.error("GuestsRequest", e.getMessage());
      ret = Response2.error(new RequestError(e));
    }
    return ret;
  }
}
