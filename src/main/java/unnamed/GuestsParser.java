package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses a plan's guest JSON into guests grouped by answer, name lists and answer counts. It
 * caches and saves contacts along the way, then writes the counts to the plan.
 */
public final class GuestsParser
{

    private Context context;
    private String currentUserId;
    private Plan plan;
    private int eventId;
    /**
     * Keys 0 to 3 are answers. Each key always has a list, created in the constructor and cleared
     * on every parse.
     */
    public SparseArray<LinkedList<Contact>> guestsByAnswer;
    public ArrayList<String> guestNames;
    public ArrayList<String> notifyIds;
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
        // The plan may be null. Guests are then not treated as public, and the counts are not
        // stored.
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

    /**
     * Every result is rebuilt from scratch, so only the last array parsed is visible. An entry
     * that fails is logged and skipped, but any effects it already had remain.
     */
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
		        JSONObject jsonobject;
		        jsonobject = jsonarray.getJSONObject(i);
		        
		        try {
		        	// All four id keys are required. A missing key throws, and the whole entry is
		        	// skipped.
		        	String s = jsonobject.getString("user_mobile_id");
		        	String s1 = jsonobject.getString("user_mobile_number");
					String s2 = jsonobject.getString("user_facebook_id");
					String s3 = jsonobject.getString("user_email");
					// On public plans guests are cached in memory only. No contact rows or group
					// members are written.
					boolean isPublic = plan != null && plan.visibility.equals("public");
					Contact cachedcontact = ContactsManager.getInstance(context).findContact(s, s2, s1, s3);
					Contact contact;
					if(cachedcontact == null)
					{
						contact = createGuest(jsonobject, s, s1, s2, s3);
					    // The current user is never saved or cached as a guest.
					    if(!s.equals(currentUserId))
					    {
					        if(!isPublic)
					            saveGuest(contact);
					        ContactsManager.getInstance(context).cacheContact(contact);
					    }
					} else
					{
						contact = cachedcontact;
						// Existing contacts only gain fields they lack, and they are saved only
						// when something was added.
						boolean dataChanged = updateGuest(jsonobject, contact, s, s2, s1, s3);
						if(dataChanged)
						{
						    boolean notVisited2 = !s.equals(currentUserId) && !isPublic;
						    if(notVisited2)
						        saveGuest(contact);
						}
					}
					// An answer outside 0 to 3 throws below. The entry is then left out of the
					// lists and counts, although its contact is already cached.
					int i1 = jsonobject.getInt("answer");
					boolean hasName;
					hasName = !TextUtils.isEmpty(contact.getDisplayName());
					// Guests without a display name are still counted but are not listed under
					// their answer.
					if(hasName)
					    guestsByAnswer.get(i1).add(contact);
					int ai[];
					ai = answerCounts;
					ai[i1]++;
				
					try
					{
				        // These keys have their own try block. If one is missing, the guest is
				        // still counted but is left out of the name lists and group members.
				        String s4 = jsonobject.getString("author_id");
				        String s5 = jsonobject.getString("date_invited");
				        String s6 = jsonobject.getString("date");
				        // The current user is kept out of the name lists and group members.
				        boolean isCurrentUser = !TextUtils.isEmpty(contact.meetsId) && contact.meetsId.equals(currentUserId);
				        if(!isCurrentUser)
				        {
				            if(contact.username != null)
				            {
				                guestNames.add(contact.username);
				                // Only guests invited by someone other than the current user go to
				                // notifyIds.
				                boolean notAutor = !s4.equals(currentUserId);
				                if(notAutor)
				                    notifyIds.add(contact.username);
				                // Entries whose date differs from date_invited go to updatedNames.
				                boolean invitedToday1 = s6.equals(s5);
				                if(!invitedToday1)
				                    updatedNames.add(contact.username);
				            } else
				            {
				                // A contact without a username borrows its contact name. If none
				                // is found, the guest stays out of all three name lists.
				                String s7 = ContactsManager.getInstance(context).getContactName(contact);
				                if(s7 != null)
				                {
				                    contact.setUsername(s7);
				                    guestNames.add(contact.username);
				                    boolean notAutor = !s4.equals(currentUserId);
				                    if(notAutor)
				                        notifyIds.add(contact.username);
				                    boolean invitedToday1 = s6.equals(s5);
				                    if(!invitedToday1)
				                        updatedNames.add(contact.username);
				                }
				            }
				            // Membership is saved only for guests with an id on non-public plans,
				            // together with the id of the author who invited them.
				            boolean publicPlan = contact.meetsId != null && !isPublic;
				            if(publicPlan)
				            {
				                AppDatabaseHelper appdatabasehelper = dbHelper;
				                String s9 = contact.meetsId;
				                String s10 = s4;
				                appdatabasehelper.getGroups().insertInvitation(eventId, s9, s10);
				            }
				        }
			        } catch (Exception exception) {
			            String s8 = exception.getMessage();
			            AppLog.error("GuestsParser", s8);
			        }
		
				} catch (Exception exception) {
					String s9 = exception.getMessage();
					AppLog.error("GuestsParser", s9);
				}
	        } catch (JSONException exception) {
	        	String s10 = exception.getMessage();
	        	AppLog.error("GuestsParser", s10);
	        }
	        i++;
        }
        // These counts include guests without a display name.
        if(plan != null)
        {
            plan.unknownCount = answerCounts[0];
            plan.yesCount = answerCounts[1];
            plan.maybeCount = answerCounts[2];
            plan.noCount = answerCounts[3];
            AppDatabaseHelper appdatabasehelper1 = dbHelper;
            appdatabasehelper1.getPlans().updatePlan(plan);
        }
    }

    /**
     * The four ids are set even when they are empty. Name, picture and activation are optional,
     * and a missing key keeps whatever fields were set before it.
     */
    private static Contact createGuest(JSONObject jsonobject, String s, String s1, String s2, String s3)
    {
        Contact contact = new Contact();
        contact.setMeetsId(s);
        PhoneNumber phonenumber = new PhoneNumber(s1);
        contact.setPhone(phonenumber);
        contact.setFacebookId(s2);
        EmailAddress emailaddress = new EmailAddress(s3);
        contact.addEmail(emailaddress);
        contact.selected = false;
        try
        {
            String s4 = jsonobject.getString("user_name");
            contact.setNativeName(s4);
            String s5 = jsonobject.getString("user_picture");
            contact.setPictureId(s5);
            String s6 = jsonobject.getString("activated");
            String s7 = "1";
            // Only the exact string "1" marks the contact as a user.
            boolean flag = s6.equals(s7);
            contact.isMeetsUser = flag;
        }
        catch(Exception exception)
        {
            String s8 = exception.getMessage();
            AppLog.error("GuestsParser", s8);
        }
        return contact;
    }

    private void saveGuest(Contact contact)
    {
        AppDatabaseHelper appdatabasehelper = dbHelper;
        appdatabasehelper.getContacts().insert(contact, true);
    }

    /**
     * Parameter order is id, Facebook id, phone, email, which differs from createGuest. Missing
     * fields are filled and nothing is overwritten. Returns whether anything was added.
     */
    private static boolean updateGuest(JSONObject jsonobject, Contact contact, String s, String s1, String s2, String s3)
    {
        boolean hasChanges = false;
        boolean isEmptyMeetsId = contact.meetsId == null && !TextUtils.isEmpty(s);
        if(isEmptyMeetsId)
        {
            contact.setMeetsId(s);
            hasChanges = true;
        }
        boolean isEmptyFacebookId = contact.facebookId == null && !TextUtils.isEmpty(s1);
        if(isEmptyFacebookId)
        {
            contact.setFacebookId(s1);
            hasChanges = true;
        }
        boolean isEmptyPhone = contact.phone == null && !TextUtils.isEmpty(s2);
        if(isEmptyPhone)
        {
            PhoneNumber phonenumber = new PhoneNumber(s2);
            contact.setPhone(phonenumber);
            hasChanges = true;
        }
        // A contact that has any email at all keeps its list unchanged.
        boolean isEmptyEmail = contact.emails.emails.isEmpty() && !TextUtils.isEmpty(s3);
        if(isEmptyEmail)
        {
            EmailAddress emailaddress = new EmailAddress(s3);
            contact.addEmail(emailaddress);
            hasChanges = true;
        }
        try
        {
            String s4 = jsonobject.getString("user_name");
            // Adding a name returns at once. Any earlier additions are already applied, so true is
            // still correct.
            boolean flag3 = contact.nativeName == null && !s4.equals("");
            if(flag3)
            {
                contact.setNativeName(s4);
                return true;
            }
        }
        catch(JSONException jsonexception)
        {
            String s5 = jsonexception.getMessage();
            AppLog.error("GuestsParser", s5);
        }
        return hasChanges;
    }
}
