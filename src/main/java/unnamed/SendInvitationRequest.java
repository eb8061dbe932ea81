/*
 * Sends invitations to a list of contacts, posting version 2, the user key, the token and the
 * contact list as encrypted JSON under "guests".
 */
package unnamed;

import android.content.Context;

import java.util.ArrayList;
import java.util.Map;

public final class SendInvitationRequest extends BaseRequest<Integer>
{
    private ArrayList<Contact> contacts;
    
    public SendInvitationRequest(Context context, ArrayList<Contact> contacts, SuccessCallback successCallback, ErrorCallback errorCallback) 
    {
	super(context, 1, "https://api.app.example/api/contacts/sendInvitation", successCallback, errorCallback);
	this.contacts = contacts;
    }
    
    @Override
    protected Map<String, String> getParams() 
    {
	super.getParams();
	
	params.put("user", ContactsUtils.getContactsKey(context));
	String token = PreferenceStore.getToken(context);
	params.put("token", token);
	params.put("version", "2");
	
	try {
		String json = ContactsUtils.toJson(contacts);
		String key = PreferenceStore.getEncryptionKey(context);
		// The JSON is AES-encrypted with the stored key and hex-encoded; if any step throws,
		// "guests" is left out and the request still goes out with the other parameters.
		String encrypted = CryptoUtils.toHex(CryptoUtils.encryptAes(key, json));
		params.put("guests", encrypted);
	} 
	catch (Exception e) 
	{
		AppLog.error("InviteRequest", e.getMessage());
	}
	
	logRequest();
	return params;
    }
}
