/*
 * Stores picture records for plans in the pictures table, carried in Reminder objects whose fields
 * are reused: title is the picture id, minutes the plan id, unit the author, note the session and
 * time the datetime. Pictures are inserted, rewritten or deleted by id and listed per plan in
 * descending datetime order. SQLite errors are logged and turned into -1, 0 or an empty list.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import java.util.ArrayList;

public final class PicturesAdapter {
  public AppDatabaseHelper database;

  public ArrayList<Reminder> getPicturesByPlan(int planId) {
    Cursor cursor = null;
    ArrayList<Reminder> pictures = new ArrayList<Reminder>(0);
    try {
      SQLiteDatabase db = database.getReadableDatabase();
      // The plan id is bound as a string argument; rows come back with the largest datetime first.
      cursor = db.query("pictures", null, "plan_id = ? ", new String[] { String.valueOf(planId) },
          null, null, "datetime DESC");
      while (cursor.moveToNext()) {
        try {
          // Only id, plan, author and session are read back; datetime orders the rows but is not
          // copied into time.
          String id = cursor.getString(cursor.getColumnIndex("_id"));
          int planIdValue = cursor.getInt(cursor.getColumnIndex("plan_id"));
          String author = cursor.getString(cursor.getColumnIndex("author"));
          String session = cursor.getString(cursor.getColumnIndex("session"));
          Reminder picture = new Reminder();
          picture.title = id;
          picture.minutes = planIdValue;
          picture.unit = author;
          picture.note = session;
          pictures.add(picture);
        } catch (Exception ex) {
          AppLog.error("DBAdapterPictures", ex.getMessage());
        }
      }
      cursor.close();
    } catch (Exception ex) {
      AppLog.error("DBAdapterPictures", ex.getMessage());
      // The cursor is also closed here because an exception skips the close above.
      if (cursor != null && !cursor.isClosed()) {
        cursor.close();
      }
    }
    return pictures;
  }

  public long insertPicture(Reminder picture) {
    long result = -1;
    ContentValues values = new ContentValues();
    values.put("_id", picture.title);
    values.put("plan_id", picture.minutes);
    values.put("author", picture.unit);
    values.put("session", picture.note);
    values.put("datetime", picture.time);
    try {
      SQLiteDatabase db = database.getWritableDatabase();
      // A row that breaks a uniqueness constraint is not written and -1 is returned; update is the
      // way to change a stored picture.
      result = db.insertWithOnConflict("pictures", null, values, SQLiteDatabase.CONFLICT_IGNORE);
    } catch (SQLiteException ex) {
      AppLog.error("DBAdapterPictures", ex.getMessage());
    }
    return result;
  }

  /** Rewrites a stored picture's row; returns the number of rows changed. */
  public int update(Reminder picture) {
    // _id is the filter and is left out of the values, so the id itself never changes; 0 means no
    // row had that id or the update failed.
    int result = 0;
    ContentValues values = new ContentValues();
    values.put("plan_id", picture.minutes);
    values.put("author", picture.unit);
    values.put("session", picture.note);
    values.put("datetime", picture.time);
    try {
      result = database.getWritableDatabase().update("pictures", values, "_id=?", new String[] { picture.title });
    } catch (SQLiteException ex) {
      AppLog.error("DBAdapterPictures", ex.getMessage());
    }
    return result;
  }

  public long deletePicture(Reminder picture) {
    long result = -1;
    try {
      SQLiteDatabase db = database.getWritableDatabase();
      // Returns rows removed, 0 when no picture has that id, or -1 on an SQLiteException.
      result = db.delete("pictures", "_id=?", new String[] { picture.title });
    } catch (SQLiteException ex) {
      AppLog.error("DBAdapterPictures", ex.getMessage());
    }
    return result;
  }
}
