/*
 * Fetches a session string for the signed-in user and stores it with PreferenceStore as a side
 * effect of parsing; the success value is always 0. LogoutClickListener clears the same stored
 * session.
 */
package unnamed;

import android.content.Context;

import java.util.Map;

import org.json.JSONObject;

public final class SessionRequest extends BaseRequest<Integer> 
{

    public SessionRequest(Context context, SuccessCallback successCallback, ErrorCallback errorCallback) 
    {
	super(context, 1, "https://api.app.example/api/account/getSession", successCallback, errorCallback);
	setRetryPolicy();
    }

    @Override
    protected Map<String, String> getParams() 
    {
	
	super.getParams();
	params.put("user", ContactsUtils.getContactsKey(context));
	String token = PreferenceStore.getToken(context);
	params.put("token", token);
	
	logRequest();
	return params;
    }

    @Override
    protected Response2<Integer> parseNetworkResponse(ApiResponse response) 
    {
	Response2<Integer> result = null;
	try
	{
	    String rawData = decodeBytes(response.body);
	    logResponse(rawData);
	    
	    // Placeholder success value; it is never filled from the reply.
	    Integer userId = 0;
	    JSONObject json = new JSONObject(rawData);
	    this.status = json.getString("status");
	    // Any status other than "Error" in any case is a success.
	    if (!status.equalsIgnoreCase("Error")) 
	    {
		String session = json.getString("response");
		// The session is only saved here, not returned, so readers get it from PreferenceStore.
		PreferenceStore.setSession(context, session);
		result = Response2.success(userId, cacheEntry);
	    }
	    else 
	    {
		int error = Integer.parseInt(json.getString("number"));
		result = Response2.error(new ApiError(response, error));
	    }
	}
	catch(Exception e)
	{
	    AppLog.error("SessionRequest", e.getMessage());
	    result = Response2.error(new RequestError(e));
	}
	
	return result;
    }
}
