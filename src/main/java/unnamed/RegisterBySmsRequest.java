/*
 * Posts a uid with the device's Android id and a SHA-1 checksum, without user key or token, and
 * returns the "response" string of the reply.
 */
package unnamed;

import android.content.Context;

import java.util.Map;

import org.json.JSONObject;

public final class RegisterBySmsRequest extends BaseRequest<String>
{
    private String uid;
    
    
    public RegisterBySmsRequest(Context context, String uid, SuccessCallback successCallback, ErrorCallback errorCallback)
    {
	super(context, 1, "https://api.app.example/api/account/registerBySms", successCallback, errorCallback);
	setRetryPolicy();
	this.uid = uid;
    }
    
    @Override
    protected Map<String, String> getParams()
    {
	super.getParams();

	params.put("uid", uid);
	params.put("vendorUDID", DeviceUtils.getAndroidId(context));
        try {
            // The checksum is the SHA-1 hex of a fixed prefix joined to the uid; if hashing
            // throws, "chs" is left out.
            String string = "<CHECKSUM_SALT>" + uid;
            params.put("chs", CryptoUtils.sha1Hex(string));
        } catch (Exception e) {
            AppLog.error("RegistrationRequest", e.getMessage());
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
	    // Builds the text straight from the bytes with the platform default charset, not through
	    // decodeBytes as most requests here do.
	    String rawData = new String(response.body);
	    logResponse(rawData);
	    
	    JSONObject json = new JSONObject(rawData);
	    this.status = json.getString("status");
	    // Any status other than "Error" in any case is a success.
	    if (!status.equalsIgnoreCase("Error")) 
	    {
		String uid = json.getString("response");
		result = Response2.success(uid, cacheEntry);
	    }
	    else 
	    {
		int error = Integer.parseInt(json.getString("number"));
		result = Response2.error(new ApiError(response, error));
	    }
	}
	catch(Exception e)
	{
	    AppLog.error("RegistrationRequest", e.getMessage());
	    result = Response2.error(new RequestError(e));
	}
	
	return result;
    }

}
