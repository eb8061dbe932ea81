/*
 * Opens a gallery session for a widget, optionally with encrypted text, and returns the session id
 * string from the reply. That id is the kind of value the gallery upload, delete and close
 * requests take as their session parameter.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import java.util.Map;

import org.json.JSONObject;

public final class OpenSessionRequest extends BaseRequest<String>
{
    private int widgetId;
    private String text;

    public OpenSessionRequest(Context context, int widgetId, String text, SuccessCallback successCallback, ErrorCallback errorCallback) 
    {
	super(context, 1, "https://api.app.example/api/gallery/openSession", successCallback, errorCallback);
	this.widgetId = widgetId;
        this.text = text;
	// setRetryPolicy runs after the fields are set; this class inherits it without overriding it.
	setRetryPolicy();
    }

    @Override
    protected Map<String, String> getParams() 
    {
	super.getParams();
	
	params.put("user", ContactsUtils.getContactsKey(context));
	String token = PreferenceStore.getToken(context);
	params.put("token", token);
	params.put("wid", "" + widgetId);
	
	// "text" is sent only for non-empty text, as the hex of its AES ciphertext. It is
	// omitted if encryption throws.
	if (!TextUtils.isEmpty(text)) {
	    try {
	        String key = PreferenceStore.getEncryptionKey(context);
	        String data = CryptoUtils.encrypt(key, text);
		    params.put("text", data);
    	} 
    	catch (Exception e) 
    	{
    		AppLog.error("OpenPictureSessionRequest", e.getMessage());
    	}
	}
	
	logRequest();
	return params;
    }
    
    @Override
    protected Response2<String> parseNetworkResponse(ApiResponse response) 
    {
	Response2<String> result = null;
	try
	{
	    String rawData = decodeBytes(response.body);
	    logResponse(rawData);
	    
	    JSONObject json = new JSONObject(rawData);
	    String status = json.getString("status");
	    // Only "OK" in any case succeeds and returns "response" as the session id; any other
	    // status maps to ApiError with the server's number, and a parse failure maps to
	    // RequestError.
	    if (status.equalsIgnoreCase("OK")) 
	    {
		String sessionId = json.getString("response");
		result = Response2.success(sessionId, cacheEntry);
	    }
	    else 
	    {
		int error = Integer.parseInt(json.getString("number"));
		result = Response2.error(new ApiError(response, error));
	    }
	}
	catch(Exception e)
	{
	    AppLog.error("OpenPictureSessionRequest", e.getMessage());
	    result = Response2.error(new RequestError(e));
	}
	
	return result;
    }
}
