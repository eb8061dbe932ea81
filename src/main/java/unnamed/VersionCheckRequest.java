/*
 * Checks the installed app version with the server. A signed-in user sends the user key and token,
 * otherwise only the type "android" is sent, and the version code goes in both cases. The
 * shouldCache flag chosen in getParams also decides how parseNetworkResponse decodes the body, so
 * getParams must run first.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import java.util.Map;

import org.json.JSONObject;

public final class VersionCheckRequest extends BaseRequest<Integer> 
{
    public VersionCheckRequest(Context context, SuccessCallback successCallback, ErrorCallback errorCallback) 
    {
	super(context, 1, "https://api.app.example/api/account/checkVersion", successCallback, errorCallback);
	setRetryPolicy();
    }

    @Override
    protected Map<String, String> getParams() 
    {
	
	super.getParams();
	String uid = PreferenceStore.getUserId(context);
	String token = PreferenceStore.getToken(context);
    // Signed in means that both a stored user id and a token are non-empty.
    boolean requestValid = !TextUtils.isEmpty(uid) && !TextUtils.isEmpty(token);
	if (requestValid) 
	{
	    params.put("user", ContactsUtils.getContactsKey(context));
	    params.put("token", token);
	    shouldCache = true;
	}
	else 
	{
	    params.put("type", "android");
	    shouldCache = false;
	}
	
	try 
	{
        final PackageInfo pinfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        // If the package lookup throws, "version" is left out.
        params.put("version", "" + pinfo.versionCode);
    } 
	catch (Exception e) 
	{
        AppLog.error("VersionRequest", e.getMessage());
    }
	
	logRequest();
	return params;
    }
    
    @Override
	protected void setRetryPolicy() 
    {
        // Called from the constructor, so this override replaces the base policy with the fixed
        // arguments 10000, 0 and 0.0F.
        retryPolicy = new DefaultRetryPolicy(10000, 0, 0.0F);
    }

    @Override
    protected Response2<Integer> parseNetworkResponse(ApiResponse response) 
    {
	Response2<Integer> result = null;
	try
	{
	    String rawData = "";
	    if (shouldCache) 
	    {
		rawData = decodeBytes(response.body);
	    }
	    else {
		rawData = new String(response.body);
	    }
	    logResponse(rawData);
	
	    Integer dummy = 0;
	    JSONObject json = new JSONObject(rawData);
	    this.status = json.getString("status");
	    // "Already" is the one success, with a cache entry built from this response's headers.
	    // "OK" is reported as an ApiServerMessage error with the fixed number 666, and other
	    // statuses carry the server's number.
	    if (status.equalsIgnoreCase("Already"))
	    {
	        result = Response2.success(dummy, CacheHeaderParser.parse(response));
	    }
	    else if (status.equalsIgnoreCase("OK")) 
	    {
	    	result = Response2.error(new ApiServerMessage(response, 666));
	    }
	    else 
	    {
	        int error = Integer.parseInt(json.getString("number"));
	        result = Response2.error(new ApiServerMessage(response, error));
	    }
	}
	catch(Exception e)
	{
	    AppLog.error("VersionRequest", e.getMessage());
	    result = Response2.error(new RequestError(e));
	}
	
	return result;
    }
}
