/*
 * Turns grouped invitations into a JSON array string, with one object per group. toJsonArray
 * passes each map value to toJsonObject. toJsonObject takes the id, Facebook id, name, phone and
 * emails from the first entry's contact. It then lets putSelected add a comma-joined "selected"
 * string built from the suffixes of all entries. joinValues supplies the comma-joined email list.
 */
package unnamed;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class InvitationsToTextConverter {

  // Commands

  public static String toJsonArray(HashMap<Contact, ArrayList<ContactRef>> invites) {
    JSONArray jsonInvites = new JSONArray();
    // A null or empty map gives "[]".
    if (invites != null && !invites.isEmpty()) {
      // Only the values are read, and the array follows the HashMap's iteration order, not the
      // order of insertion.
      for (ArrayList<ContactRef> suffices : invites.values())
        jsonInvites.put(toJsonObject(suffices));
    }
    return jsonInvites.toString();
  }

  // Getters

  /** Converts the invitations of one contact. */
  private static JSONObject toJsonObject(ArrayList<ContactRef> suffices) {
    JSONObject jsonObj = new JSONObject();

    try {
      // Each list needs at least one entry, because get(0) on an empty list throws and only
      // JSONException is caught here.
      Contact contact = suffices.get(0).contact;

      // Server id

      if (contact.hasMeetsId())
        jsonObj.put("id", contact.meetsId);

      // Optional fbId

      if (!TextUtils.isEmpty(contact.facebookId))
        jsonObj.put("fbid", contact.facebookId);

      // Optional name

      if (!TextUtils.isEmpty(contact.lastName))
        jsonObj.put("name", contact.lastName);

      // Optional phone

      if (contact.phone != null)
        jsonObj.put("number", contact.phone.toString());

      // Optional email

      if (contact.emails != null && !contact.emails.emails.isEmpty())
        jsonObj.put("email", joinValues(contact.emails));

      // Selection

      putSelected(suffices, jsonObj);
    } catch (JSONException e) {
      AppLog.error("InvitationsToTextConverter", e.getMessage());
    }
    return jsonObj;
  }

  /**
   * Joins the emails with commas.
   */
  private static String joinValues(EmailList candidates) {
    // For example, emails a and b give "a,b", and a single email is written without any comma.
    StringBuffer joinedValues = new StringBuffer();
    if (candidates != null) {
      for (int i = 0; i < candidates.emails.size(); i++) {
        boolean last = i == candidates.emails.size() - 1;
        joinedValues.append(candidates.getEmail(i).toString());
        if (!last)
          joinedValues.append(",");
      }
    }
    return joinedValues.toString();
  }

  private static void putSelected(ArrayList<ContactRef> suffices, JSONObject jsonObj)
      throws JSONException {

    StringBuilder ret = new StringBuilder();
    for (int i = 0; i < suffices.size(); i++) {
      boolean last = i == suffices.size() - 1;
      ContactRef suffix = suffices.get(i);
      // Entries with an empty suffix add no text; for example, the suffixes "a" and "b" give
      // "a,b".
      if (!TextUtils.isEmpty(suffix.suffix)) {
        ret.append(suffices.get(i).suffix);
        if (!last)
          ret.append(",");
      }
    }
    jsonObj.put("selected", ret.toString());
  }
}
