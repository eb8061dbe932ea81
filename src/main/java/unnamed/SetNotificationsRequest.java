/*
 * Saves the user's eight notification switches through setNotifications. The constructor takes the
 * flags in one fixed order and stores them in fields. getParams sends each flag as "1" or "0"
 * under a "p"-prefixed key, along with the contacts key, the stored token and the common fields.
 * The response uses the base decrypting parse, and the result goes to the given callback.
 */
package unnamed;

import android.content.Context;

import java.util.Map;

public final class SetNotificationsRequest extends BaseRequest<Integer> {
    private boolean contactsEnabled;
    private boolean commentsEnabled;
    private boolean wayEnabled;
    private boolean surveysEnabled;
    private boolean assistantsEnabled;
    private boolean plansEnabled;
    private boolean picturesEnabled;
    private boolean emailEnabled;

    /**
     * Callers must pass the booleans in this parameter order: plans, comments, contacts, pictures,
     * way, assistants, email, surveys. The order of the field declarations does not matter.
     */
    public SetNotificationsRequest(Context context, boolean plansEnabled, boolean commentsEnabled,
                                   boolean contactsEnabled, boolean picturesEnabled, boolean wayEnabled,
                                   boolean assistantsEnabled, boolean emailEnabled, boolean surveysEnabled,
                                   SuccessCallback callback, ErrorCallback errorListener) {
        super(context, 1, "https://api.app.example/api/account/setNotifications", callback, errorListener);
        this.plansEnabled = plansEnabled;
        this.commentsEnabled = commentsEnabled;
        this.contactsEnabled = contactsEnabled;
        this.picturesEnabled = picturesEnabled;
        this.wayEnabled = wayEnabled;
        this.assistantsEnabled = assistantsEnabled;
        this.emailEnabled = emailEnabled;
        this.surveysEnabled = surveysEnabled;
    }

    @Override
    public final Map<String, String> getParams() {
        super.getParams();

        params.put("user", ContactsUtils.getContactsKey(context));
        String token = PreferenceStore.getToken(context);
        params.put("token", token);
        // Each flag maps to "1" when true and "0" when false; for example, plansEnabled false
        // sends pplans=0.
        params.put("pplans", this.plansEnabled ? "1" : "0");
        params.put("pcomments", this.commentsEnabled ? "1" : "0");
        params.put("pcontacts", this.contactsEnabled ? "1" : "0");
        params.put("ppictures", this.picturesEnabled ? "1" : "0");
        params.put("pway", this.wayEnabled ? "1" : "0");
        params.put("passistants", this.assistantsEnabled ? "1" : "0");
        params.put("pemail", this.emailEnabled ? "1" : "0");
        params.put("psurveys", this.surveysEnabled ? "1" : "0");

        logRequest();
        return this.params;
    }
}
