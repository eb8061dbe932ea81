/*
 * Records in the invitations table which contacts are invited to which plans and who invited them.
 * Invitations are inserted one at a time, cleared per plan, read back whole as Label objects, or
 * resolved for one contact into Plan objects fetched through the shared AppDatabaseHelper
 * instance. Errors are logged and reported as -1 or an empty collection.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public final class InvitedAdapter {

  public AppDatabaseHelper database;

  /**
   * Used only by getPlansByContact to reach the shared helper instance.
   */
  private Context context;

  public InvitedAdapter(Context context) {
    this.context = context;
  }

  public long insertInvitation(int planId, String contactId, String invitedByUser) {
    long result = -1;
    ContentValues values = new ContentValues();
    values.put("plan_id", planId);
    values.put("contact_id", contactId);
    values.put("invited_by_user", invitedByUser);

    try {
      SQLiteDatabase db = database.getWritableDatabase();
      // With CONFLICT_IGNORE an invitation that breaks a uniqueness constraint is not written and
      // -1 is returned, the same value an SQLite error gives.
      result =
          db.insertWithOnConflict("invitations", null, values, SQLiteDatabase.CONFLICT_IGNORE);
    } catch (SQLiteException ex) {
      AppLog.error("DBAdapterInvited", ex.getMessage());
    }

    return result;
  }

  public long deleteInvitations(int planId) {
    long result = -1;
    try {
      SQLiteDatabase db = database.getWritableDatabase();
      // E.g. plan 12 gives plan_id==12; returns rows deleted, 0 if none, or -1 on an
      // SQLiteException.
      String whereClause = "plan_id" + "==" + planId;
      result = db.delete("invitations", whereClause, null);
    } catch (SQLiteException ex) {
      AppLog.error("DBAdapterInvited", ex.getMessage());
    }
    return result;
  }

  public ArrayList<Label> loadInvitations() {
    ArrayList<Label> list = new ArrayList<Label>();
    Cursor cursor = null;
    try {
      SQLiteDatabase db = database.getReadableDatabase();
      cursor = db.query("invitations", null, null, null, null, null, null);
      while (cursor.moveToNext()) {
        try {
          // Label serves as a plain triple: id holds plan_id, label the contact_id and value the
          // inviting user.
          Label message = new Label();
          message.id = cursor.getInt(cursor.getColumnIndex("plan_id"));
          message.label = cursor.getString(cursor.getColumnIndex("contact_id"));
          message.value = cursor.getString(cursor.getColumnIndex("invited_by_user"));
          list.add(message);
        } catch (Exception e) {
          AppLog.error("DBAdapterInvited", e.getMessage());
        }
      }
    } catch (Exception ex) {
      AppLog.error("DBAdapterInvited", ex.getMessage());
    }
    // Closed after the catch so the cursor is released whether reading finished or threw.
    if (cursor != null && !cursor.isClosed()) {
      cursor.close();
    }
    return list;
  }

  /**
   * Returns the contact's plans keyed by plan id in the order the invitation rows arrive; a plan
   * seen twice keeps its first position, and ids with no stored plan are left out.
   */
  public LinkedHashMap<Integer, Plan> getPlansByContact(String contactId) {
    Cursor cursor = null;
    LinkedHashMap<Integer, Plan> list = new LinkedHashMap<Integer, Plan>();
    try {
      SQLiteDatabase db = database.getReadableDatabase();
      cursor =
          db.query("invitations", new String[] { "plan_id", "contact_id" }, "contact_id=?",
              new String[] { contactId }, null, null, null);

      while (cursor.moveToNext()) {
        try {
          int planId = cursor.getInt(cursor.getColumnIndex("plan_id"));
          // Each invitation row costs a separate plan lookup through the helper singleton; a
          // failure is logged and only that row is skipped.
          Plan plan = AppDatabaseHelper.getInstance(context).getPlans().getPlan(planId);
          if (plan != null) {
            list.put(plan.id, plan);
          }
        } catch (Exception e) {
          AppLog.error("DBAdapterInvited", e.getMessage());
        }
      }
    } catch (Exception ex) {
      AppLog.error("DBAdapterInvited", ex.getMessage());
    }
    if (cursor != null && !cursor.isClosed()) {
      cursor.close();
    }
    return list;
  }
}
