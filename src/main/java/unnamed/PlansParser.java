/*
 * Builds Plan objects from the server's plan JSON and stores each plan's creator as a contact.
 * parsePlans walks an array and keys the plans by id in a LinkedHashMap. parsePlan, also called
 * directly by DownloadPlanRequest, reads one object and catches its own errors, so it returns a
 * partly filled plan instead of failing. parseDate converts the start and end dates from GMT to
 * local before parsing them.
 */
package unnamed;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public final class PlansParser {

	public static LinkedHashMap<Integer, Plan> parsePlans(Context context, JSONArray plans) {
		// Array order is kept. A repeated id replaces the earlier plan's value but keeps its first
		// position. Any exception, such as an element that is not an object, makes the whole
		// result null.
		LinkedHashMap<Integer, Plan> result = new LinkedHashMap<Integer, Plan>();
		try {
			for (int i = 0; i < plans.length(); i++) {
				Plan plan = parsePlan(context, plans.getJSONObject(i));
				result.put(plan.id, plan);
			}
		} catch (Exception ex) {
			AppLog.error("PlansParser", ex.getMessage());
			result = null;
		}
		return result;
	}

	public static Plan parsePlan(Context context, JSONObject json) {
		Plan plan = null;
		try {
			plan = new Plan();

			plan.id = json.getInt("id");

			String state = json.getString("state");
			// A deleted plan carries only its id and a timezone of deleted. No other field is
			// read.
			if (state.equals("deleted"))
				plan.timezone = "deleted";
			else {
				plan.title = json.getString("title");
				plan.description = json.getString("descr");
				plan.setCategory(json.getInt("category"));
				plan.startTime = parseDate(json.getString("date_start"));
				plan.endTime = parseDate(json.getString("date_end"));
				Calendar created = Calendar.getInstance();
				// date_create is parsed as given, without the GMT to local conversion used for the
				// start and end dates. A bad value aborts the rest of the plan.
				created.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
						.parse(json.getString("date_create")));
				plan.createdTime = created;
				plan.guestLimit = json.getInt("date_type");
				plan.yesCount = json.getInt("num_goes");
				plan.maybeCount = json.getInt("num_maybe");
				plan.noCount = json.getInt("num_not_goes");
				plan.unknownCount = json.getInt("num_not_answered");
				plan.creatorId = json.getString("user_mobile_id");

				// Creator handling has its own try, so a failure here only logs a warning. The
				// contact is inserted only when no row with that id exists and the id is not the
				// current user's. It is cached only when the insert returns an id other than -1.
				try {
					String userId = json.getString("user_mobile_id");
					Contact contact = new Contact();
					contact.setMeetsId(userId);
					if (json.has("user_mobile_number"))
						contact.setPhone(new PhoneNumber(json
								.getString("user_mobile_number")));
					if (json.has("user_name"))
						contact.setNativeName(json.getString("user_name"));
					if (json.has("user_picture"))
						contact.setPictureId(json.getString("user_picture"));
					contact.selected = false;
					contact.isMeetsUser = true;

					AppDatabaseHelper db = AppDatabaseHelper
							.getInstance(context);
					Contact cached = db.getContacts().findByMeetsId(userId);
					if (cached == null) {
						ContactsManager contactsManager = ContactsManager
								.getInstance(context);
						boolean validContact = contact.meetsId != null
								&& !contact.meetsId.equals(
										PreferenceStore.getUserId(contactsManager.context));
						long id = -1;
						if (validContact)
							id = AppDatabaseHelper.getInstance(contactsManager.context)
									.getContacts().insert(contact, true);

						if (id != -1)
							contactsManager.cacheContact(contact);
					}
				} catch (Exception ex) {
					AppLog.warn("PlansParser", ex.getMessage());
				}

				if (json.has("type"))
					plan.type = json.getInt("type");
				if (json.has("parent_id"))
					plan.originalId = json.getInt("parent_id");

				plan.priority = json.getInt("mobile_plan_wrapper_id");
				plan.setMessage(json.getString("street"));

				plan.location = json.getString("latitude");
				plan.venue = json.getString("longitude");

				// A non-empty picture string sets allDay and is kept as templateId.
				plan.allDay = json.getString("picture").length() > 0;
				if (plan.allDay)
					plan.templateId = json.getString("picture");

				plan.duration = json.getInt("num_pictures");

				plan.visibility = json.getString("visibility");

				plan.shareCode = json.getString("hash");
				plan.allowGuests = json.getInt("ticket") > 0;
				if (json.has("price"))
					plan.price = Float.parseFloat(json.getString("price"));

				// This is reached only after every required field above was read, so a plan that
				// failed earlier keeps Plan's default timezone. An unrecognized mod_type leaves
				// the value as normal.
				plan.timezone = "normal";
				if (json.has("mod_type")) {
					String modType = json.getString("mod_type");
					if (modType.equals("edit"))
						plan.timezone = "modified";
					else if (modType.equals("comment"))
						plan.timezone = "commented";
					else if (modType.equals("new"))
						plan.timezone = "new";
					else if (modType.equals("survey"))
						plan.timezone = "poll";
				}

				if (json.has("author_id"))
					plan.hasAuthor = true;
			}
		} catch (Exception ex) {
			AppLog.error("PlansParser", ex.getMessage());
		}
		return plan;
	}

	/**
	 * Falls back to the current time when conversion or parsing fails, so the returned calendar is
	 * never null.
	 */
	private static Calendar parseDate(String date) {
		Calendar cal = Calendar.getInstance();
		try {
			String timezoneDate = DateUtils2.gmtToLocal(date);
			cal.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
					.parse(timezoneDate));
		} catch (Exception ex) {
			AppLog.error("PlansParser", ex.getMessage());
		}
		return cal;
	}
}
