/*
 * Reports an opened notification to setOpenedNotification. getParams adds the contacts key, the
 * stored token and the notification token only when both a user id and a token are stored.
 * Otherwise it flags the request as canceled. The response is decrypted with the stored key and
 * mapped to success 0 or an ApiError.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import java.util.Map;

import org.json.JSONObject;

public final class NotificationRequest extends BaseRequest<Integer> {
    private String notificationToken;

    public NotificationRequest(Context context, String notificationToken) {
        super(context, 1, "https://api.app.example/api/account/setOpenedNotification", null, null);
        this.notificationToken = notificationToken;
    }

    @Override
    public final Map<String, String> getParams() {
        super.getParams();

        String userId = PreferenceStore.getUserId(context);
        String token = PreferenceStore.getToken(context);
        // Both values must be non-empty. If either is missing, no account fields are added.
        boolean noInvalidParams = !TextUtils.isEmpty(userId) && !TextUtils.isEmpty(token);

        if (noInvalidParams) {
            params.put("user", ContactsUtils.getContactsKey(context));
            params.put("token", token);
            params.put("ntoken", notificationToken);
        } else {
            // The request is flagged canceled instead of sending empty credentials, and the common
            // fields are still returned and logged below.
            this.canceled = true;
        }

        logRequest();
        return this.params;
    }

    @Override
    public final Response2<Integer> parseNetworkResponse(ApiResponse response) {
        Response2 processedResponse = null;

        try {
            // Decrypted the same way as the base parse. This override differs only in its log tag.
            String responseBody = decodeBytes(response.body);
            logResponse(responseBody);

            JSONObject jsonResponse = new JSONObject(responseBody);
            status = jsonResponse.getString("status");

            if(status.equalsIgnoreCase("Error")) {
                int error = Integer.parseInt(jsonResponse.getString("number"));
                ApiError apiError = new ApiError(response, error);
                processedResponse = Response2.error(apiError);
            } else {
                int result = 0;
                processedResponse = Response2.success(result, cacheEntry);
            }
        } catch (Exception e) {
            AppLog.error("NotificationRequest", e.getMessage());
            processedResponse = Response2.error(new RequestError(e));
        }

        return processedResponse;
    }
}
