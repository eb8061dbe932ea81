/*
 * Posts an encrypted comment for a widget and, on success, builds a local PlanSummary from the
 * request's own data plus the id the server assigns. getParams supplies the user key, token,
 * widget id and encrypted text; parseNetworkResponse reads the status, response and number fields
 * of the JSON reply.
 */
package unnamed;

import android.content.Context;

import java.util.Calendar;
import java.util.Map;

import org.json.JSONObject;

public final class AddCommentRequest extends BaseRequest<PlanSummary>
{
    private String commentText;
    private int widgetId;

    public AddCommentRequest(Context context, int widgetId, String commentText, SuccessCallback successCallback, ErrorCallback errorCallback) 
    {
	super(context, 1, "https://api.app.example/api/comments/add", successCallback, errorCallback);
	setRetryPolicy();
	this.commentText = commentText;
	this.widgetId = widgetId;
    }

    @Override
    protected Map<String, String> getParams() 
    {
	super.getParams();
	
	params.put("user", ContactsUtils.getContactsKey(context));
	String token = PreferenceStore.getToken(context);
	params.put("token", token);
	params.put("wid", widgetId + "");
	
	try {
		// "text" carries the hex of the AES ciphertext of the comment. If key lookup or
		// encryption throws, "text" is omitted.
		String key = PreferenceStore.getEncryptionKey(context);
		String data = CryptoUtils.encrypt(key, commentText);
		params.put("text", data);
	} 
	catch (Exception e) 
	{
		AppLog.error("CommentRequest", e.getMessage());
	}
	
	logRequest();
	return params;
    }

    @Override
    protected Response2<PlanSummary> parseNetworkResponse(ApiResponse response) 
    {
	Response2<PlanSummary> result = null;
	try
	{
	    String rawData = decodeBytes(response.body);
	    logResponse(rawData);
	    
	    JSONObject json = new JSONObject(rawData);
	    this.status = json.getString("status");
	    // Only a status equal to "Error" in any case fails; every other status is treated as
	    // success.
	    if (!status.equalsIgnoreCase("Error")) 
	    {
		PlanSummary comment = new PlanSummary();
		// The new id comes from "response", e.g. {"status":"OK","response":42} yields id 42, with
		// the widget id stored in visits and the unencrypted comment as title.
		comment.id = json.getInt("response");
		comment.visits = this.widgetId;
		comment.owner = PreferenceStore.getUserId(context);
		comment.title = commentText;
		comment.category = 1;
		comment.date = Calendar.getInstance();
		
		result = Response2.success(comment, cacheEntry);
	    }
	    else 
	    {
		// A missing or non-numeric "number" throws and ends in the RequestError below instead of
		// an ApiError.
		int error = Integer.parseInt(json.getString("number"));
		result = Response2.error(new ApiError(response, error));
	    }
	}
	catch(Exception e)
	{
	    AppLog.error("CommentRequest", e.getMessage());
	    result = Response2.error(new RequestError(e));
	}
	
	return result;
    }
}
