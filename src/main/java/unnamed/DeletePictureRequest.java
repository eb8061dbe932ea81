/*
 * Removes one picture from a gallery session by posting the user key, token, picture id and
 * session id; no reply parsing is defined in this class.
 */
package unnamed;

import android.content.Context;

import java.util.Map;

public final class DeletePictureRequest extends BaseRequest<Integer>
{
    private String pictureId;
    private String sessionId;

    public DeletePictureRequest(Context context, String pictureId, String sessionId, SuccessCallback successCallback, ErrorCallback errorCallback) 
    {
	super(context, 1, "https://api.app.example/api/gallery/deletePicture", successCallback, errorCallback);
	this.pictureId = pictureId;
	this.sessionId = sessionId;
    }

    @Override
    protected Map<String, String> getParams() 
    {
	super.getParams();
	
	params.put("user", ContactsUtils.getContactsKey(context));
	String token = PreferenceStore.getToken(context);
	params.put("token", token);
	params.put("picture", pictureId);
	params.put("session", sessionId);
	
	logRequest();
	return params;
    }
}
