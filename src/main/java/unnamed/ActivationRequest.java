/*
 * Activates the account against the activateBySms endpoint using a token passed in by the caller.
 * getParams adds the stored telephone as "uid" and the token to the common fields, then logs them.
 * parseNetworkResponse reads the body as plain JSON. On success it stores the returned token,
 * cipher key and user id in PreferenceStore, where later requests read them, and then runs the
 * registration analytics calls.
 */
package unnamed;

import android.content.Context;

import java.util.Map;

import org.json.JSONObject;

public final class ActivationRequest extends BaseRequest<Integer> {
    private String token;

    public ActivationRequest(Context context, String token, SuccessCallback callback, ErrorCallback errorListener) {
        super(context, 1, "https://api.app.example/api/account/activateBySms", callback, errorListener);
        // Applies BaseRequest's 30-second, no-retry policy, so a slow activation fails after one
        // attempt instead of being resent.
        this.setRetryPolicy();
        this.token = token;
    }

    @Override
    public final Map<String, String> getParams() {
        // The base call writes locale, time zone, market and app version into the shared params
        // map, and this override adds its own keys to that same map.
        super.getParams();

        params.put("uid", PreferenceStore.getTelephone(context));
        params.put("token", this.token);

        logRequest();
        return this.params;
    }

    @Override
    public final Response2<Integer> parseNetworkResponse(ApiResponse response) {
        Response2 processedResponse = null;

        try {
            // This response carries the cipher key that decodeBytes later reads, so the body is
            // parsed as plain text and not decrypted.
            String responseBody = new String(response.body);
            logResponse(responseBody);

            JSONObject jsonResponse = new JSONObject(responseBody);
            status = jsonResponse.getString("status");

            // A status of "Error" in any letter case turns the "number" field into an ApiError,
            // which deliverError checks for code 101. A non-numeric "number" throws and goes to
            // the catch instead.
            if(status.equalsIgnoreCase("Error")) {
                int error = Integer.parseInt(jsonResponse.getString("number"));
                ApiError apiError = new ApiError(response, error);
                processedResponse = Response2.error(apiError);
            } else {
                jsonResponse = jsonResponse.getJSONObject("response");

                String token = jsonResponse.getString("tok");
                String cipherKey = jsonResponse.getString("cip");
                String userId = jsonResponse.getString("id");

                // The stores run only after all three getString calls succeed, so a missing field
                // leaves the previously stored values untouched.
                PreferenceStore.setToken(context, token);
                PreferenceStore.setEncryptionKey(context, cipherKey);
                PreferenceStore.setUserId(context, userId);

                MixpanelManager.getInstance(context.getApplicationContext()).identifyUser();
                MixpanelManager.getInstance(context.getApplicationContext()).updateProfile();
                MixpanelManager.getInstance(context.getApplicationContext()).setCreatedDate();
                MixpanelManager.getInstance(context.getApplicationContext()).trackEvent("Register", null);

                // 0 carries no data and only tells the callback that activation succeeded.
                int result = 0;
                processedResponse = Response2.success(result, cacheEntry);
            }
        } catch (Exception e) {
            AppLog.error("ActivationRequest", e.getMessage());
            // Parse or storage failures become a plain RequestError, not an ApiError, so the
            // code-101 handling in deliverError is skipped.
            processedResponse = Response2.error(new RequestError(e));
        }

        return processedResponse;
    }
}
