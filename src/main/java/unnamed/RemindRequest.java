/*
 * Asks the server to send a plan invitation reminder to guests. The public constructor wraps one
 * contact in a list and delegates to the private constructor, which sets a retry policy and stores
 * the fields. getParams sends the user key, the token, the plan id, the type and the guest list as
 * JSON that is encrypted and then encoded. Any status but "Error" yields 0 with cache data parsed
 * from the reply headers. "Error" yields an ApiServerMessage carrying the server's number code.
 */
package unnamed;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

import org.json.JSONObject;

/**
 * Remind guests of a plan invitation.
 *
 * <dl>
 *   <dt>planId</dt> <dd>Plan to remind.</dd>
 *   <dt>type</dt> <dd>Reminder type.</dd>
 * </dl>
 */
public final class RemindRequest extends BaseRequest<Integer> {

  // Members

  private int planId;
  private String type;
  private ArrayList<Contact> guests;

  // Constructors

  public RemindRequest(
      Context ctx,
      int planId,
      String type,
      Contact recipient,
      SuccessCallback callback,
      ErrorCallback errorListener) {
    // The single recipient is copied into an ArrayList because the private constructor takes that
    // type.
    this(
        ctx, planId, type,
        new ArrayList<>(Collections.singletonList(recipient)),
        callback,
        errorListener);
  }

  private RemindRequest(
      Context context,
      int planId,
      String type,
      ArrayList<Contact> guests,
      SuccessCallback callback,
      ErrorCallback errorListener) {

    super(context,
        1,
        "https://api.gatherings.example/api/plans/remindInvitation",
        callback,
        errorListener);
    setRetryPolicy();
    this.planId = planId;
    this.type = type;
    this.guests = guests;
  }

  // Command

  @Override protected Map<String, String> getParams() {
    super.getParams();
    params.put("user", ContactsUtils.getContactsKey(context));
    params.put("token", PreferenceStore.getToken(context));

    // Plan

    params.put("plan_id", planId + "");
    params.put("type", type);

    // Guests

    try {
      // If building the JSON or encrypting it throws, "guests" is left out and the request goes
      // out without it.
      String guestsJson = ContactsUtils.toJson(guests);
      params.put("guests",
          CryptoUtils.encode(
              CryptoUtils.encrypt(
                  PreferenceStore.getEncryptionKey(context),
                  guestsJson)));
    } catch (Exception e) {
      AppLog.error("RemindRequest", e.getMessage());
    }

    logRequest();

    return params;
  }

  @Override protected Response2<Integer>
  parseNetworkResponse(ApiResponse response) {
    Response2<Integer> ret;
    try {
      String rawResponse = decodeBytes(response.body);
      logResponse(rawResponse);

      JSONObject json = new JSONObject(rawResponse);
      status = json.getString("status");

      if (!status.equalsIgnoreCase("Error")) {
        // The value is always 0, so callers learn only that the call succeeded.
        ret =  Response2.success(0, CacheHeaderParser.parse(response));
      } else {
        ret = Response2.error(
            new ApiServerMessage(response, Integer.parseInt(json.getString("number"))));
      }
    } catch (Exception e) {
      AppLog.error("RemindRequest", e.getMessage());
      ret = Response2.error(new RequestError(e));
    }
    return ret;
  }
}
