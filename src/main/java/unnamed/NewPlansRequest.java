/*
 * Asks the server for plans changed since the stored last-update time and merges them into local
 * storage. On "OK", parseNetworkResponse parses the plans. If any arrived, it saves them, clears
 * the PlanManager caches, stamps the current time as the new last update and, when notify was set,
 * posts a notification. "Already" yields an empty map, and any other status becomes an ApiError.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.zaldebex.R;
import com.zaldebex.activities.HomeTabsActivity;

import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/**
 * Get the plans changed since the last update.
 */
public final class NewPlansRequest extends BaseRequest<Map<Integer, Plan>> {

  // Members

  private boolean notify;

  // Constructors

  public NewPlansRequest(
      Context context,
      boolean notify,
      SuccessCallback callback,
      ErrorCallback errorListener) {

    super(context,
        1,
        "https://api.gatherings.example/api/plans/checkChanges",
        callback,
        errorListener);
    setRetryPolicy();
    this.notify = notify;
  }

  // Command

  @Override
  protected Map<String, String> getParams() {
    super.getParams();
    params.put("user", ContactsUtils.getContactsKey(context));
    String token = PreferenceStore.getToken(context);
    params.put("token", token);
    params.put("version", "3");

    // Date of last update

    SharedPreferences preferences = context.getSharedPreferences("settings", 0);
    // When no update has been stored yet, the default start of the epoch makes the first check ask
    // for every change.
    String lastUpdate = preferences.getString("last_update", "1970-01-01 00:00:00");
    params.put("date", lastUpdate);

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
        // Dispatch

        Map<Integer, Plan> plans = PlansParser.parsePlans(
            context,
            json.getJSONArray("response"));
        // A null or empty result skips saving, invalidation and the time stamp, so the next check
        // sends the same date again.
        boolean newPlans = plans != null && !plans.isEmpty();
        if (newPlans) {
          PreferenceStore.setFirstLaunch(context, false);

          // Plan saving and plans sync

          int newCount = PlanUtils.syncPlans(context, plans, false);

          // Invalidation

          PlanManager planManager = PlanManager.getInstance(context);
          // The caches are cleared after the sync so that later reads load the freshly saved
          // plans.
          planManager.clearCaches();
          planManager.invalidateAllPlans();

          // Time log

          Calendar now = new GregorianCalendar();
          // Locale.US keeps the digits ASCII, so the stored string has the same form that
          // getParams sends back as "date". The time itself is the device's local time.
          SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
          String newTime = dateFormat.format(now.getTime());
          PreferenceStore.setLastUpdate(context, newTime);

          // Notification

          if (notify) {
            Context ctx = context;
            // newCount is the value syncPlans returned. With zero, no notification appears even
            // when notify is true.
            if (newCount > 0) {
              String newPlansMsg = ctx.getResources().getString(R.string.new_plan_ticker);
              // MessageFormat fills the resource text's numbered placeholder with newCount.
              String title = MessageFormat.format(newPlansMsg, newCount);
              String ticker = title;
              String msg = MessageFormat.format(ctx.getResources().getString(R.string.new_plan_content_text), newCount);

              Intent intent = new Intent(ctx, HomeTabsActivity.class);
              // A random id from 0 to 999 keeps most notifications from replacing earlier ones,
              // though two checks can draw the same id.
              int id = (int) (Math.random()*1000);
              NotificationHelper.showNotification(
                  ctx, id,
                  title,
                  ticker,
                  msg,
                  intent, false);
            }
          }
        }
        // The map is returned whether or not it held plans.
        ret = Response2.success(plans, cacheEntry);

        // Statistics

        UserEventCounter counter = UserEventCounter.getInstance(context);
        // The "receive_plan" counter rises on every "OK" status, even when no plans arrived.
        counter.increment("receive_plan");
      } else {
        if (status.equalsIgnoreCase("Already")) {
          // Nothing new

          Map<Integer, Plan> plans = new HashMap<>();
          ret =  Response2.success(plans, cacheEntry);
        } else
          ret = Response2.error(
              new ApiError(response, Integer.parseInt(json.getString("number"))));
      }
    } catch (Exception e) {
      AppLog.error("NewPlansRequest", e.getMessage());
      ret = Response2.error(new RequestError(e));
    }
    return ret;
  }
}
