/*
 * Sends a new poll option to the server and turns the reply into a Slot. getParams adds the user
 * key, the token, the survey id and the option text, which is encrypted with the stored key and
 * then encoded. parseNetworkResponse reads the status and, for anything other than "Error", builds
 * a Slot from the server's id, author id and creation time. It fills the Slot's title and
 * description from the request's own survey id and text.
 */
package unnamed;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.GregorianCalendar;
import java.util.Map;

import org.json.JSONObject;

/**
 * Add a new option to a poll.
 */
public final class AddPollOptionRequest extends BaseRequest<Slot> {

  // Members

  private String surveyId;
  /**
   * Kept as plain text even though only its encrypted form is sent, so the parsed Slot can return
   * it as its description.
   */
  private String text;

  // Constructors

  public AddPollOptionRequest(
      Context ctx,
      String surveyId,
      String text,
      SuccessCallback callback,
      ErrorCallback errorListener) {

    super(ctx, 1,
        "https://api.gatherings.example/api/surveys/addOptionToSurvey",
        callback,
        errorListener);
    this.surveyId = surveyId;
    this.text = text;
  }

  // Command

  @Override protected Map<String, String> getParams() {
    super.getParams();
    params.put("user", ContactsUtils.getContactsKey(context));
    String token = PreferenceStore.getToken(context);
    params.put("token", token);

    params.put("survey_id", surveyId);

    // If encryption or encoding throws, the error is logged and "text" is left out, but the
    // request still goes out with the other fields.
    try {
      String encrypted = CryptoUtils.encode(CryptoUtils.encrypt(PreferenceStore.getEncryptionKey(context), text));
      params.put("text", encrypted);
    } catch (Exception e) {
      AppLog.error("AddPollOptionRequest", e.getMessage());
    }

    logRequest();

    return params;
  }

  @Override protected Response2<Slot> parseNetworkResponse(ApiResponse response) {
    Response2<Slot> ret;
    try {
      String rawResponse = decodeBytes(response.body);
      logResponse(rawResponse);

      JSONObject json = new JSONObject(rawResponse);
      status = json.getString("status");

      // The comparison ignores case, so "error" also takes the error branch; every other status
      // value counts as success.
      if (!status.equalsIgnoreCase("Error")) {
        // The server answers with the new option's id, author and creation time.
        JSONObject created = json.getJSONObject("response");

        Slot option = new Slot();
        option.id = created.getString("id");
        option.location = created.getString("mobile_user_id");
        option.time = new GregorianCalendar();
        // date_created must match the "yyyy-MM-dd HH:mm:ss" pattern and is read in the device's
        // default time zone. Any other form throws ParseException, which the catch below turns
        // into a RequestError.
        option.time.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(created.getString("date_created")));
        option.title = surveyId;
        option.description = text;
        ret =  Response2.success(option, cacheEntry);
      } else {
        // The server's "number" field becomes the error code; a non-numeric value throws and ends
        // in the catch as a RequestError instead.
        ret = Response2.error(
            new ApiError(response, Integer.parseInt(json.getString("number"))));
      }
    } catch (Exception e) {
      AppLog.error("AddPollOptionRequest", e.getMessage());
      ret = Response2.error(new RequestError(e));
    }
    return ret;
  }
}
