/*
 * Keeps user groups in group_table with a name, a frequency and a creation date. Groups are added
 * either with a row id chosen by the database or with the caller's groupId, deleted by id, and
 * loaded sorted by frequency then name. Failures are logged and reported as -1 or an empty list
 * instead of being thrown.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import java.util.ArrayList;

public final class GroupsAdapter {
  AppDatabaseHelper database;

  public long deleteGroup(int groupId) {
    long result = -1;
    try {
      SQLiteDatabase db = database.getWritableDatabase();
      // The filter is built inline, e.g. group 3 gives _id==3; returns rows deleted, 0 if none, or
      // -1 on an SQLiteException.
      String whereClause = "_id" + "==" + groupId;
      result = db.delete("group_table", whereClause, null);
    } catch (SQLiteException ex) {
      AppLog.error("DBAdapterGroups", ex.getMessage());
    }
    return result;
  }

  public long insertGroup(Group group) {
    long result = -1;
    try {
      ContentValues values = new ContentValues();
      values.put("name", group.name);
      values.put("frequency", group.frequency);
      values.put("creation_date", group.creationDate);
      SQLiteDatabase db = database.getWritableDatabase();
      // No _id is supplied, so the new row id is returned, or -1 on failure; CONFLICT_REPLACE
      // replaces a stored row that clashes on a uniqueness constraint.
      result = db.insertWithOnConflict("group_table", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    } catch (Exception e) {
      AppLog.error("DBAdapterGroups", e.getMessage());
    }
    return result;
  }

  public long insertGroupWithId(Group group) {
    long result = -1;
    try {
      ContentValues values = new ContentValues();
      // The caller's groupId is written as _id, so with CONFLICT_REPLACE a clash on that id
      // replaces the stored row instead of failing.
      values.put("_id", group.groupId);
      values.put("name", group.name);
      values.put("frequency", group.frequency);
      values.put("creation_date", group.creationDate);
      SQLiteDatabase db = database.getWritableDatabase();
      result = db.insertWithOnConflict("group_table", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    } catch (Exception e) {
      AppLog.error("DBAdapterGroups", e.getMessage());
    }
    return result;
  }

  public ArrayList<Group> loadGroups() {
    ArrayList<Group> list = new ArrayList<Group>();
    try {
      SQLiteDatabase db = database.getReadableDatabase();
      // Highest frequency first, ties by name, e.g. (5, B), (2, C), (5, A) come back as A, B, C.
      Cursor cursor =
          db.query("group_table", null, null, null, null, null, "frequency DESC, name ASC");
      while (cursor.moveToNext()) {
        // The per-row try lets one unreadable row be skipped without losing the rest.
        try {
          Group g = new Group();
          g.groupId = cursor.getInt(cursor.getColumnIndex("_id"));
          g.setName(cursor.getString(cursor.getColumnIndex("name")));
          g.frequency = cursor.getInt(cursor.getColumnIndex("frequency"));
          g.creationDate = cursor.getString(cursor.getColumnIndex("creation_date"));
          list.add(g);
        } catch (Exception e) {
          AppLog.error("DBAdapterGroups", e.getMessage());
        }
      }
      cursor.close();
    } catch (SQLiteException ex) {
      AppLog.error("DBAdapterGroups", ex.getMessage());
    }
    return list;
  }
}
