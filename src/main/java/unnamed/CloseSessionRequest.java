/*
 * Closes a gallery session on the server by sending the user key, token and session id; this class
 * defines only the parameters.
 */
package unnamed;

import android.content.Context;

import java.util.Map;

public final class CloseSessionRequest extends BaseRequest<Integer>
{
    private String sessionId;
    
    public CloseSessionRequest(Context context, String sessionId, SuccessCallback successCallback, ErrorCallback errorCallback) 
    {
	// No retry policy is set here, unlike the requests that open a session or upload a picture.
	super(context, 1, "https://api.app.example/api/gallery/closeSession", successCallback, errorCallback);
	this.sessionId = sessionId;
    }
   
    @Override
    protected Map<String, String> getParams() 
    {
	super.getParams();
	params.put("user", ContactsUtils.getContactsKey(context));
	String token = PreferenceStore.getToken(context);
	params.put("token", token);
	params.put("session", sessionId);
	
	logRequest();
	return params;
    }
}
