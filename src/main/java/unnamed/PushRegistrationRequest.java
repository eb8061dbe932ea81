/*
 * Registers the device's push identifier with setPushService. getParams adds the contacts key, the
 * stored token, device type "android", the given device id and the Android id to the common
 * fields. The decrypted response maps to success 0 or an ApiError. No callbacks are registered, so
 * outside the error path the outcome shows only in the logs.
 */
package unnamed;

import android.content.Context;

import java.util.Map;

import org.json.JSONObject;

public final class PushRegistrationRequest extends BaseRequest<Integer> {
    private String deviceId;

    public PushRegistrationRequest(Context context, String deviceId) {
        super(context, 1, "https://api.app.example/api/account/setPushService", null, null);
        this.deviceId = deviceId;
    }

    @Override
    public final Map<String, String> getParams() {
        super.getParams();

        params.put("user", ContactsUtils.getContactsKey(context));
        String token = PreferenceStore.getToken(context);
        params.put("token", token);
        params.put("dtype", "android");
        params.put("did", deviceId);
        params.put("vendorUDID", DeviceUtils.getAndroidId(context));

        logRequest();
        return this.params;
    }

    @Override
    public final Response2<Integer> parseNetworkResponse(ApiResponse response) {
        Response2 processedResponse = null;

        try {
            String responseBody = decodeBytes(response.body);
            logResponse(responseBody);

            JSONObject jsonResponse = new JSONObject(responseBody);
            status = jsonResponse.getString("status");

            if (status.equalsIgnoreCase("Error")) {
                int error = Integer.parseInt(jsonResponse.getString("number"));
                ApiError apiError = new ApiError(response, error);
                processedResponse = Response2.error(apiError);
            } else {
                int result = 0;
                processedResponse = Response2.success(result, cacheEntry);
            }
        } catch (Exception e) {
            // The error still goes through deliverError, so error number 101 here also triggers
            // the token-error dialog.
            AppLog.error("PushRegistrationRequest", "Push token exception: " + e.getMessage());
            processedResponse = Response2.error(new RequestError(e));
        }

        return processedResponse;
    }
}
