/*
 * Stores and reads plan comments in the comments table, with each comment held in a PlanSummary.
 * Its fields map to columns as follows: id to _id, category to _commentType, visits to plan_id,
 * owner to contact_id, title to content and location to picture. insert writes one row with its
 * time passed through DateUtils2.localToGmt. insertAll runs many inserts in one transaction, and
 * listByPlan reads rows back newest first through gmtToLocal. The helper field must be set before
 * any call.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;

public final class CommentsAdapter {
    /**
     * Checks the same three columns that form the table's primary key. It returns false both when
     * no row matches and when the query throws an SQLiteException.
     */
    private boolean isSaved(PlanSummary comment) {
        SQLiteDatabase database = null;
        Cursor cursor = null;
        boolean rc = false;

        try {
            database = helper.getReadableDatabase();
            String whereClause = "_id=? AND plan_id=? AND _commentType=?";
            String whereParm[] = {comment.id + "", comment.visits + "", comment.category + ""};
            cursor = database.query(true, "comments", new String[]{"_id"}, whereClause, whereParm, null, null, null, null);

            if (cursor != null) {
                rc = cursor.getCount() != 0;
            }
        } catch (SQLiteException e) {
            AppLog.error("DBAdapterComments", e.getMessage());
        }

        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }

        return rc;
    }

    /**
     * Returns the new row id, or -1 when the isSaved check skips the row, when CONFLICT_IGNORE
     * drops a duplicate key, or when an SQLiteException is caught. comment.date must be non-null,
     * because it is formatted before any check.
     */
    public final long insert(PlanSummary comment, boolean onlyIfNotSaved) {
        SQLiteDatabase database = null;
        long rc = -1;

        ContentValues values = new ContentValues();
        values.put("_id", comment.id);
        values.put("_commentType",comment.category);
        values.put("contact_id", comment.owner);
        values.put("plan_id", comment.visits);
        values.put("content", comment.title);
        values.put("picture", comment.location);

        // The local time is formatted with the same pattern listByPlan parses, before it is
        // converted for storage.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String date = formatter.format(comment.date.getTime());

        values.put("datetime", DateUtils2.localToGmt(date));

        if (!onlyIfNotSaved || !isSaved(comment)) {
            try {
                database = helper.getWritableDatabase();
                rc = database.insertWithOnConflict("comments", null, values, SQLiteDatabase.CONFLICT_IGNORE);
            } catch (SQLiteException e) {
                AppLog.error("DBAdapterComments", e.getMessage());
            }
        }

        return rc;
    }

    /**
     * Each insert passes onlyIfNotSaved as true, so comments already stored are skipped and left
     * out of the result. The getWritableDatabase call inside insert is made through the same
     * helper as the transaction begun here.
     */
    public final List<PlanSummary> insertAll(List<PlanSummary> comments) {
        List<PlanSummary> rc = new ArrayList<PlanSummary>();
        SQLiteDatabase database = null;

        try {
            database = helper.getWritableDatabase();
            database.beginTransaction();

            for (PlanSummary comment : comments) {
                long ret = insert(comment, true);

                if (ret >= 0) {
                    rc.add(comment);
                }
            }

            database.setTransactionSuccessful();
        } catch (Exception e) {
            AppLog.error("DBAdapterComments", e.getMessage());
        }

        // This sits outside the try so it runs after a failure too. If setTransactionSuccessful
        // was never reached, ending the transaction rolls back the inserts.
        if (database != null && database.inTransaction()) {
            database.endTransaction();
        }

        return rc;
    }

    /**
     * Rows are ordered by the datetime text descending. Because the yyyy-MM-dd HH:mm:ss form sorts
     * as text in time order, the newest comment comes first.
     */
    public final ArrayList<PlanSummary> listByPlan(int planId) {
        ArrayList<PlanSummary> rc = new ArrayList<PlanSummary>();
        Cursor cursor = null;

        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        try {
            cursor = helper.getReadableDatabase().query("comments", null, "plan_id=" + planId,
                    null, null, null, "datetime DESC");

            while (cursor.moveToNext()) {
                // A row whose date fails to parse is logged and skipped, while the remaining rows
                // are still returned.
                try {
                    PlanSummary c = new PlanSummary();
                    c.id = cursor.getInt(cursor.getColumnIndex("_id"));
                    c.category = cursor.getInt(cursor.getColumnIndex("_commentType"));
                    c.visits = cursor.getInt(cursor.getColumnIndex("plan_id"));
                    c.owner = cursor.getString(cursor.getColumnIndex("contact_id"));
                    c.title = cursor.getString(cursor.getColumnIndex("content"));
                    c.setLocation(cursor.getString(cursor.getColumnIndex("picture")));

                    String date = cursor.getString(cursor.getColumnIndex("datetime"));
                    date = DateUtils2.gmtToLocal(date);

                    GregorianCalendar gc = new GregorianCalendar();
                    gc.setTime(formatter.parse(date));
                    c.date = gc;

                    rc.add(c);
                } catch (Exception e) {
                    AppLog.error("DBAdapterComments", e.getMessage());
                }
            }
        } catch (Exception e) {
            AppLog.error("DBAdapterComments", e.getMessage());
        }

        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }

        return rc;
    }

    /**
     * Set by AppDatabaseHelper.getInstance right after this adapter is constructed.
     */
    public AppDatabaseHelper helper;
}
