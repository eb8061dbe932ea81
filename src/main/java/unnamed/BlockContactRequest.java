/*
 * Blocks or unblocks one contact on the server, sending protocol version 2, the user key, the
 * token and the contact's meetsId.
 */
package unnamed;

import android.content.Context;

import java.util.Map;

public final class BlockContactRequest extends BaseRequest<Integer>
{
	private Contact contact;
	
	public BlockContactRequest(Context context, Contact contact, boolean block, SuccessCallback successCallback, ErrorCallback errorCallback)
	{
		// The block flag only picks the path; both calls send identical parameters.
		super(context, 1, "https://api.app.example/api" + (block ? "/contacts/block" : "/contacts/unblock"), successCallback, errorCallback);
		this.contact = contact;
	}
	
	@Override
    protected Map<String, String> getParams() 
    {	
		super.getParams();
	
		params.put("version", "2");
	
		params.put("user", ContactsUtils.getContactsKey(context));
		String token = PreferenceStore.getToken(context);
		params.put("token", token);
		params.put("uid", contact.meetsId);
	
		logRequest();
		
		return params;
	}
}
