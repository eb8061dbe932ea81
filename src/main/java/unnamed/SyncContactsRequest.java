/*
 * Uploads the phonebook contacts and saved Facebook friends as encrypted JSON, then merges the
 * server's list of app users back into them and stores the result. buildGuestsParam, run from
 * getParams, fills the deviceContacts and savedContacts fields, and mergeContacts reuses them
 * during parsing, so the parameters must be built before any reply is parsed. Server entries are
 * matched by phone, then by first email, then by Facebook id.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public final class SyncContactsRequest extends BaseRequest<ArrayList<Contact>> 
{
    /**
     * Keyed by the strings that mergeContacts looks up with a contact's phone number or first
     * email.
     */
    private HashMap<String, Contact> deviceContacts;
    /**
     * Keyed by Facebook id; mergeContacts removes friends that it links to a phonebook contact, so
     * they are not stored twice.
     */
    private HashMap<String, Contact> savedContacts;
    
    public SyncContactsRequest(Context context, SuccessCallback successCallback, ErrorCallback errorCallback) 
    {
	super(context, 1, "https://api.app.example/api/contacts/synchronize", successCallback, errorCallback);
	setRetryPolicy();
    }

    @Override
    protected Map<String, String> getParams() 
    {	
	super.getParams();

	params.put("user", ContactsUtils.getContactsKey(context));
	String token = PreferenceStore.getToken(context);
	params.put("token", token);
	params.put("version", "3");
	
	String data = buildGuestsParam();
	if (!TextUtils.isEmpty(data)) 
	{
	    params.put("guests", data);
	}
	
	logRequest();
	return params;
    }

    private String buildGuestsParam()
    {
	String json = null;
	ContactsManager appContactsManager = ContactsManager.getInstance(context);
	// This is the manager's own map object, not a copy; when the manager has none, the contacts
	// are loaded fresh.
	deviceContacts = appContactsManager.phonebookContacts;
	if (deviceContacts == null) 
	{
	    deviceContacts = ContactsLoader.loadContacts(context);
	}
	   
	savedContacts = FacebookContacts.loadFacebookFriends(context);
	try 
	{
    	ArrayList<Contact> guests = new ArrayList<Contact>(deviceContacts.values());
    	guests.addAll(savedContacts.values());
    	// Returns null when there are no contacts or any step throws, "" when serialization gives
    	// empty text, and otherwise the hex of the AES ciphertext; getParams sends "guests" only
    	// in the last case.
    	if (!guests.isEmpty()) 
    	{
        	String contactsJson = ContactsUtils.toJson(guests);
        	if (!TextUtils.isEmpty(contactsJson)) 
        	{
        	    String key = PreferenceStore.getEncryptionKey(context);
        	    json = CryptoUtils.toHex(CryptoUtils.encryptAes(key, contactsJson));
        	}
        	else 
        	{
        	    json = "";
        	}
    	}
	}	
    catch (Exception e) 
    {
        AppLog.error("ContactsRequest", e.getMessage());
    }
    
    return json;
}

    @Override
    protected Response2<ArrayList<Contact>> parseNetworkResponse(ApiResponse response) 
    {
	Response2<ArrayList<Contact>> result = null;
	
	String rawData = "";
	try
	{
	    rawData = decodeBytes(response.body);
	    logResponse(rawData);
	    
	    ArrayList<Contact> filtered = new ArrayList<Contact>();
	    JSONObject json = new JSONObject(rawData);
	    String status = json.getString("status");
	    // Statuses are compared case-sensitively here, unlike most other requests.
	    if (status.equals("OK")) 
	    {
		JSONObject response2 = json.getJSONObject("response");
		Iterator<String> iterator = response2.keys();
		while (iterator.hasNext()) 
		{
		    // Each key of the "response" object is a meetsId whose value holds that user's
		    // details.
		    String meetsId = iterator.next();
		    JSONObject person = response2.getJSONObject(meetsId);
		    Contact contact = parseContact(meetsId, person);
		    filtered.add(contact);
		}
		
		result = Response2.success(filtered, cacheEntry);
	    }
	    else if (status.equals("Already"))
	    {
	    	AppLog.debug("ContactsRequest", "No new contacts");
	    	result = Response2.success(new ArrayList<Contact>(), cacheEntry);
	    }
	    else if (status.equals("Error")) 
	    {
	        AppLog.error("ContactsRequest", "Bad contacts request");
	        int error = Integer.parseInt(json.getString("number"));
	        result = Response2.error(new ApiError(response, error));
	    }
	    
	    // Runs after every handled status, so even an "Already" or "Error" reply still saves the
	    // gathered contacts and clears the cache; if it throws, the result becomes a RequestError.
	    mergeContacts(filtered);
	}
	catch(Exception e)
	{
	    AppLog.error("ContactsRequest", e.getMessage());
	    result = Response2.error(new RequestError(e));
	}
	
	return result;
    }
	
	private void mergeContacts(ArrayList<Contact> filtered)
	{
		for (Contact contact : filtered) 
		{
		    // A server contact matches a phonebook entry if its phone string, or else its first
		    // email, is a key in deviceContacts.
		    boolean phoneObtained = (contact.phone != null && deviceContacts
			    .containsKey(contact.phone.toString()));
		    boolean emailObtained = (!contact.emails.emails.isEmpty() && deviceContacts
			    .containsKey(contact.emails.getEmail(0).toString()));
		    if (phoneObtained || emailObtained)
		    {
			Contact phonebookContact = null;
			if (phoneObtained)
			    phonebookContact = deviceContacts.get(contact.phone
				    .toString());
			if (phonebookContact == null && emailObtained)
			    phonebookContact = deviceContacts
				    .get(contact.emails.getEmail(0).toString());
			// The phonebook contact keeps its own details and gains the server's meetsId, picture,
			// name and app-user flag.
			phonebookContact.setMeetsId(contact.meetsId);
			phonebookContact.setPictureId(contact.pictureId);
			phonebookContact.setNativeName(contact.nativeName);
			phonebookContact.isMeetsUser = true;
	
			String facebookId = contact.facebookId;
			// When the person is also a saved Facebook friend, the phonebook entry takes the
			// Facebook id, first name and status, plus the friend's first email if it has none;
			// the friend is then removed from savedContacts.
			if (facebookId != null && savedContacts.containsKey(facebookId))
			{
			    Contact facebook = savedContacts.get(facebookId);
			    phonebookContact.setFacebookId(facebookId);
			    phonebookContact.setFirstName(facebook.firstName);
			    phonebookContact.status = facebook.status;
			    if (phonebookContact.emails.emails.isEmpty()
				    && !facebook.emails.emails.isEmpty())
					phonebookContact.addEmail(facebook.emails.getEmail(0));
					
			    savedContacts.remove(facebookId);
			}
		    }
		    else
		    {
			// With no phonebook match, a Facebook friend with the same id is marked as an app user
			// in place; a server contact matching neither is only returned in the result, not
			// stored.
			if (savedContacts.containsKey(contact.facebookId))
			{
			    Contact facebook = savedContacts.get(contact.facebookId);
			    facebook.setMeetsId(contact.meetsId);
			    facebook.setPictureId(contact.pictureId);
			    facebook.setNativeName(contact.nativeName);
			    facebook.isMeetsUser = true;
			}
		    }
		}
	
		ArrayList<Contact> merged = new ArrayList<Contact>();
		// The stored list is what uniqueContacts returns for the device map, followed by the
		// Facebook friends still left after matching.
		merged.addAll(ContactsLoader.uniqueContacts(deviceContacts));
		merged.addAll(savedContacts.values());
	
		AppDatabaseHelper helper = AppDatabaseHelper.getInstance(context);
		helper.getContacts().insertAll(merged);
	
		ContactsManager manager = ContactsManager.getInstance(context);
		// Cleared only after merged is built and saved, since deviceContacts can be this same map;
		// with it null, the next buildGuestsParam reloads contacts through ContactsLoader.
		if (manager.phonebookContacts != null) 
		{
		    manager.phonebookContacts.clear();
		    manager.phonebookContacts = null;
		}
	
		ContactsManager.getInstance(context).clearCache();
	}

    private static Contact parseContact(String meetsId, JSONObject person) 
    {
	Contact contact = new Contact();
	// All four reads come before any setter, so a missing key such as "facebook_id" returns a
	// blank Contact with no meetsId or flags set.
	try {
	    String phone = person.getString("mobile_number");
	    String facebookId = person.getString("facebook_id");
	    String name = person.getString("name");
	    String pictureId = person.getString("picture");
	    EmailList emails = parseEmails(person);
	    contact.setMeetsId(meetsId);
	    contact.setPhone(new PhoneNumber(phone));
	    contact.setFacebookId(facebookId);
	    contact.setPictureId(pictureId);
	    contact.setNativeName(name);
	    contact.selected = true;
	    contact.isMeetsUser = true;
	    if (!emails.emails.isEmpty())
		contact.emails = emails;
	}
	catch (Exception e) 
	{
	    AppLog.error("ContactsRequest", e.getMessage());
	}
	
	return contact;
   }

    private static EmailList parseEmails(JSONObject person) 
    {
	EmailList emails = new EmailList();
	try {
	    if (person.has("email")) 
	    {
		String string = person.getString("email");
		// Splits on commas and skips empty pieces without trimming, e.g. "a,,b" gives the two
		// entries "a" and "b"; a missing "email" key gives an empty list.
		String[] addresses = string.split(",");
		for (String current : addresses) 
		{
    	    if (!TextUtils.isEmpty(current)) 
    	    {
    	    EmailAddress email = new EmailAddress(current);
    	    emails.addEmail(email);
    	    }
    	}
	    }
	}
	catch (Exception e) 
	{
	    AppLog.error("ContactsRequest", e.getMessage());
	}
	
	return emails;
    }
}
