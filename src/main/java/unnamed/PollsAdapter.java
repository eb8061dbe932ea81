/*
 * Stores and loads polls, their options and their votes in three SQLite tables, mapped onto Day,
 * Slot and Attendee objects. Saving cascades: insertPoll writes one poll and then its slots
 * through insertPollOption, which writes each option and then its attendees through
 * insertPollVote, all with replace-on-conflict so saving again overwrites rows with the same key.
 * Loading does not cascade: getPollsByPlan, getPollOptions and getPollVotes each read one level,
 * and callers combine them. Dates are stored as local yyyy-MM-dd HH:mm:ss strings with no GMT
 * conversion.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.LinkedHashMap;
import java.util.LinkedList;

public final class PollsAdapter {

    /**
     * Must be assigned before use; every method dereferences it.
     */
    public AppDatabaseHelper dbHelper;

    /**
     * Wraps all inserts in one transaction. insertPoll catches its own errors, so a failing poll
     * is skipped and the rest still commit; false comes back only when opening, beginning or
     * marking the transaction throws an SQLiteException.
     */
    public final boolean savePolls(LinkedHashMap<String, Day> polls) {
        boolean result = true;
        SQLiteDatabase database = null;
        try {
            database = dbHelper.getWritableDatabase();
            database.beginTransaction();
            for (Day poll : polls.values()) {
                insertPoll(poll);
            }
            database.setTransactionSuccessful();
        } catch(SQLiteException e) {
            AppLog.error("DBAdapterPolls", e.getMessage());
            result = false;
        } finally {
            try {
                // endTransaction commits if setTransactionSuccessful was reached and rolls back
                // otherwise; the inTransaction check skips it when beginTransaction never ran.
                if (database != null && database.inTransaction()) {
                    database.endTransaction();
                }
            } catch(SQLiteException e) {
                AppLog.error("DBAdapterPolls", e.getMessage());
            }
        }
        return result;
    }

    /**
     * Returns the row id, or -1 on any error. Fields map to columns of different names, mirrored
     * by cursorToPoll. A null start or end throws inside the try, so neither the poll nor its
     * options are written.
     */
    public final long insertPoll(Day poll) {
        long id = -1;
        try {
            ContentValues values = new ContentValues();
            values.put("_id", poll.id);
            values.put("plan_id", poll.title);
            values.put("user_id", poll.color);
            values.put("value", poll.notes);
            values.put("num_options", poll.position);
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            values.put("date_start", formatter.format(poll.start.getTime()));
            values.put("date_end", formatter.format(poll.end.getTime()));
            SQLiteDatabase database = dbHelper.getWritableDatabase();
            id = database.insertWithOnConflict("polls", null, values, SQLiteDatabase.CONFLICT_REPLACE);
            // Options are written only after the poll row succeeds, and each option then writes
            // its own votes.
            insertPollOptions(poll.slots);
        } catch(Exception e) {
            AppLog.error("DBAdapterPolls", e.getMessage());
        }
        return id;
    }

    private void insertPollOptions(LinkedList<Slot> pollOptions) {
        if (pollOptions != null) {
            for (Slot pollOption : pollOptions) {
                insertPollOption(pollOption);
            }
        }
    }

    /**
     * Same pattern one level down: a failing option is logged and returns -1, and its votes are
     * skipped, while sibling options continue.
     */
    private long insertPollOption(Slot pollOption) {
        long id = -1;
        try {
            ContentValues values = new ContentValues();
            values.put("_id", pollOption.id);
            values.put("poll_id", pollOption.title);
            values.put("user_id", pollOption.location);
            values.put("value", pollOption.description);
            values.put("num_votes", pollOption.attendeeCount);
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            values.put("date_creation", formatter.format(pollOption.time.getTime()));
            SQLiteDatabase database = dbHelper.getWritableDatabase();
            id = database.insertWithOnConflict("poll_options", null, values, SQLiteDatabase.CONFLICT_REPLACE);
            insertPollVotes(pollOption.attendees);
        } catch(Exception e) {
            AppLog.error("DBAdapterPolls", e.getMessage());
        }
        return id;
    }

    private void insertPollVotes(LinkedList<Attendee> pollVotes) {
        if (pollVotes != null) {
            for (Attendee pollVote : pollVotes) {
                insertPollVote(pollVote);
            }
        }
    }

    public final long insertPollVote(Attendee pollVote) {
        long id = -1;
        try {
            ContentValues values = new ContentValues();
            // Votes carry no date; name holds the option id and email the user id, the same pairs
            // getPollVotes reads back.
            values.put("_id", pollVote.id);
            values.put("poll_option_id", pollVote.name);
            values.put("user_id", pollVote.email);
            SQLiteDatabase database = dbHelper.getWritableDatabase();
            id = database.insertWithOnConflict("poll_votes", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        } catch(Exception e) {
            AppLog.error("DBAdapterPolls", e.getMessage());
        }
        return id;
    }

    /**
     * Returns null when no row matches or the row's dates fail to parse. Only SQLiteException is
     * caught here, so other exceptions reach the caller.
     */
    public final Day getPoll(String id) {
        Day poll = null;
        try {
            Cursor cursor = dbHelper.getReadableDatabase().query("polls", null, "_id=?", new String[] {id}, null, null, null);
            if (cursor.moveToFirst()) {
                poll = cursorToPoll(cursor);
            }
            cursor.close();
        } catch(SQLiteException e) {
            AppLog.error("DBAdapterPolls", e.getMessage());
        }
        return poll;
    }

    public final LinkedHashMap<String, Day> getPollsByPlan(String planId) {
        LinkedHashMap<String, Day> polls = new LinkedHashMap<String, Day>();
        // A null plan id yields an empty map without querying. Polls whose dates fail to parse are
        // left out, and options are not loaded here.
        if (planId != null) {
            try {
                Cursor cursor = dbHelper.getReadableDatabase().query("polls", null, "plan_id=?", new String[] {planId}, null, null, null);
                while (cursor.moveToNext()) {
                    Day poll = cursorToPoll(cursor);
                    if (poll != null) {
                        polls.put(poll.id, poll);
                    }
                }
                cursor.close();
            } catch (Exception e) {
                AppLog.error("DBAdapterPolls", e.getMessage());
            }
        }
        return polls;
    }

    public final LinkedList<Slot> getPollOptions(String pollId) {
        LinkedList<Slot> pollOptions = new LinkedList<Slot>();
        try {
            // Options whose creation date fails to parse are left out; the list follows cursor
            // order.
            Cursor cursor = dbHelper.getReadableDatabase().query("poll_options", null, "poll_id=?", new String[] {pollId}, null, null, null);
            while (cursor.moveToNext()) {
                Slot pollOption = cursorToPollOption(cursor);
                if (pollOption != null) {
                    pollOptions.add(pollOption);
                }
            }
            cursor.close();
        } catch (Exception e) {
            AppLog.error("DBAdapterPolls", e.getMessage());
        }
        return pollOptions;
    }

    public final LinkedList<Attendee> getPollVotes(String pollOptionId) {
        LinkedList<Attendee> pollVotes = new LinkedList<Attendee>();
        try {
            Cursor cursor = dbHelper.getReadableDatabase().query("poll_votes", null, "poll_option_id=?", new String[] {pollOptionId}, null, null, null);
            while (cursor.moveToNext()) {
                // Votes are built inline since they have no date to parse.
                Attendee pollVote = new Attendee();
                pollVote.id = cursor.getString(cursor.getColumnIndex("_id"));
                pollVote.name = cursor.getString(cursor.getColumnIndex("poll_option_id"));
                pollVote.email = cursor.getString(cursor.getColumnIndex("user_id"));
                pollVotes.add(pollVote);
            }
            cursor.close();
        } catch(SQLiteException e) {
            AppLog.error("DBAdapterPolls", e.getMessage());
        }
        return pollVotes;
    }

    /**
     * Only ParseException turns into null; any other exception propagates to the caller.
     */
    private static Day cursorToPoll(Cursor cursor) {
        Day poll = null;
        try {
            poll = new Day();
            poll.id = cursor.getString(cursor.getColumnIndex("_id"));
            poll.title = cursor.getString(cursor.getColumnIndex("plan_id"));
            poll.color = cursor.getString(cursor.getColumnIndex("user_id"));
            poll.notes = cursor.getString(cursor.getColumnIndex("value"));
            poll.position = cursor.getInt(cursor.getColumnIndex("num_options"));
            // A new formatter per call avoids sharing SimpleDateFormat, which is not thread-safe;
            // it parses in the default time zone, matching how insertPoll formatted the values.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String dateString = cursor.getString(cursor.getColumnIndex("date_start"));
            Date date = formatter.parse(dateString);
            GregorianCalendar startCal = new GregorianCalendar();
            startCal.setTime(date);
            poll.start = startCal;
            dateString = cursor.getString(cursor.getColumnIndex("date_end"));
            date = formatter.parse(dateString);
            GregorianCalendar endCal = new GregorianCalendar();
            endCal.setTime(date);
            poll.end = endCal;
        } catch(ParseException e) {
            AppLog.error("DBAdapterPolls", e.getMessage());
            poll = null;
        }
        return poll;
    }

    /**
     * Works like cursorToPoll for one option row; a creation date that fails to parse drops the
     * option by returning null.
     */
    private static Slot cursorToPollOption(Cursor cursor) {
        Slot pollOption = null;
        try {
            pollOption = new Slot();
            pollOption.id = cursor.getString(cursor.getColumnIndex("_id"));
            pollOption.title = cursor.getString(cursor.getColumnIndex("poll_id"));
            pollOption.location = cursor.getString(cursor.getColumnIndex("user_id"));
            pollOption.description = cursor.getString(cursor.getColumnIndex("value"));
            pollOption.attendeeCount = cursor.getInt(cursor.getColumnIndex("num_votes"));
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String dateString = cursor.getString(cursor.getColumnIndex("date_creation"));
            Date date = formatter.parse(dateString);
            GregorianCalendar calendar = new GregorianCalendar();
            calendar.setTime(date);
            pollOption.time = calendar;
        } catch(ParseException e) {
            AppLog.error("DBAdapterPolls", e.getMessage());
            pollOption = null;
        }
        return pollOption;
    }

}
