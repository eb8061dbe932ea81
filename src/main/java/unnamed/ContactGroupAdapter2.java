/*
 * Stores which contacts belong to which group as rows of the contact_group table, each pairing a
 * group_id with a contact_id. Rows are added one at a time or as a batch under one transaction,
 * removed for a whole group, and read back as the list of contact ids in a group. SQLite errors
 * are logged rather than thrown, and -1 or an empty list is returned where a value is expected.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import java.util.ArrayList;
import java.util.List;

public final class ContactGroupAdapter2 {
  /**
   * Every method reaches the database through this field, so it has to be set before any call.
   */
  AppDatabaseHelper database;

  private Context context;

  public ContactGroupAdapter2(Context context) {
    this.context = context;
  }

  /**
   * Returns the new row id, or -1 when the insert fails; insert itself reports failure as -1, and
   * a thrown SQLiteException is logged and also gives -1.
   */
  private long insertGroupMember(long groupId, String contactId) {
    long result = -1;
    ContentValues values = new ContentValues();
    values.put("group_id", groupId);
    values.put("contact_id", contactId);
    try {
      SQLiteDatabase db = database.getWritableDatabase();
      result = db.insert("contact_group", null, values);
    } catch (SQLiteException ex) {
      AppLog.error("DBAdapterContactsGroup", ex.getMessage());
    }
    return result;
  }

  public long deleteMembers(int groupId) {
    long result = -1;
    try {
      SQLiteDatabase db = database.getWritableDatabase();
      // The filter is built inline, e.g. group 7 gives group_id==7, which SQLite reads as
      // equality. The result is the number of rows deleted, 0 if none, or -1 on an
      // SQLiteException.
      String whereClause = "group_id" + "==" + groupId;
      result = db.delete("contact_group", whereClause, null);
    } catch (SQLiteException ex) {
      AppLog.error("DBAdapterContactsGroup", ex.getMessage());
    }
    return result;
  }

  public ArrayList<String> getContactIdsInGroup(long groupId) {
    ArrayList<String> contacts = new ArrayList<String>();
    Cursor cursor = null;
    try {
      SQLiteDatabase db = database.getReadableDatabase();
      String whereClause = "group_id" + "==" + groupId;
      cursor =
          db.query("contact_group", new String[] { "contact_id" }, whereClause, null, null, null,
              null);
      // Collects the contact_id of every matching row in cursor order; no match gives an empty
      // list and an error part way gives the ids read so far.
      while (cursor.moveToNext()) {
        contacts.add(cursor.getString(cursor.getColumnIndex("contact_id")));
      }
    } catch (Exception e) {
      AppLog.error("DBAdapterContactsGroup", e.getMessage());
    }
    // Closing after the catch releases the cursor whether the loop finished or threw.
    if (cursor != null && !cursor.isClosed()) {
      cursor.close();
    }
    return contacts;
  }

  public void addMembers(long groupId, List<String> contactIds) {
    SQLiteDatabase db = null;
    try {
      db = database.getWritableDatabase();
      // One transaction wraps every insert so they are committed together.
      db.beginTransaction();
      for (String id : contactIds) {
        // insertGroupMember logs and swallows its own SQLiteException, so a failed row does not
        // stop the loop and the transaction is still marked successful.
        insertGroupMember(groupId, id);
      }
      db.setTransactionSuccessful();
    } catch (Exception e) {
      AppLog.error("DBAdapterContactsGroup", e.getMessage());
    }
    // Commits if setTransactionSuccessful ran and rolls back if an exception skipped it.
    if (db != null && db.inTransaction()) {
      db.endTransaction();
    }
  }
}
