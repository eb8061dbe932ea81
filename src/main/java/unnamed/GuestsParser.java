/*
 * Turns a JSON array of plan guests into contacts grouped by answer, answer counts and three name
 * lists, saving new or changed contacts and invitations to the database. parse resets every output
 * first, so its fields describe only the latest array. Each entry is matched to a cached contact
 * by user id, Facebook id, phone number or email. Unmatched entries become new contacts through
 * createGuest, and matched ones get empty fields filled by updateGuest. For public plans nothing
 * is written to the contacts or invitations tables, and the counts are finally copied into the
 * plan and saved.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class GuestsParser
{

    private Context context;
    private String currentUserId;
    private Plan plan;
    private int eventId;
    /**
     * Keys 0 to 3 are the answer values; each list holds only guests with a non-empty display
     * name.
     */
    public SparseArray<LinkedList<Contact>> guestsByAnswer;
    public ArrayList<String> guestNames;
    /**
     * Names of guests whose inviting author is not the current user.
     */
    public ArrayList<String> notifyIds;
    /**
     * Names of guests whose date differs from their date_invited.
     */
    public ArrayList<String> updatedNames;
    /**
     * Indexed by answer and copied to unknownCount, yesCount, maybeCount and noCount, in that
     * order.
     */
    private int answerCounts[];
    private AppDatabaseHelper dbHelper;

    public GuestsParser(Context context1, int i)
    {
        super();
        context = context1;
        eventId = i;
        // May be null; then the plan counts are not saved and the plan is treated as non-public.
        plan = PlanManager.getInstance(context1).getActivePlan(i);
        dbHelper = AppDatabaseHelper.getInstance(context1);
        currentUserId = PreferenceStore.getUserId(context);
        answerCounts = (new int[] {
            0, 0, 0, 0
        });
        guestsByAnswer = new SparseArray();
        guestsByAnswer.put(0, new LinkedList());
        guestsByAnswer.put(1, new LinkedList());
        guestsByAnswer.put(2, new LinkedList());
        guestsByAnswer.put(3, new LinkedList());
        guestNames = new ArrayList();
        notifyIds = new ArrayList();
        updatedNames = new ArrayList();
    }

    public final void parse(JSONArray jsonarray)
    {
        answerCounts[0] = 0;
        answerCounts[1] = 0;
        answerCounts[2] = 0;
        answerCounts[3] = 0;
        guestNames.clear();
        notifyIds.clear();
        updatedNames.clear();
        guestsByAnswer.get(0).clear();
        guestsByAnswer.get(1).clear();
        guestsByAnswer.get(2).clear();
        guestsByAnswer.get(3).clear();
        
        int i = 0;
        while(i < jsonarray.length()) 
        {
	        try {
		        JSONObject jsonobject = jsonarray.getJSONObject(i);
		        
		        try {
		        	// All four id fields are required: a missing one throws, and the inner catch
		        	// skips the whole entry without counting it.
		        	String userId = jsonobject.getString("user_mobile_id");
		        	String number = jsonobject.getString("user_mobile_number");
					String facebookId = jsonobject.getString("user_facebook_id");
					String email = jsonobject.getString("user_email");
					boolean isPublic = plan != null && plan.visibility.equals("public");
					Contact cachedcontact = ContactsManager.getInstance(context).findContact(userId, facebookId, number, email);
					Contact contact;
					if(cachedcontact == null)
					{
						contact = createGuest(jsonobject, userId, number, facebookId, email);
					    // The current user is never saved or cached. Other new contacts are cached
					    // even on public plans; only the database save depends on visibility.
					    if(!userId.equals(currentUserId))
					    {
					        if(!isPublic)
					            saveGuest(contact);
					        ContactsManager.getInstance(context).cacheContact(contact);
					    }
					} else
					{
						contact = cachedcontact;
						boolean dataChanged = updateGuest(jsonobject, contact, userId, facebookId, number, email);
						if(dataChanged)
						{
						    if(!userId.equals(currentUserId) && !isPublic)
						        saveGuest(contact);
						}
					}
					// The answer is used directly as list key and array index. A value outside 0
					// to 3 throws, so the rest of that entry is logged and skipped, after the
					// contact may already have been saved.
					int answer = jsonobject.getInt("answer");
					boolean hasName = !TextUtils.isEmpty(contact.getDisplayName());
					if(hasName)
					    guestsByAnswer.get(answer).add(contact);
					// Guests without a display name are counted but not listed.
					answerCounts[answer]++;
				
					try
					{
				        // A failure in this block only skips the name lists and invitation for
				        // that guest; its answer has already been counted.
				        String authorId = jsonobject.getString("author_id");
				        String dateInvited = jsonobject.getString("date_invited");
				        String date = jsonobject.getString("date");
				        boolean isCurrentUser = !TextUtils.isEmpty(contact.meetsId) && contact.meetsId.equals(currentUserId);
				        if(!isCurrentUser)
				        {
				            if(contact.username != null)
				            {
				                guestNames.add(contact.username);
				                if(!authorId.equals(currentUserId))
				                    notifyIds.add(contact.username);
				                if(!date.equals(dateInvited))
				                    updatedNames.add(contact.username);
				            } else
				            {
				                // When the contact has no username, a name from ContactsManager is
				                // stored as its username; without one the guest is left out of all
				                // three lists.
				                String contactName = ContactsManager.getInstance(context).getContactName(contact);
				                if(contactName != null)
				                {
				                    contact.setUsername(contactName);
				                    guestNames.add(contact.username);
				                    if(!authorId.equals(currentUserId))
				                        notifyIds.add(contact.username);
				                    if(!date.equals(dateInvited))
				                        updatedNames.add(contact.username);
				                }
				            }
				            if(contact.meetsId != null && !isPublic)
				            {
				                // Invitations are recorded under the event id from the
				                // constructor, only for guests with a user id on non-public plans.
				                dbHelper.getGroups().insertInvitation(eventId, contact.meetsId, authorId);
				            }
				        }
			        } catch (Exception exception) {
			            AppLog.error("GuestsParser", exception.getMessage());
			        }
		
				} catch (Exception exception) {
					AppLog.error("GuestsParser", exception.getMessage());
				}
	        } catch (JSONException exception) {
	        	AppLog.error("GuestsParser", exception.getMessage());
	        }
	        i++;
        }
        if(plan != null)
        {
            plan.unknownCount = answerCounts[0];
            plan.yesCount = answerCounts[1];
            plan.maybeCount = answerCounts[2];
            plan.noCount = answerCounts[3];
            dbHelper.getPlans().updatePlan(plan);
        }
    }

    /**
     * Sets ids, phone and email first. If user_name, user_picture or activated is missing, the
     * error is logged and the contact is returned with the fields set before it. isMeetsUser is
     * true only when activated is exactly "1".
     */
    private static Contact createGuest(JSONObject jsonobject, String userId, String number, String facebookId, String email)
    {
        Contact contact = new Contact();
        contact.setMeetsId(userId);
        contact.setPhone(new PhoneNumber(number));
        contact.setFacebookId(facebookId);
        contact.addEmail(new EmailAddress(email));
        contact.selected = false;
        try
        {
            contact.setNativeName(jsonobject.getString("user_name"));
            contact.setPictureId(jsonobject.getString("user_picture"));
            contact.isMeetsUser = jsonobject.getString("activated").equals("1");
        }
        catch(Exception exception)
        {
            AppLog.error("GuestsParser", exception.getMessage());
        }
        return contact;
    }

    private void saveGuest(Contact contact)
    {
        dbHelper.getContacts().insert(contact, true);
    }

    /**
     * Fills only fields that are empty on the contact and non-empty in the JSON, never overwriting
     * one. Example: a cached contact with only a phone, given user id "u1" and an empty Facebook
     * id, gains the user id and the method returns true.
     */
    private static boolean updateGuest(JSONObject jsonobject, Contact contact, String userId, String facebookId, String number, String email)
    {
        boolean hasChanges = false;
        boolean isEmptyMeetsId = contact.meetsId == null && !TextUtils.isEmpty(userId);
        if(isEmptyMeetsId)
        {
            contact.setMeetsId(userId);
            hasChanges = true;
        }
        boolean isEmptyFacebookId = contact.facebookId == null && !TextUtils.isEmpty(facebookId);
        if(isEmptyFacebookId)
        {
            contact.setFacebookId(facebookId);
            hasChanges = true;
        }
        boolean isEmptyPhone = contact.phone == null && !TextUtils.isEmpty(number);
        if(isEmptyPhone)
        {
            contact.setPhone(new PhoneNumber(number));
            hasChanges = true;
        }
        boolean isEmptyEmail = contact.emails.emails.isEmpty() && !TextUtils.isEmpty(email);
        if(isEmptyEmail)
        {
            contact.addEmail(new EmailAddress(email));
            hasChanges = true;
        }
        try
        {
            String name = jsonobject.getString("user_name");
            // Setting the name returns true at once; a missing user_name is logged and the result
            // from the id fields is returned.
            if(contact.nativeName == null && !name.equals(""))
            {
                contact.setNativeName(name);
                return true;
            }
        }
        catch(JSONException jsonexception)
        {
            AppLog.error("GuestsParser", jsonexception.getMessage());
        }
        return hasChanges;
    }
}
