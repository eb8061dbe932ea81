/*
 * Uploads one picture file into an open gallery session as a multipart body and returns the id
 * string the server sends back. User key, token and session travel in the URL query; the file is
 * the only body part, under the name "pictures[]".
 */
package unnamed;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.json.JSONObject;

public final class AddPictureRequest extends BaseRequest<String>
{
    private MultipartEntity entity;
    private File picture;
    
    public AddPictureRequest(Context context, String sessionId, File picture, SuccessCallback successCallback, ErrorCallback errorCallback) 
    {
	super(context, 1, "https://api.app.example/api/gallery/addPicture?&user=" + ContactsUtils.getContactsKey(context) + "&token=" + PreferenceStore.getToken(context) + "&session=" + sessionId, successCallback, errorCallback);
	entity = new MultipartEntity();
	this.picture = picture;
	setRetryPolicy();
	entity.addPart("pictures[]", new FileBody(this.picture));
    }
    
    @Override
    public String getBodyContentType() 
    {
	// Taken from the same entity that getBody writes, so the declared multipart boundary matches
	// the body.
	return entity.getContentType().getValue();
    }
    
    @Override
    public byte[] getBody()
    {
        byte[] bytes = null;
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try
        {
		// The whole multipart body, file included, is built in memory; on an IOException the bytes
		// written so far are returned.
		entity.writeTo(bos);
	}
	catch(IOException e)
	{
	    AppLog.error("AddPictureRequest", e.getMessage());
	}
	bytes = bos.toByteArray();
	
	return bytes;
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
	    // Only a status of "OK" in any case counts as success; any other status maps to ApiError
	    // with the server's number.
	    if (status.equalsIgnoreCase("OK")) 
	    {
		String postId = json.getString("response");
		result = Response2.success(postId, cacheEntry);
	    }
	    else 
	    {
		int error = Integer.parseInt(json.getString("number"));
		result = Response2.error(new ApiError(response, error));
	    }
	}
	catch(Exception e)
	{
	    AppLog.error("AddPictureRequest", e.getMessage());
	    result = Response2.error(new RequestError(e));
	}
	
	return result;
    }
}
