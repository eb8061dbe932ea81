/*
 * Tells the server to mute one widget id for the current user by sending the user key, the token
 * and "wid". It passes no callbacks and does not override response parsing, so BaseRequest handles
 * the reply.
 */
package unnamed;

import android.content.Context;

import java.util.Map;

public final class MuteRequest extends BaseRequest<Integer> {

  // Members

  private String widgetId;

  // Constructors

  public MuteRequest(Context context, String widgetId) {

    super(context,
        1,
        "https://api.gatherings.example/api/plans/mute",
        null,
        null);
    this.widgetId = widgetId;
  }

  // Command

  @Override
  protected Map<String, String> getParams() {
    super.getParams();

    params.put("user", ContactsUtils.getContactsKey(context));
    String token = PreferenceStore.getToken(context);
    params.put("token", token);

    params.put("wid", widgetId);

    logRequest();

    return params;
  }
}
