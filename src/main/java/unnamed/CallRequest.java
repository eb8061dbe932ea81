/*
 * Asks the registerByCall endpoint to register a given user id by call. getParams adds the id, the
 * Android id and a checksum, then logs them. The checksum is the SHA-1 hex of a fixed salt string
 * followed by the id. The response is read as plain JSON and its "response" string becomes the
 * result. No success callback is passed, so only errors reach a listener.
 */
package unnamed;

import android.content.Context;

import java.util.Map;

import org.json.JSONObject;

public final class CallRequest extends BaseRequest<String> {
    private String userId;

    public CallRequest(Context context, String userId, ErrorCallback errorListener) {
        super(context, 1, "https://api.app.example/api/account/registerByCall", null, errorListener);
        this.setRetryPolicy();
        this.userId = userId;
    }

    @Override
    public final Map<String, String> getParams() {
        super.getParams();

        params.put("uid", this.userId);
        params.put("vendorUDID", DeviceUtils.getAndroidId(context));

        try {
            String key = "CHECKSUM_SALT_PLACEHOLDER";
            // For a user id "42", the hashed input is the salt string followed by "42". If hashing
            // throws, "chs" is left out and the request is still sent with the other fields.
            params.put("chs", CryptoUtils.sha1Hex(key + this.userId));
        } catch (Exception e) {
            AppLog.error("CallRequest", e.getMessage());
        }

        logRequest();
        return this.params;
    }

    @Override
    public final Response2<String> parseNetworkResponse(ApiResponse response) {
        Response2 processedResponse = null;

        try {
            // The body is read directly, without decodeBytes, so it must arrive as plain JSON.
            String responseBody = new String(response.body);
            logResponse(responseBody);

            JSONObject jsonResponse = new JSONObject(responseBody);
            status = jsonResponse.getString("status");

            if (status.equalsIgnoreCase("Error")) {
                int error = Integer.parseInt(jsonResponse.getString("number"));
                ApiError apiError = new ApiError(response, error);
                processedResponse = Response2.error(apiError);
            } else {
                // Android's getString converts non-string values to strings, so a numeric
                // "response" still succeeds.
                String result = jsonResponse.getString("response");
                processedResponse = Response2.success(result, cacheEntry);
            }
        } catch (Exception e) {
            AppLog.error("CallRequest", e.getMessage());
            processedResponse = Response2.error(new RequestError(e));
        }

        return processedResponse;
    }
}
