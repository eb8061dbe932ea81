/*
 * Manages one SQLite database file at schema version 15 and the eight adapter objects that read
 * and write it. getInstance builds the helper lazily on first use, creates every adapter on that
 * same call and gives each one the helper; later calls return the cached objects through the
 * synchronized getters. When a connection is first opened, SQLiteOpenHelper calls onCreate to
 * build all twelve tables on an empty file, or onUpgrade to bring an older schema up table by
 * table. drop deletes the file by name but leaves the cached helper and adapters in place.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class AppDatabaseHelper extends SQLiteOpenHelper {
    /**
     * Locks on the class, so concurrent first calls build only one helper and one set of adapters.
     * The helper keeps the application context, while the adapters that take a context get the
     * caller's context as passed. A later call with a different context reuses the objects made on
     * the first call.
     */
    public static synchronized AppDatabaseHelper getInstance(Context mContext) {
        if (instance == null) {
            instance = new AppDatabaseHelper(mContext.getApplicationContext());

            // create database adapters
            contactsAdapter = new ContactsAdapter(mContext);
            commentsAdapter = new CommentsAdapter();
            plansAdapter = new PlansAdapter(mContext);
            groupsAdapter = new InvitedAdapter(mContext);
            picturesAdapter = new PicturesAdapter();
            pollsAdapter = new GroupsAdapter();
            invitationsAdapter = new ContactGroupAdapter2(mContext);
            pollVotesAdapter = new PollsAdapter();

            // set database helper in the adapters
            contactsAdapter.database = instance;
            commentsAdapter.helper = instance;
            plansAdapter.dbHelper = instance;
            groupsAdapter.database = instance;
            picturesAdapter.database = instance;
            pollsAdapter.database = instance;
            invitationsAdapter.database = instance;
            pollVotesAdapter.dbHelper = instance;
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database file does not exist yet and builds the current schema
        // directly. Each definition here must match the state that onUpgrade's blocks leave behind
        // for the same table. In contacts, the three unique columns make a second row with the
        // same phonebook_id, facebook_id or facebook_username fail its insert.
        db.execSQL("create table contacts (_id integer primary key autoincrement," +
                "meets_id integer," +
                "phonebook_id integer unique," +
                "facebook_id text unique," +
                "facebook_username text unique," +
                "facebook_name text," +
                "name text," +
                "alias text," +
                "blocked integer not null default 0," +
                "hidden integer not null default 0," +
                "picture text," +
                "friend integer not null default 1," +
                "points integer not null default 0," +
                "gender text," +
                "phone text," +
                "email text," +
                "activated integer not null default 1);");
        db.execSQL("create table emails (_id integer primary key autoincrement," +
                "value text unique," +
                "times_used integer default 0," +
                "contact_id integer not null);");
        db.execSQL("create table phones (_id integer primary key autoincrement," +
                "value text unique," +
                "times_used integer default 0," +
                "contact_id integer not null);");
        // Unlike contacts, plans has no autoincrement, so _id is a plain integer key and can take
        // the id supplied by the caller.
        db.execSQL("create table plans (_id integer primary key," +
                "title text not null," +
                "description text not null," +
                "owner text not null," +
                "datetime text not null," +
                "datetime_end text not null," +
                "datetime_creation text," +
                "plan_date_type integer default 0," +
                "comments_update text," +
                "location text," +
                "latitude text," +
                "longitude text," +
                "city text," +
                "postal_code text," +
                "has_picture integer default 0," +
                "picture_url text," +
                "num_pictures integer," +
                "category integer not null," +
                "people_goes integer not null default 1," +
                "people_not integer not null default 0," +
                "people_maybe integer not null default 0," +
                "not_answered integer not null," +
                "response integer not null," +
                "status text not null," +
                "silent integer default 0," +
                "visibility text not null," +
                "hash text," +
                "invited_by_contact integer default 0," +
                "has_ticket integer default 0," +
                "parent_id integer default 0," +
                "wrapper_id integer default 0," +
                "price real default 0.0," +
                "visits integer default 0);");
        // The composite key lets the same _id appear once for each comment type within each plan.
        // CommentsAdapter.isSaved looks up exactly these three columns, and its insert uses
        // CONFLICT_IGNORE against this key.
        db.execSQL("create table comments (_id integer not null," +
                "_commentType integer not null," +
                "content text not null," +
                "datetime text not null," +
                "plan_id integer not null," +
                "picture text," +
                "contact_id text not null," +
                "primary key (_id,_commentType,plan_id));");
        // The unique pair allows at most one invitation row per contact per plan.
        db.execSQL("create table invitations (_id integer primary key autoincrement," +
                "plan_id integer not null," +
                "contact_id text not null," +
                "invited_by_user integer," +
                "unique (plan_id, contact_id));");
        db.execSQL("create table pictures (_id text not null," +
                "plan_id integer not null," +
                "author integer not null," +
                "session text not null," +
                "datetime text not null," +
                "primary key(_id,plan_id));");
        db.execSQL("create table group_table (_id integer primary key autoincrement," +
                "name text," +
                "frequency integer," +
                "creation_date text);");
        db.execSQL("create table contact_group (group_id integer not null," +
                "contact_id text not null," +
                "PRIMARY KEY (group_id,contact_id));");
        db.execSQL("create table polls (_id text primary key," +
                "plan_id text not null," +
                "user_id text not null," +
                "value text not null," +
                "num_options integer default 0," +
                "date_start text not null," +
                "date_end text not null);");
        db.execSQL("create table poll_options (_id text primary key," +
                "poll_id text not null," +
                "user_id text not null," +
                "value text not null," +
                "num_votes integer default 0," +
                "date_creation text not null);");
        db.execSQL("create table poll_votes (_id text primary key," +
                "poll_option_id text not null," +
                "user_id text not null);");
    }

    // Upgrade steps fall through from the old version onwards; within a guarded block
    // the first failure is logged and skips the remaining steps of that block.
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // comments
        try {
            // For any old version from 0 to 13, this block ends by dropping and recreating
            // comments, so existing comment rows are not kept. Tracing version 1: it adds picture,
            // adds _commentType, sets picture rows to type 2, then drops and recreates the table.
            // Versions 14 and above skip the block.
            switch (oldVersion) {
                case 0:
                case 1:
                    db.execSQL("alter table comments add column picture text");
                case 2:
                case 3:
                    db.execSQL("alter table comments add column _commentType integer default 1");
                    // In SQL a NULL picture does not satisfy != '', so only rows with a non-empty
                    // picture become type 2. All other rows keep the default of 1.
                    db.execSQL("update comments set _commentType= '2' WHERE picture != '';");
                case 4:
                case 5:
                case 6:
                case 7:
                case 8:
                case 9:
                case 10:
                case 11:
                case 12:
                case 13: {
                    db.execSQL("drop table comments");
                    db.execSQL("create table comments (_id integer not null," +
                            "_commentType integer not null," +
                            "content text not null," +
                            "datetime text not null," +
                            "plan_id integer not null," +
                            "picture text," +
                            "contact_id text not null," +
                            "primary key (_id,_commentType,plan_id));");
                    break;
                }
                default:
                    break;
            }
        } catch (Exception e) {
            AppLog.error("DBAdapterComments", e.getMessage());
        }

        // contacts
        try {
            // Versions 0 to 5 replace contacts_profile with a contacts table that already has
            // activated, then fall through. Tracing version 7: it adds activated, then creates
            // emails and phones. Version 11 and above do nothing here.
            switch (oldVersion) {
                case 0:
                case 1:
                case 2:
                case 3:
                case 4:
                case 5: {
                    db.execSQL("DROP TABLE contacts_profile;");
                    db.execSQL("create table contacts (_id integer primary key autoincrement," +
                            "meets_id integer," +
                            "phonebook_id integer unique," +
                            "facebook_id text unique," +
                            "facebook_username text unique," +
                            "facebook_name text," +
                            "name text," +
                            "alias text," +
                            "blocked integer not null default 0," +
                            "hidden integer not null default 0," +
                            "picture text," +
                            "friend integer not null default 1," +
                            "points integer not null default 0," +
                            "gender text," +
                            "phone text," +
                            "email text," +
                            "activated integer not null default 1);");
                }
                case 6:
                case 7:
                case 8:
                    // Execution that falls through from cases 0 to 5 arrives here with activated
                    // already present. Without this guard the ALTER would throw, and the emails
                    // and phones tables after it would not be created.
                    if (oldVersion > 5) {
                        db.execSQL("alter table contacts add column activated integer not null default 1");
                    }
                case 9:
                case 10: {
                    db.execSQL("create table emails (_id integer primary key autoincrement," +
                            "value text unique," +
                            "times_used integer default 0," +
                            "contact_id integer not null);");
                    db.execSQL("create table phones (_id integer primary key autoincrement," +
                            "value text unique," +
                            "times_used integer default 0," +
                            "contact_id integer not null);");
                    break;
                }
                default:
                    break;
            }
        } catch (Exception e) {
            AppLog.error("DBAdapterContacts", e.getMessage());
        }

        // invitations
        switch (oldVersion) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6: {
                // The old inviteds table is dropped and invitations starts empty, so no rows carry
                // over.
                db.execSQL("DROP TABLE inviteds;");
                db.execSQL("create table invitations (_id integer primary key autoincrement," +
                        "plan_id integer not null," +
                        "contact_id text not null," +
                        "invited_by_user integer," +
                        "unique (plan_id, contact_id));");
                break;
            }
            default:
                break;
        }

        // pictures
        try {
            // Versions 0 and 1 create pictures and then fall through into the drop and recreate.
            // Tracing version 1: create, drop, create again, ending with an empty table. Versions
            // 2 to 13 simply drop and recreate.
            switch (oldVersion) {
                case 0:
                case 1: {
                    db.execSQL("create table pictures (_id text not null," +
                            "plan_id integer not null," +
                            "author integer not null," +
                            "session text not null," +
                            "datetime text not null," +
                            "primary key(_id,plan_id));");
                }
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                case 8:
                case 9:
                case 10:
                case 11:
                case 12:
                case 13:
                    db.execSQL("drop table pictures");
                    db.execSQL("create table pictures (_id text not null," +
                            "plan_id integer not null," +
                            "author integer not null," +
                            "session text not null," +
                            "datetime text not null," +
                            "primary key(_id,plan_id));");
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            AppLog.error("DBAdapterPictures", e.getMessage());
        }

        // plans
        try {
            // Each case adds the columns introduced after that version and falls through, so an
            // older database receives every later column in order. Tracing version 9: it adds
            // has_ticket, parent_id, price, wrapper_id, datetime_creation and visits, then clears
            // comments_update.
            switch (oldVersion) {
                case 0:
                case 1:
                case 2: {
                    db.execSQL("alter table plans add column num_pictures integer");
                }
                case 3: {
                    db.execSQL("alter table plans add column silent integer default 0");
                    db.execSQL("alter table plans add column visibility text not null default private");
                }
                case 4: {
                    db.execSQL("alter table plans add column hash text");
                }
                case 5:
                case 6:
                case 7:
                case 8: {
                    db.execSQL("alter table plans add column datetime_end text");
                    // Existing plans get an end time equal to their start time instead of NULL.
                    db.execSQL("update plans set datetime_end=datetime");
                    db.execSQL("alter table plans add column plan_date_type integer default 0");
                    db.execSQL("alter table plans add column invited_by_contact integer default 0");
                }
                case 9: {
                    db.execSQL("alter table plans add column has_ticket integer default 0");
                    db.execSQL("alter table plans add column parent_id integer default 0");
                }
                case 10:
                case 11: {
                    db.execSQL("alter table plans add column price real default 0.0");
                }
                case 12: {
                    db.execSQL("alter table plans add column wrapper_id integer default 0");
                    db.execSQL("alter table plans add column datetime_creation text");
                }
                case 13: {
                    db.execSQL("alter table plans add column visits integer default 0");
                    // Clears comments_update on every plan row, for any old version from 0 to 13.
                    db.execSQL("update plans set comments_update = null");
                    break;
                }
                default:
                    break;
            }
        } catch (Exception e) {
            AppLog.error("DBAdapterPlans", e.getMessage());
        }

        // groups
        switch (oldVersion) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8: {
                try {
                    db.execSQL("create table group_table (_id integer primary key autoincrement," +
                            "name text," +
                            "frequency integer," +
                            "creation_date text);");
                } catch (Exception e) {
                    AppLog.error("DBAdapterGroups", e.getMessage());
                }
                break;
            }
            default:
                break;
        }

        // contact_group
        switch (oldVersion) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7: {
                db.execSQL("create table contact_group (group_id integer not null," +
                        "contact_id text not null," +
                        "PRIMARY KEY (group_id,contact_id));");
                break;
            }
            default:
                break;
        }

        // polls
        switch (oldVersion) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
                try {
                    db.execSQL("create table polls (_id text primary key," +
                            "plan_id text not null," +
                            "user_id text not null," +
                            "value text not null," +
                            "num_options integer default 0," +
                            "date_start text not null," +
                            "date_end text not null);");
                    db.execSQL("create table poll_options (_id text primary key," +
                            "poll_id text not null," +
                            "user_id text not null," +
                            "value text not null," +
                            "num_votes integer default 0," +
                            "date_creation text not null);");
                    db.execSQL("create table poll_votes (_id text primary key," +
                            "poll_option_id text not null," +
                            "user_id text not null);");
                } catch (Exception e) {
                    AppLog.error("DBAdapterPolls", e.getMessage());
                }
                break;
            default:
                break;
        }
    }

    /**
     * Only the file is deleted. The static instance and the adapters stay set.
     */
    public static void drop(Context ctx) {
        ctx.deleteDatabase(DATABASE_NAME);
    }

    /**
     * The null factory means default cursors. The framework compares DATABASE_VERSION with the
     * version stored in the file to choose between onCreate and onUpgrade(old, 15).
     */
    private AppDatabaseHelper(Context c) {
        super(c, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * These return the static adapters built in getInstance. They lock on the instance, whereas
     * getInstance locks on the class.
     */
    public synchronized CommentsAdapter getComments() { return commentsAdapter; }
    public synchronized ContactsAdapter getContacts() { return contactsAdapter; }
    public synchronized InvitedAdapter getGroups() { return groupsAdapter; }
    public synchronized PicturesAdapter getPictures() { return picturesAdapter; }
    public synchronized PlansAdapter getPlans() { return plansAdapter; }
    public synchronized GroupsAdapter getPolls() { return pollsAdapter; }
    public synchronized ContactGroupAdapter2 getInvitations() { return invitationsAdapter; }
    public synchronized PollsAdapter getPollVotes() { return pollVotesAdapter; }

    private static CommentsAdapter commentsAdapter;
    private static ContactsAdapter contactsAdapter;
    private static InvitedAdapter groupsAdapter;
    private static PicturesAdapter picturesAdapter;
    private static PlansAdapter plansAdapter;
    private static GroupsAdapter pollsAdapter;
    private static ContactGroupAdapter2 invitationsAdapter;
    private static PollsAdapter pollVotesAdapter;

    private static AppDatabaseHelper instance = null;
    /**
     * The same name is used to open the file in the constructor and to delete it in drop.
     */
    public static final String DATABASE_NAME = "zaldebex";
    /**
     * Raising this number makes the framework call onUpgrade with the stored version. Each block
     * in onUpgrade lists the old versions it handles.
     */
    private static final int DATABASE_VERSION = 15;
}
