/*
 * Sends a logout to the logOut endpoint with the contacts key as "user" and the stored token, on
 * top of the common fields. It uses the base decrypting parse and is built with no error listener.
 */
package unnamed;

import android.content.Context;

import java.util.Map;

public final class LogOutRequest extends BaseRequest<Integer> {
    public LogOutRequest(Context context, SuccessCallback callback) {
        super(context, 1, "https://api.app.example/api/account/logOut", callback, null);
    }

    @Override
    public final Map<String, String> getParams() {
        super.getParams();

        params.put("user", ContactsUtils.getContactsKey(context));
        String token = PreferenceStore.getToken(context);
        params.put("token", token);

        logRequest();
        return this.params;
    }
}
