/*
 * Activates an account through activateByInvitation, using an invitation hash and code that
 * getParams sends with the common fields. On a non-error plain-JSON response, the nested
 * "response" object supplies the token, cipher key, user id and phone number. These values, plus a
 * region derived from the number, are written to PreferenceStore for later requests. The same
 * registration analytics calls as the SMS activation then run. Unlike ActivationRequest, the
 * constructor does not call setRetryPolicy.
 */
package unnamed;

import android.content.Context;

import java.util.Map;

import org.json.JSONObject;

public final class FastActivateRequest extends BaseRequest<Integer> {
    private String hash;
    private String invitation;

    public FastActivateRequest(Context context, String hash, String invitation, SuccessCallback callback, ErrorCallback errorListener) {
        super(context, 1, "https://api.app.example/api/account/activateByInvitation", callback, errorListener);
        this.hash = hash;
        this.invitation = invitation;
    }

    @Override
    public final Map<String, String> getParams() {
        super.getParams();

        params.put("hash", hash);
        params.put("invitation", invitation);

        logRequest();
        return this.params;
    }

    @Override
    public final Response2<Integer> parseNetworkResponse(ApiResponse response) {
        Response2 processedResponse = null;

        try {
            String responseBody = new String(response.body);
            logResponse(responseBody);

            // Parsing throws on a body that is not JSON, and the catch turns that into a
            // RequestError.
            JSONObject jsonResponse = new JSONObject(new String(responseBody));
            status = jsonResponse.getString("status");

            // "Error" in any letter case selects the ApiError path, and its "number" must parse as
            // an int.
            if(status.equalsIgnoreCase("Error")) {
                int error = Integer.parseInt(jsonResponse.getString("number"));
                ApiError apiError = new ApiError(response, error);
                processedResponse = Response2.error(apiError);
            } else {
                // All five fields are read and the region found before any store. A missing
                // field throws and leaves stored values unchanged.
                jsonResponse = jsonResponse.getJSONObject("response");

                String token = jsonResponse.getString("tok");
                String cipherKey = jsonResponse.getString("cip");
                String userId = jsonResponse.getString("id");
                String mobileNumber = jsonResponse.getString("mobile_number");
                // "+" is prepended, so "mobile_number" is expected without it; the number's region
                // is stored as registration stores the chosen prefix's.
                String region = PhoneFormatter.getRegionCode(context, "+" + mobileNumber);

                // All five stores run together only after every read and the region lookup have
                // succeeded.
                PreferenceStore.setToken(context, token);
                PreferenceStore.setEncryptionKey(context, cipherKey);
                PreferenceStore.setUserId(context, userId);
                PreferenceStore.setTelephone(context, mobileNumber);
                PreferenceStore.setRegion(context, region);

                // Runs only after the stored values are written, in a fixed order: identify,
                // update profile, created date, then the "Register" event.
                MixpanelManager.getInstance(context.getApplicationContext()).identifyUser();
                MixpanelManager.getInstance(context.getApplicationContext()).updateProfile();
                MixpanelManager.getInstance(context.getApplicationContext()).setCreatedDate();
                MixpanelManager.getInstance(context.getApplicationContext()).trackEvent("Register", null);

                // 0 carries no data, so the callback only learns that activation succeeded.
                int result = 0;
                processedResponse = Response2.success(result, cacheEntry);
            }
        } catch (Exception e) {
            AppLog.error("FastActivateRequest", e.getMessage());
            // Failures in the region lookup also land here, because the lookup runs inside the
            // same try block.
            processedResponse = Response2.error(new RequestError(e));
        }

        return processedResponse;
    }
}
