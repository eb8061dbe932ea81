/*
 * Turns a JSON array of comments into PlanSummary objects and registers each comment's author as a
 * contact along the way. parseComments walks the array in order and passes one date format and one
 * seenUserIds list to every parseComment call. Because that list is shared, how an author is
 * handled depends on which comments came earlier. An element that is not a JSON object makes the
 * whole result null. Field errors inside one comment are logged, and that comment is still
 * returned.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

public final class CommentsParser {

	public static ArrayList<PlanSummary> parseComments(Context context, JSONArray array,
			boolean saveToDatabase) {
		// each comment author is merged and cached only once per parse
		ArrayList<String> seenUserIds = new ArrayList<String>();
		ArrayList<PlanSummary> result = new ArrayList<PlanSummary>();

		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			for (int i = 0; i < array.length(); i++) {
				PlanSummary comment = parseComment(context, array.getJSONObject(i), dateFormat,
						saveToDatabase, seenUserIds);
				result.add(comment);
			}
		} catch (Exception ex) {
			AppLog.error("jsonObjectsParser", ex.getMessage());
			result = null;
		}
		return result;
	}

	/**
	 * The outer catch keeps whatever fields were set before the failing one. For example, a bad
	 * date leaves id, visits, owner, title, location and category set but date unset.
	 */
	private static PlanSummary parseComment(Context context, JSONObject json,
			SimpleDateFormat dateFormat, boolean saveToDatabase, ArrayList<String> seenUserIds) {
		PlanSummary comment = new PlanSummary();
		try {
			comment.id = json.getInt("comment_id");
			comment.visits = json.getInt("mobile_wid_id");
			String userId = json.getString("mobile_user_id");
			comment.owner = userId;
			comment.title = json.getString("text");
			String mapData = json.getString("picture");
			comment.setLocation(mapData);
			// Category is 1 for a comment with an empty picture string and 2 when a picture is
			// present.
			comment.category = TextUtils.isEmpty(mapData) ? 1 : 2;
			String dateTime = DateUtils2.gmtToLocal(json.getString("date"));
			Calendar date = Calendar.getInstance();
			date.setTime(dateFormat.parse(dateTime));
			comment.date = date;

			// Contact errors are caught separately, so a comment with incomplete author data still
			// keeps its parsed text and date.
			try {
				String phone = json.getString("user_mobile_number");
				String email = json.getString("user_email");
				String facebookId = json.getString("user_facebook_id");

				ContactsManager contactsManager = ContactsManager.getInstance(context);
				Contact cachedContact = contactsManager.findContact(userId, facebookId, phone, email);

				Contact tempContact = new Contact();
				tempContact.setMeetsId(userId);
				tempContact.setPhone(new PhoneNumber(phone));
				tempContact.setNativeName(json.getString("user_name"));
				tempContact.setPictureId(json.getString("user_picture"));
				tempContact.setFacebookId(facebookId);
				tempContact.addEmail(new EmailAddress(email));
				tempContact.selected = false;
				tempContact.isMeetsUser = json.getString("activated").equals("1");

				// Merging happens only on an id's first appearance. The current user's id is never
				// added to seenUserIds, though, so a cached entry for that user is merged again on
				// each of their comments.
				boolean duplicatesExists = cachedContact != null && !seenUserIds.contains(userId);
				if (duplicatesExists) {
					ContactsUtils.mergeContacts(cachedContact, tempContact);
				}

				boolean validUserExists = !userId.equals(PreferenceStore.getUserId(context))
						&& !seenUserIds.contains(userId);
				if (validUserExists) {
					if (saveToDatabase) {
						AppDatabaseHelper db = AppDatabaseHelper.getInstance(context);
						// The cached contact, already merged above, is preferred over the freshly
						// built one.
						Contact contact = cachedContact == null ? tempContact : cachedContact;
						db.getContacts().insert(contact, true);
					}

					Contact cachedContact2 = cachedContact != null ? cachedContact : tempContact;
					contactsManager.cacheContact(cachedContact2);
					seenUserIds.add(userId);
				}
			} catch (Exception ex) {
				AppLog.error("jsonObjectsParser", ex.getMessage());
			}
		} catch (Exception ex) {
			AppLog.error("jsonObjectsParser", ex.getMessage());
		}

		return comment;
	}

}
