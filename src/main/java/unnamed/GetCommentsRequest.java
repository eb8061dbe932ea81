/*
 * Fetches a widget's comments, passing the widget's stored comment-update date when one exists,
 * and hands the JSON array reply to CommentsParser with photos enabled.
 */
package unnamed;

import android.content.Context;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public final class GetCommentsRequest extends BaseRequest<Integer>
{
    private int widgetId;
    private boolean withPhotos;
    
    public GetCommentsRequest(Context context, int widgetId, SuccessCallback successCallback, ErrorCallback errorCallback) 
    {
	super(context, 1, "https://api.app.example/api/comments/get", successCallback, errorCallback);
	this.widgetId = widgetId;
	// Always true here; nothing in this class changes it.
	this.withPhotos = true;
    }

    @Override
    protected Map<String, String> getParams() 
    {
	super.getParams();

	params.put("user", ContactsUtils.getContactsKey(context));
	String token = PreferenceStore.getToken(context);
	params.put("token", token);
	params.put("version", "3");
	params.put("wid", "" + widgetId);
	
	// Read from the plans store each time the parameters are built; a null value means the "date"
	// parameter is left out.
	String lastSyncDate = AppDatabaseHelper.getInstance(context).getPlans().getCommentsUpdate(widgetId);
	if (lastSyncDate != null) 
	{
	    params.put("date", lastSyncDate);
	}
	
	logRequest();
	return params;
    }
    
    @Override
    protected Response2<Integer> parseNetworkResponse(ApiResponse response) 
    {
	Response2 result = null;
	String rawData = "";
	try
	{
	    rawData = decodeBytes(response.body);
	    logResponse(rawData);
	    
	    JSONObject json = new JSONObject(rawData);
	    this.status = json.getString("status");
	    // "OK" parses the array, "Already" gives an empty list as a success, and any other status
	    // becomes an ApiError carrying the server's number.
	    if (status.equalsIgnoreCase("OK"))
	    {
		JSONArray array = json.getJSONArray("response");
		result = Response2.success(CommentsParser
			.parseComments(context, array, this.withPhotos), cacheEntry);
	    }
	    else if (status.equalsIgnoreCase("Already")) 
	    {
	    	result = Response2.success(new ArrayList(), cacheEntry);
	    }
	    else 
	    {
	    	// A missing or non-numeric "number" throws and is reported as a RequestError instead.
	    	int error = Integer.parseInt(json.getString("number"));
	    	result = Response2.error(new ApiError(response, error));
	    }
	}
	catch(Exception e)
	{
	    AppLog.error("CommentsRequest", e.getMessage());
	    result = Response2.error(new RequestError(e));
	}
	
	return result;
    }
}
