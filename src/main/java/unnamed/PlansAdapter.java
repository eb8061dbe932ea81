/*
 * Reads and writes rows of the plans table and converts them to and from Plan objects. Every write
 * goes through planToContentValues and every full-row read through cursorToPlan, which mirror one
 * column-to-field mapping and convert start, end and comments-update times between local time and
 * GMT. List queries return results in datetime ascending order, as maps keyed by plan id or as id
 * lists. dbHelper must be assigned before any call; deletePlan also clears dependent invitation,
 * comment and picture rows.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;

public final class PlansAdapter {

	/**
	 * Not set by the constructor; callers assign it, and every query dereferences it.
	 */
	public AppDatabaseHelper dbHelper;
	private Context context;
	
	public PlansAdapter(Context context) {
		this.context = context;
	}
	
    public final void addPlan(Plan plan) {
		ContentValues values = planToContentValues(plan);
		try {
			// A failed insert, such as a constraint violation, is only logged, so the caller gets
			// no sign that the plan was not stored.
			dbHelper.getWritableDatabase().insertOrThrow("plans", null, values);
		} catch (SQLiteException e) {
			AppLog.error("DBAdapterPlans", e.getMessage());
		}
	}

	public final boolean updatePlan(Plan plan) {
		ContentValues values = planToContentValues(plan);
		// The id is concatenated into the where clause; true means at least one row matched. Null
		// creation and comments-update times are omitted by planToContentValues, so those columns
		// keep their stored values.
		int rows = dbHelper.getWritableDatabase().update("plans", values, "_id=" + plan.id, null);
		return rows > 0;
	}

	/**
	 * Removes dependent rows before the plan row. Each dependent delete has its own catch, so a
	 * failure is logged and the remaining deletes still run; there is no shared transaction, so
	 * earlier deletions stay if a later step fails. Returns the number of plans rows removed, 0
	 * when no plan has that id.
	 */
	public final long deletePlan(int plan_id) {
		InvitedAdapter invitedAdapter = AppDatabaseHelper.getInstance(context).getGroups();
		try {
			invitedAdapter.database.getWritableDatabase().delete("invitations", "plan_id==" + plan_id, null);
		} catch (SQLiteException e) {
			AppLog.error("DBAdapterInvited", e.getMessage());
		}
		CommentsAdapter commentsAdapter = AppDatabaseHelper.getInstance(context).getComments();
		try {
			commentsAdapter.helper.getWritableDatabase().delete("comments", "plan_id==" + plan_id, null);
		} catch (SQLiteException e) {
			AppLog.error("DBAdapterComments", e.getMessage());
		}
		PicturesAdapter picturesAdapter = AppDatabaseHelper.getInstance(context).getPictures();
		try {
			picturesAdapter.database.getWritableDatabase().delete("pictures", "plan_id==" + plan_id, null);
		} catch (SQLiteException e) {
			AppLog.error("DBAdapterPictures", e.getMessage());
		}
		return dbHelper.getWritableDatabase().delete("plans", "_id==" + plan_id, null);
	}
	
    public final Plan getPlan(int id) {
        Plan plan = null;
        // Returns null when no row has this id. If date parsing fails inside cursorToPlan, a
        // partly filled Plan is returned instead of null.
        final Cursor cursor = dbHelper.getReadableDatabase().query("plans", null, "_id==" + id, null, null, null, "datetime ASC");
        if (cursor.moveToFirst()) {
            plan = cursorToPlan(cursor);
        }
        cursor.close();
        return plan;
    }

    public final int getPlanIdByHash(String hash) {
        int id = -1;
        Cursor cursor = null;
        try {
            // The hash is bound as an argument; -1 means no match or a query error, and the catch
            // closes a cursor left open.
            cursor = dbHelper.getReadableDatabase().query("plans", new String[] {"_id"}, "hash== ?", new String[] {hash}, null, null, null, null);
            if (cursor.moveToFirst()) {
                id = cursor.getInt(cursor.getColumnIndex("_id"));
            }
            cursor.close();
        } catch (Exception e) {
            AppLog.error("DBAdapterPlans", e.getMessage());
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return id;
    }

    public final LinkedHashMap<Integer, Plan> getAllPlans() {
    	final LinkedHashMap<Integer, Plan> plans = new LinkedHashMap<Integer, Plan>();
        // The LinkedHashMap keeps the cursor's datetime order; a row that throws during conversion
        // is logged and skipped so later rows are still read.
        final Cursor cursor = dbHelper.getReadableDatabase().query("plans", null, null, null, null, null, "datetime ASC");
        try {
	        while (cursor.moveToNext()) {
		        
		        try {
		        	final Plan plan = cursorToPlan(cursor);
		        	plans.put(plan.id, plan);
		        } catch (Exception e) {
		        	AppLog.error("DBAdapterPlans", e.getMessage());
		        }
	        }
        } catch (Exception e) {
        	AppLog.error("DBAdapterPlans", e.getMessage());
        }
        cursor.close();
        return plans;
    }

	public final LinkedHashMap<Integer, Plan> getPublicPlans() {
		long startMillis = System.currentTimeMillis();
		final SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		final LinkedHashMap<Integer, Plan> plans = new LinkedHashMap<Integer, Plan>();
		// The cutoff is the start of today: hours, minutes and seconds are zeroed and the format
		// drops milliseconds, so at 15:42 the string ends in 00:00:00.
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		final String currentDate = formatter.format(calendar.getTime());
		// Keeps public plans whose end is at or after that cutoff, so a plan that ended earlier
		// today still appears; datetime() normalizes both sides, and an end it cannot parse gives
		// null and never matches.
		final Cursor cursor = dbHelper.getReadableDatabase().query("plans", null, "visibility=? AND datetime(datetime_end) >= datetime(?)", new String[] {"public", currentDate}, null, null, "datetime ASC");
		try {
			while (cursor.moveToNext()) {
				try {
					final Plan plan = cursorToPlan(cursor);
					plans.put(plan.id, plan);
				} catch (Exception e) {
					AppLog.error("DBAdapterPlans", e.getMessage());
				}
			}
		} catch (Exception e) {
			AppLog.error("DBAdapterPlans", e.getMessage());
		}
		cursor.close();
		long endMillis = System.currentTimeMillis();
		AppLog.debug("DBAdapterPlans", "TIME GETTING PUBLIC PLANS = " + (endMillis - startMillis) + "ms.");
		return plans;
	}

    public final ArrayList<Integer> getPlanIdsByCategory(int category) {
		final ArrayList<Integer> ids = new ArrayList<Integer>();
		final Cursor cursor = dbHelper.getReadableDatabase().query("plans", null, "category=" + category, null, null, null, "datetime ASC");
		try {
			while (cursor.moveToNext()) {
				try {
					ids.add(cursor.getInt(cursor.getColumnIndex("_id")));
				} catch (Exception e) {
					AppLog.error("DBAdapterPlans", e.getMessage());
				}
			}
		} catch (Exception e) {
			AppLog.error("DBAdapterPlans", e.getMessage());
		}
		cursor.close();
		return ids;
	}

    public final ArrayList<Integer> getPlanIdsInArea(double latmin, double latmax, double lonmin, double lonmax) {
        final ArrayList<Integer> ids = new ArrayList<Integer>();
        // Latitude and longitude are read back as text, so CAST makes the comparison numeric
        // rather than lexical, where "10" would sort before "9". Bounds are strict, so a plan
        // exactly on an edge is excluded, and a box with lonmin above lonmax matches nothing.
        final Cursor cursor = dbHelper.getReadableDatabase().query("plans", null, "CAST(latitude AS REAL) > ? AND CAST(latitude AS REAL) < ? AND CAST(longitude AS REAL) > ? AND CAST(longitude AS REAL) < ?",
                new String[] {String.valueOf(latmin), String.valueOf(latmax), String.valueOf(lonmin), String.valueOf(lonmax)}, null, null, "datetime ASC");
        try {
            while ( cursor.moveToNext() ) {
                try {
                    ids.add(cursor.getInt(cursor.getColumnIndex("_id")));
                } catch (Exception e) {
                    AppLog.error("DBAdapterPlans", e.getMessage());
                }
            }
        } catch (Exception e) {
            AppLog.error("DBAdapterPlans", e.getMessage());
        }
        cursor.close();
        return ids;
    }

    public final ArrayList<Integer> getPlanIdsByDayType(int type) {
		final ArrayList<Integer> ids = new ArrayList<Integer>();
		final SQLiteDatabase db = dbHelper.getWritableDatabase();
		Cursor cursor;
		// strftime('%w') counts Sunday as 0; shift by one so dow follows Calendar numbering (Sunday = 1)
		if (type >= 2 && type <= 5) {
			// SQLite lets WHERE use the dow alias. The weekday comes from the stored value, which
			// planToContentValues writes in GMT, and an unparsable datetime gives a null dow that
			// neither query matches.
			cursor = db.rawQuery("SELECT *, CAST(strftime('%w', datetime) AS integer) + 1 AS dow FROM plans WHERE dow >= 2 AND dow <= 5", null);
		} else {
			cursor = db.rawQuery("SELECT *, CAST(strftime('%w', datetime) AS integer) + 1 AS dow FROM plans WHERE dow == 1 OR dow == 6 OR dow == 7", null);
		}
		try {
			while (cursor.moveToNext()) {
				try {
					ids.add(cursor.getInt(cursor.getColumnIndex("_id")));
				} catch (Exception e) {
					AppLog.error("DBAdapterPlans", e.getMessage());
				}
			}
		} catch (Exception e) {
			AppLog.error("DBAdapterPlans", e.getMessage());
		}
		cursor.close();
		return ids;
	}

	public final LinkedHashMap<Integer, Plan> getPlansByOwner(String ownerId) {
		final LinkedHashMap<Integer, Plan> plans = new LinkedHashMap<Integer, Plan>();
		try {
			// The owner is bound as an argument, and the query sits inside the try, so a query
			// failure yields an empty map rather than an exception.
			final Cursor cursor = dbHelper.getReadableDatabase().query("plans", null, "owner=?", new String[]{ownerId}, null, null, "datetime ASC");
			while ( cursor.moveToNext() ) {
				try {
					final Plan plan = cursorToPlan(cursor);
					plans.put(plan.id, plan);
				} catch (Exception e) {
					AppLog.error("DBAdapterPlans", e.getMessage());
				}
			}
			cursor.close();
		} catch (Exception e) {
			AppLog.error("DBAdapterPlans", e.getMessage());
		}
		return plans;
	}

	public final String getCommentsUpdate(int planId) {
		String update = null;
		// Returns the raw stored string, still in the GMT form planToContentValues wrote, or null
		// when no row exists or the column is null.
		final Cursor cursor = dbHelper.getReadableDatabase().query("plans", new String[] {"comments_update"}, "_id==" + planId, null, null, null, null);
		if (cursor.moveToFirst()) {
			try {
				update = cursor.getString(cursor.getColumnIndex("comments_update"));
			} catch (Exception e) {
				AppLog.error("DBAdapterPlans", e.getMessage());
			}
		}
		cursor.close();
		return update;
	}

	/**
	 * Several columns map to fields of different names, and planToContentValues uses the same
	 * pairs in reverse, so a change to one must be made in both. Any exception, typically a parse
	 * failure, is logged and the Plan filled so far is returned with later fields left at their
	 * defaults.
	 */
	private static Plan cursorToPlan(Cursor cursor) {
		Plan plan = null;
		// A new formatter per call keeps SimpleDateFormat, which is not thread-safe, from being
		// shared.
		final SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			plan = new Plan();
			plan.id = cursor.getInt(cursor.getColumnIndex("_id"));
			plan.title = cursor.getString(cursor.getColumnIndex("title"));
			plan.description = cursor.getString(cursor.getColumnIndex("description"));
			plan.setMessage(cursor.getString(cursor.getColumnIndex("location")));
			plan.location = cursor.getString(cursor.getColumnIndex("latitude"));
			plan.venue = cursor.getString(cursor.getColumnIndex("longitude"));
			plan.host = cursor.getString(cursor.getColumnIndex("city"));
			plan.link = cursor.getString(cursor.getColumnIndex("postal_code"));
			plan.creatorId = cursor.getString(cursor.getColumnIndex("owner"));
			plan.setCategory(cursor.getInt(cursor.getColumnIndex("category")));
			plan.yesCount = cursor.getInt(cursor.getColumnIndex("people_goes"));
			plan.noCount = cursor.getInt(cursor.getColumnIndex("people_not"));
			plan.maybeCount = cursor.getInt(cursor.getColumnIndex("people_maybe"));
			plan.unknownCount = cursor.getInt(cursor.getColumnIndex("not_answered"));
			// has_picture and silent count as true only when exactly 1, while invited_by_contact
			// and has_ticket count as true for any positive value.
			plan.allDay = cursor.getInt(cursor.getColumnIndex("has_picture")) == 1;
			plan.published = cursor.getInt(cursor.getColumnIndex("silent")) == 1;
			plan.templateId = cursor.getString(cursor.getColumnIndex("picture_url"));
			plan.duration = cursor.getInt(cursor.getColumnIndex("num_pictures"));
			plan.capacity = cursor.getInt(cursor.getColumnIndex("response"));
			plan.visibility = cursor.getString(cursor.getColumnIndex("visibility"));
			plan.shareCode = cursor.getString(cursor.getColumnIndex("hash"));
			plan.sendReminders = cursor.getInt(cursor.getColumnIndex("invited_by_contact")) > 0;
			plan.allowGuests = cursor.getInt(cursor.getColumnIndex("has_ticket")) > 0;
			plan.originalId = cursor.getInt(cursor.getColumnIndex("parent_id"));
			plan.price = cursor.getFloat(cursor.getColumnIndex("price"));
			plan.priority = cursor.getInt(cursor.getColumnIndex("wrapper_id"));
			plan.guestLimit = cursor.getInt(cursor.getColumnIndex("plan_date_type"));
			plan.timezone = cursor.getString(cursor.getColumnIndex("status"));
			plan.sortOrder = cursor.getInt(cursor.getColumnIndex("visits"));
			// Start and end are stored in GMT and converted to local time before parsing; a value
			// that fails to parse ends the conversion here, leaving endTime and later fields
			// unset.
			String dateString = DateUtils2.gmtToLocal(cursor.getString(cursor.getColumnIndex("datetime")));
			Calendar calendar = Calendar.getInstance();
			Date date = formatter.parse(dateString);
			calendar.setTime(date);
			plan.startTime = calendar;
			dateString = DateUtils2.gmtToLocal(cursor.getString(cursor.getColumnIndex("datetime_end")));
			calendar = Calendar.getInstance();
			date = formatter.parse(dateString);
			calendar.setTime(date);
			plan.endTime = calendar;
			// Creation time is parsed as stored, without GMT conversion, matching how
			// planToContentValues writes it; empty or null leaves createdTime unset.
			dateString = cursor.getString(cursor.getColumnIndex("datetime_creation"));
			if (!TextUtils.isEmpty(dateString)) {
				calendar = Calendar.getInstance();
				date = formatter.parse(dateString);
				calendar.setTime(date);
				plan.createdTime = calendar;
			}
			dateString = cursor.getString(cursor.getColumnIndex("comments_update"));
			// Unlike creation time, the optional comments-update time goes through GMT conversion.
			if (!TextUtils.isEmpty(dateString)) {
				dateString = DateUtils2.gmtToLocal(dateString);
				calendar = Calendar.getInstance();
				date = formatter.parse(dateString);
				calendar.setTime(date);
				plan.updatedTime = calendar;
			}
		} catch (Exception e) {
			AppLog.error("DBAdapterPlans", e.getMessage());
		}
		return plan;
	}

	/**
	 * startTime and endTime must be non-null or this throws; createdTime and updatedTime are added
	 * only when set, so an update leaves those columns untouched when they are null.
	 */
	private static ContentValues planToContentValues(Plan plan) {
		final ContentValues values = new ContentValues();
		values.put("_id", plan.id);
		values.put("title", plan.title);
		values.put("description", plan.description);
		values.put("location", plan.message);
		values.put("latitude", plan.location);
		values.put("longitude", plan.venue);
		values.put("city", plan.host);
		values.put("postal_code", plan.link);
		values.put("owner", plan.creatorId);
		values.put("category", plan.category);
		values.put("people_goes", plan.yesCount);
		values.put("people_not", plan.noCount);
		values.put("people_maybe", plan.maybeCount);
		values.put("not_answered", plan.unknownCount);
		// Booleans are bound as 1 or 0, which satisfies both the == 1 and > 0 tests in
		// cursorToPlan.
		values.put("has_picture", plan.allDay);
		values.put("picture_url", plan.templateId);
		values.put("num_pictures", plan.duration);
		values.put("response", plan.capacity);
		values.put("status", plan.timezone);
		values.put("silent", plan.published);
		values.put("visibility", plan.visibility);
		values.put("hash", plan.shareCode);
		values.put("invited_by_contact", plan.sendReminders);
		values.put("has_ticket", plan.allowGuests);
		values.put("parent_id", plan.originalId);
		values.put("wrapper_id", plan.priority);
		values.put("price", plan.price);
		values.put("visits", plan.sortOrder);
		final SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String dateString = formatter.format(plan.startTime.getTime());
		// Start and end are formatted in local time, then converted to GMT for storage.
		values.put("datetime", DateUtils2.localToGmt(dateString));
		dateString = formatter.format(plan.endTime.getTime());
		values.put("datetime_end", DateUtils2.localToGmt(dateString));
		if (plan.createdTime != null) {
			dateString = formatter.format(plan.createdTime.getTime());
			values.put("datetime_creation", dateString);
		}
		values.put("plan_date_type", plan.guestLimit);
		if (plan.updatedTime != null) {
            dateString = formatter.format(plan.updatedTime.getTime());
            values.put("comments_update", DateUtils2.localToGmt(dateString));
		}
		return values;
	}
	
}
