/*
 * Creates or edits a plan by packing its data into the URL query, with the description and guest
 * list encrypted and encoded, and can upload a picture as a multipart body. The static buildUrl
 * runs before the object exists. It picks the edit or add path, appends each parameter, and stores
 * the grouped guest count in a static field that parseNetworkResponse reads later. With a picture,
 * getBodyContentType and getBody expose the multipart entity; otherwise the body is null. A
 * successful reply fills vote counts for edits, or the id, creator, share code and an analytics
 * event for new plans.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Create or edit a plan. This sends normal
 * plan data plus information about the guests
 * invited and the optional picture.
 */
public final class PlanCreationRequest extends BaseRequest<Plan> {

  // Statics

  private static final SimpleDateFormat dateFormat =
      new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

  /**
   * Because this field is static, it holds the count from the most recent buildUrl call. A new
   * plan's unknownCount is correct only if that call was made for the same request.
   */
  private static int guestCount;

  // Members

  private boolean isEdit;
  private Plan plan;
  /**
   * Gets a part only when a picture is given and setPickup is true.
   */
  private MultipartEntity body = new MultipartEntity();
  private File picture;

  // Constructors

  public PlanCreationRequest(
      Context context,
      Plan plan,
      ArrayList<ContactRef> guests,
      File picture,
      boolean setPickup,
      boolean edit,
      SuccessCallback callback,
      ErrorCallback errorListener) {

    // The whole query is built in a static method because super must be called before any instance
    // code runs.
    super(context,
        1,
        buildUrl(context, plan, guests, setPickup, edit),
        callback,
        errorListener);
    this.plan = plan;
    this.isEdit = edit;

    this.picture = picture;
    // A picture is attached only when a file is given and setPickup is true, and only then is the
    // retry policy set.
    if (this.picture != null && setPickup) {
      body.addPart("picture", new FileBody(this.picture));
      setRetryPolicy();
    }
  }

  // Utils

  private static String buildUrl(
      Context context,
      Plan plan,
      ArrayList<ContactRef> guests,
      boolean setPickup,
      boolean edit) {

    // Common parameters

    String urlBase = "https://api.gatherings.example/api";

    String url;
    // An edit identifies the plan by plan_id. An add sends the creation stamp and, when originalId
    // is nonzero, the parent_id of the plan being copied.
    if (edit) {
      url = urlBase + "/plans/edit?";
      url += rawParam("plan_id", plan.id + "");
    }
    else {
      url = urlBase + "/plans/add?";
      url += rawParam("date_create", plan.creationStamp + "");
      if (plan.originalId != 0) {
        url += rawParam("parent_id", plan.originalId + "");
      }
    }

    // rawParam appends values unencoded, so they must already be URL-safe; free text goes through
    // encodedParam. Every parameter starts with "&", so the query begins "?&".
    url += rawParam("user", ContactsUtils.getContactsKey(context));

    url += rawParam("token", PreferenceStore.getToken(context));

    url += encodedParam(
        "title",
        plan.title);

    Calendar calendar = plan.startTime;
    if (calendar != null) {
      String startTime = dateFormat.format(calendar.getTime());
      // The time is formatted in device local time and converted by DateUtils2.localToGmt before
      // encoding, which turns the space into "+" and each colon into "%3A".
      startTime = DateUtils2.localToGmt(startTime);
      url += encodedParam("date_start", startTime);
    }

    calendar = plan.endTime;
    if (calendar != null) {
      String endTime = dateFormat.format(calendar.getTime());
      endTime =  DateUtils2.localToGmt(endTime);
      url += encodedParam("date_end", endTime);
    }

    url += rawParam("date_type", plan.guestLimit + "");

    // A null message is sent as an empty street rather than being left out.
    url += encodedParam(
        "street",
        plan.message != null ? plan.message : "");

    url += rawParam("category", plan.category + "");

    // The location and venue strings go out unencoded as latitude and longitude, and only when
    // they are non-null.
    if (plan.location != null)
      url += rawParam("latitude", plan.location);
    if (plan.venue != null)
      url += rawParam("longitude", plan.venue);
    if (plan.host != null)
      url += encodedParam("city", plan.host);
    if (plan.link != null)
      url += encodedParam("postal_code", plan.link);
    if (plan.extraNotes != null)
      url += encodedParam("country", plan.extraNotes);
    url += rawParam("visibility", plan.visibility);

    // Optional description

    String encryptedDescr = "";
    String guestsJson = "";
    // A failure while encrypting or grouping is logged and the URL is still completed with
    // whatever values were reached.
    try {
      // Descr

      if (!TextUtils.isEmpty(plan.description)) {
        encryptedDescr = CryptoUtils.encrypt(
            PreferenceStore.getEncryptionKey(context),
            plan.description);
        encryptedDescr = CryptoUtils.encode(encryptedDescr);
      }

      // Guests

      HashMap<Contact,ArrayList<ContactRef>> guestsForRequest = RequestUtils.groupByRequest(guests);
      // This counts distinct contacts after grouping, not ContactRef entries; for example, three
      // refs to two contacts give 2.
      guestCount = guestsForRequest.keySet().size();
      guestsJson = InvitationsToTextConverter.toJsonArray(guestsForRequest);
      guestsJson = CryptoUtils.encrypt(
          PreferenceStore.getEncryptionKey(context),
          guestsJson);
      // The guest list is encrypted and then encoded, in the same order as the description.
      guestsJson = CryptoUtils.encode(guestsJson);
    } catch (Exception e) {
      AppLog.error("PlanCreationRequest", e.getMessage());
    }
    url += rawParam("descr", encryptedDescr);
    url += rawParam("guests", guestsJson);

    // The "picup" flag marks that a multipart picture comes with the request.
    if (setPickup)
      url += rawParam("picup", "1");

    return url;
  }

  private static String rawParam(String key, String value) {
    return "&" + key + "=" + value;
  }

  /**
   * UTF-8 is always supported, so the catch does not run in practice. A null value throws
   * NullPointerException, which is not caught here.
   */
  private static String encodedParam(String key, String value) {
    String ret = null;
    try {
      ret = "&" + key + "=" + URLEncoder.encode(value, "UTF-8");
    } catch (UnsupportedEncodingException e) {
      // Won't happen
    }
    return ret;
  }

  // Getters

  @Override
  public String getBodyContentType() {
    // The multipart content type carries the boundary the server needs to split the parts.
    String ret;
    if (picture != null)
      ret = body.getContentType().getValue();
    else
      ret = super.getBodyContentType();
    return ret;
  }

  @Override
  public byte[] getBody() {
    // Without a picture, every field travels in the URL and the body stays null.
    byte[] ret = null;
    if (picture != null) {
      ByteArrayOutputStream bos = new ByteArrayOutputStream();
      try {
        // If writing fails, the error is logged and whatever bytes were written so far are still
        // sent.
        body.writeTo(bos);
      } catch (IOException e) {
        AppLog.error("PlanCreationRequest", e.getMessage());
      }
      ret = bos.toByteArray();
    }
    return ret;
  }

  @Override protected Response2<Plan>
  parseNetworkResponse(ApiResponse response) {
    Response2<Plan> ret;
    try {
      String rawResponse = decodeBytes(response.body);
      JSONObject json = new JSONObject(rawResponse);
      if (!json.getString("status").equalsIgnoreCase("Error")) {
        json = json.getJSONObject("response");

        // An edit reply carries the current vote counts as strings. A non-numeric one throws, and
        // the whole result becomes a RequestError.
        if (isEdit) {
          plan.timezone = "normal";

          plan.unknownCount = Integer.parseInt(
              json.getString("num_not_answered"));
          plan.yesCount = Integer.parseInt(
              json.getString("num_goes"));
          plan.maybeCount = Integer.parseInt(
              json.getString("num_maybe"));
          plan.noCount = Integer.parseInt(
              json.getString("num_not_goes"));
        }
        else {
          // A new plan has the local user as creator, counts the creator as its single yes, and
          // starts every grouped guest as unanswered.
          plan.creatorId = PreferenceStore.getUserId(context);
          plan.id = json.getInt("id");
          plan.timezone = "new";

          plan.unknownCount = guestCount;
          plan.yesCount = 1;
          plan.shareCode = json.getString("hash");

          // Creation tracking

          Plan createdPlan = plan;
          // This local variable shadows the static field, which it reads through "this".
          int guestCount = this.guestCount;
          try {
            JSONObject jsonParams = new JSONObject();
            jsonParams.put("idPlan", createdPlan.id);
            jsonParams.put("Category", createdPlan.category);
            jsonParams.put("Guests", guestCount);
            // An originalId of zero marks a fresh plan; any other value is tracked as a duplicate.
            // Both cases increment the "Plans created" counter.
            if (plan.originalId == 0) {
              MixpanelManager.getInstance(context.getApplicationContext()).
                  trackEvent("New plan", jsonParams);
            }
            else {
              MixpanelManager.getInstance(context.getApplicationContext()).
                  trackEvent("Duplicate plan", jsonParams);
            }
            MixpanelManager.getInstance(context.getApplicationContext()).incrementCounter("Plans created");
          } catch (JSONException e) {
            // An analytics failure only prints the stack trace, and the plan is still returned.
            e.printStackTrace();
          }
        }
        // Both branches need "picture" in the reply. A non-empty value sets allDay to true.
        String picture = json.getString("picture");
        plan.templateId = picture;
        plan.allDay = !TextUtils.isEmpty(picture);
        ret = Response2.success(plan, cacheEntry);
      } else {
        ret = Response2.error(
            new ApiError(response, Integer.parseInt(json.getString("number"))));
      }
    } catch (Exception e) {
      AppLog.error("PlanCreationRequest", e.getMessage());
      ret = Response2.error(new RequestError(e));
    }
    return ret;
  }
}
