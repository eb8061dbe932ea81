/*
 * Base class for the account API requests. The constructor sets normal priority, turns caching off
 * and creates empty parameter and header maps. Subclasses override getParams, call super.getParams
 * first to get the common fields, add their own fields and then call logRequest. The default
 * parseNetworkResponse decrypts the body with the stored cipher key and maps status "Error" to an
 * ApiError. deliverResponse passes results to the optional success callback. deliverError handles
 * error number 101 by stopping the update service and showing a blocking dialog, and then passes
 * the error on.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;

import com.zaldebex.R;
import com.zaldebex.services.UpdateService;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONObject;

public abstract class BaseRequest<T> extends Request2<T> {
    protected Priority priority;
    /**
     * Filled in place by getParams, so repeated calls overwrite the same keys in one map instead
     * of building a new one.
     */
    public HashMap<String, String> params;
    protected HashMap<String, String> headers;
    protected SuccessCallback<T> listener;
    public String status;
    /**
     * Kept exactly as passed in, with no conversion to the application context, because
     * deliverError builds an AlertDialog from it.
     */
    public Context context;

    public BaseRequest(Context context, int method, String url, SuccessCallback<T> callback, ErrorCallback errorListener) {
        super(method, url, errorListener);

        this.priority = Priority.NORMAL;
        this.params = new HashMap<String, String>();
        this.headers = new HashMap<String, String>();
        // Responses are never cached, yet subclasses still pass cacheEntry to Response2.success.
        this.shouldCache = false;
        this.context = context;
        this.listener = callback;
    }

    @Override
    protected Map<String, String> getParams() {
        // Locale.toString gives values such as "en_US", and the time zone is sent as its ID
        // string.
        params.put("lg", Locale.getDefault().toString());
        params.put("tz", TimeZone.getDefault().getID());
        params.put("market", "google");

        try {
            // versionCode is sent as a decimal string. If the package lookup throws, "app_version"
            // is left out and the other common fields are still returned.
            params.put("app_version", "" + context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
        } catch (Exception e) {
            AppLog.error("BaseRequest", e.getMessage());
        }

        return this.params;
    }

    @Override
    public final Priority getPriority() {
        return this.priority;
    }

    @Override
    public final Map<String, String> getHeaders() {
        // Both headers are written into the same map on every call, so their values stay the same
        // however often the queue asks for them.
        headers.put("User-Agent", "example-agent");
        headers.put("Accept", "text/plain,application/json");
        return headers;
    }

    protected void setRetryPolicy() {
        // Timeout of 30000 ms, 0 retries and a backoff multiplier of 0, so a timed-out request
        // fails after its single attempt.
        this.retryPolicy = new DefaultRetryPolicy(30000, 0, 0.0f);
    }

    @Override
    protected Response2<T> parseNetworkResponse(ApiResponse response) {
        Response2 processedResponse = null;

        try {
            // The body is decrypted before logging; the log records only its length.
            String responseBody = decodeBytes(response.body);
            logResponse(responseBody);

            JSONObject jsonResponse = new JSONObject(responseBody);
            status = jsonResponse.getString("status");

            // Only "Error" counts as failure. Any other status, including an unexpected one, gives
            // success with result 0.
            if(status.equalsIgnoreCase("Error")) {
                int error = Integer.parseInt(jsonResponse.getString("number"));
                ApiError apiError = new ApiError(response, error);
                processedResponse = Response2.error(apiError);
            } else {
                int result = 0;
                processedResponse = Response2.success(result, this.cacheEntry);
            }
        } catch (Exception e) {
            AppLog.error("BaseRequest", e.getMessage());
            processedResponse = Response2.error(new RequestError(e));
        }

        return processedResponse;
    }

    @Override
    protected final void deliverResponse(T result) {
        // Requests built with a null callback drop the result without notifying anyone.
        if (this.listener != null) {
            this.listener.onSuccess(result);
        }
    }

    @Override
    public final void deliverError(RequestError error) {
        if (error instanceof ApiError) {
            Context context = this.context;
            // Only error number 101 gets special handling. It stops the update service and shows a
            // non-cancellable dialog with the token-error strings, and TokenErrorClickListener
            // handles its OK button.
            switch (((ApiError) error).errorNumber) {
                case 101:
                    try {
                        UpdateServiceManager updateServiceManager = UpdateServiceManager.getInstance(context);

                        try {
                            Intent intent = new Intent(updateServiceManager.context, UpdateService.class);

                            // stopService returns false when the service was not running, and that
                            // case is only logged.
                            if (updateServiceManager.context.stopService(intent)) {
                                AppLog.debug("UpdateServiceManager", "Update service finished correctly");
                            } else {
                                AppLog.info("UpdateServiceManager", "Error trying to stop update service");
                            }
                        } catch (Exception e) {
                            AppLog.error("UpdateServiceManager", e.getLocalizedMessage());
                        }

                        // If this context cannot show a dialog, show throws and the outer catch
                        // logs it. The error is still passed on afterwards.
                        new AlertDialog.Builder(context).setCancelable(false).setTitle(R.string.request_token_error_title)
                                .setMessage(R.string.request_token_error_message)
                                .setPositiveButton(android.R.string.ok, new TokenErrorClickListener(context)).create().show();
                    } catch (Exception e) {
                        AppLog.error("RequestErrorHandler", e.getMessage());
                    }
                    break;
                default:
                    break;
            }
        }

        // Runs after any special handling, so the superclass also receives every error, including
        // 101.
        super.deliverError(error);
    }

    /**
     * Decodes server message
     */
    public final String decodeBytes(byte[] data) {
        // The key is the one stored by the last successful activation. The raw body is read as a
        // string and handed to CryptoUtils.decryptAes.
        String cipherKey = PreferenceStore.getEncryptionKey(context);
        String src = new String(data);
        return new String(CryptoUtils.decryptAes(cipherKey, src));
    }

    public final void logRequest() {
        AppLog.info("BaseRequest", "[REQUEST] " + url);

        // Each entry is logged on its own line, in HashMap iteration order rather than insertion
        // order.
        if (params != null && !params.isEmpty()) {
            AppLog.info("BaseRequest", "\t[");
            Iterator<Map.Entry<String,String>> iterator = params.entrySet().iterator();

            while (iterator.hasNext()) {
                Map.Entry<String, String> entry = iterator.next();
                // Keep the auth token out of the log
                String value = "token".equals(entry.getKey()) ? "***" : entry.getValue();
                AppLog.info("BaseRequest", "\t\t" + entry.getKey() + ": " + value + ",");
            }

            AppLog.info("BaseRequest", "\t]");
        }
    }

    public final void logResponse(String response) {
        // Falls back to the URL when no "action" parameter has been set.
        String action = this.params.get("action");

        if (action == null) {
            action = this.url;
        }

        AppLog.info("BaseRequest", "[RESPONSE]" + '(' + action + ") " + (response == null ? 0 : response.length()) + " chars");
    }
}
