/*
 * Turns the guests response into ContactRef invitations by matching each guest against local
 * contacts; the response is a JSON object whose "response" array holds one guest per entry.
 * convertResponse drives the loop and convertGuest picks the channel for each guest. addInvitation
 * builds each ref and, for guests not authored by the current user, records its display text in
 * the public emails list, which is reset on every call.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class GuestsToInvitationsConverter {
	private Context context;
	/**
	 * Holds the display texts of invitations from guests whose author_id differs from the stored
	 * user id; callers read it after convertResponse.
	 */
	public ArrayList<String> emails;

	public GuestsToInvitationsConverter(Context context) {
		this.context = context;
		emails = new ArrayList<String>();
	}

	public ArrayList<ContactRef> convertResponse(String response) {
		emails.clear();
		ArrayList<ContactRef> items = new ArrayList<ContactRef>();
		try {
			JSONArray source = new JSONObject(response).getJSONArray("response");
			for (int i = 0; i < source.length(); i++) {
				// A missing key in any guest throws out of the loop. The guests after it are
				// dropped, and the refs collected so far are returned.
				items.addAll(convertGuest(source.getJSONObject(i)));
			}
		} catch (JSONException e) {
			AppLog.info("GuestsToInvitationsConverter", e.getMessage());
		}
		return items;
	}

	private ArrayList<ContactRef> convertGuest(JSONObject source) throws JSONException {
		ArrayList<ContactRef> results = new ArrayList<ContactRef>();
		boolean isMine = PreferenceStore.getUserId(context).equals(source.getString("author_id"));
		boolean isMeets = source.getString("activated").equals("1");
		String meetsId = source.getString("user_mobile_id");
		String meetsPhone = source.getString("user_mobile_number");
		// This local shadows the emails field, so addInvitation writes to the field through
		// this.emails.
		String emails = source.getString("user_email");
		String fbEmails = source.getString("user_facebook_id");

		String[] emailsA = TextUtils.isEmpty(emails) ? null : emails.split(",");
		// Only the first address takes part in the contact lookup.
		String checkEmail = emailsA != null && emailsA.length > 0 ? emailsA[0] : null;

		Contact contact = ContactsManager.getInstance(context)
				.findContact(meetsId, fbEmails, meetsPhone, checkEmail);

		// A guest with no matching local contact produces no refs.
		if (contact != null) {
			// An activated guest with an app id gets one "meets" ref with no suffix. Otherwise the
			// guest gets a phone ref plus one email ref per comma-separated address, so an
			// inactive guest with emails "a@x,b@y" and no phone gives two email refs.
			boolean addMeets = isMeets && !TextUtils.isEmpty(meetsId);
			boolean addPhone = !addMeets && !TextUtils.isEmpty(meetsPhone);
			boolean addEmails = !addMeets && emailsA != null && emailsA.length != 0;

			if (addMeets) {
				addInvitation(results, contact, "meets", null, !isMine);
			} else {
				if (addPhone) {
					// The stored number without a plus, as the contact lists name a phone.
					addInvitation(results, contact, "phone", meetsPhone, !isMine);
				}
				if (addEmails) {
					for (String email : emailsA) {
						addInvitation(results, contact, "email", email, !isMine);
					}
				}
			}
		}
		return results;
	}

	private void addInvitation(ArrayList<ContactRef> results, Contact contact, String prefix, String suffix,
							   boolean isGuest) {
		ContactRef invitation = new ContactRef();
		invitation.prefix = prefix;
		invitation.contact = contact;
		invitation.suffix = suffix;
		results.add(invitation);
		if (isGuest) {
			this.emails.add(invitation.getDisplayText());
		}
	}
}
