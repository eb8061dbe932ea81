/*
 * Persists contacts across three tables: contacts holds one row per person, while phones and
 * emails hold values keyed by contact_id. insert writes the contacts row from toContentValues and
 * then the phone and e-mail rows, or, when the row is rejected and merging is asked for, finds the
 * stored contact by phone, e-mail or facebook id, merges into it and rewrites it through
 * updateContact. fromCursor and toContentValues are the two halves of one column mapping and must
 * change together. loadAll rebuilds every contact keyed by row id and passes the separately loaded
 * phones and e-mails to ContactsUtils.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;

public final class ContactsAdapter {
  public AppDatabaseHelper database;

  private Context context;

  public ContactsAdapter(Context context) {
    this.context = context;
  }

  /**
   * Insert a new contact in db.
   *
   * @param contact                  Contact data.
   * @param updateExistingOnConflict Use this is we want to update an existing contact if an
   *                                 conflict occurs.
   * @return ID of the contact.
   */
  public long insert(Contact contact, boolean updateExistingOnConflict) {
    long id = -1;
    try {
      ContentValues values = toContentValues(contact);
      SQLiteDatabase db = database.getWritableDatabase();
      // With CONFLICT_IGNORE a row that breaks a uniqueness constraint is skipped and the call
      // returns -1 instead of throwing; that -1 is what opens the merge path below.
      id = db.insertWithOnConflict("contacts", null, values, SQLiteDatabase.CONFLICT_IGNORE);
      if (id == -1 && updateExistingOnConflict) {
        try {
          AppLog.debug("DBAdapterContacts",
                  "Error inserting contact: " + contact.name + " - " + contact.meetsId + " - "
                          + contact.facebookId);
          // Lookups run in a fixed order and each later one runs only while oldContact is still
          // null: phone in the phones table, first e-mail in the emails table, facebook_id, then
          // the phone and email columns on the contacts row. The first match is the one merged.
          Contact oldContact = null;
          if (contact.phone != null) {
            String existingPhone = contact.phone.toString();
            // The phones table only yields the contact_id, so the full contacts row is queried
            // next to give fromCursor every column.
            String existingContactId = findContactIdByPhone(existingPhone);
            if (!TextUtils.isEmpty(existingContactId)) {
              SQLiteDatabase rdb = database.getReadableDatabase();
              Cursor cursor = rdb.query("contacts", null, "_id=?", new String[] {existingContactId},
                      null, null, null);
              if (cursor.moveToFirst()) {
                oldContact = fromCursor(cursor);
              }
              cursor.close();
            }
          }
          // Only the first email is tried. A null email list is skipped.
          if (oldContact == null && contact.emails != null && (!contact.emails.emails.isEmpty())) {
            String existingEmail = contact.emails.getEmail(0).toString();
            String existingContactId = findContactIdByEmail(existingEmail);
            if (!TextUtils.isEmpty(existingContactId)) {
              SQLiteDatabase rdb = database.getReadableDatabase();
              Cursor cursor = rdb.query("contacts", null, "_id=?", new String[] {existingContactId},
                      null, null, null);
              if (cursor.moveToFirst()) {
                oldContact = fromCursor(cursor);
              }
              cursor.close();
            }
          }
          // A blank facebook id is skipped, so contacts without one are not matched to each other.
          if (oldContact == null
                  && (contact.facebookId != null && !contact.facebookId.equals(""))) {
            String facebookId = contact.facebookId;
            SQLiteDatabase rdb = database.getReadableDatabase();
            Cursor cursor = rdb.query("contacts", null, "facebook_id=?", new String[] { facebookId },
                    null, null, null);
            if (cursor.moveToFirst()) {
              oldContact = fromCursor(cursor);
            }
            cursor.close();
          }
          // These two search the phone and first-e-mail copies that toContentValues keeps on the
          // contacts row, as a fallback to the per-table lookups above.
          if (oldContact == null && contact.phone != null) {
            String existingPhone = contact.phone.toString();
            SQLiteDatabase rdb = database.getReadableDatabase();
            Cursor cursor = rdb.query("contacts", null, "phone=?", new String[] { existingPhone },
                    null, null, null);
            if (cursor.moveToFirst()) {
              oldContact = fromCursor(cursor);
            }
            cursor.close();
          }
          if (oldContact == null && contact.emails != null && !contact.emails.emails.isEmpty()) {
            String existingEmail = contact.emails.getEmail(0).toString();
            SQLiteDatabase rdb = database.getReadableDatabase();
            Cursor cursor = rdb.query("contacts", null, "email=?", new String[] { existingEmail },
                    null, null, null);
            if (cursor.moveToFirst()) {
              oldContact = fromCursor(cursor);
            }
            cursor.close();
          }
          // oldContact was built by fromCursor, so its username holds the stored _id, which
          // updateContact uses as its filter.
          if (oldContact != null) {
            ContactsUtils.mergeContacts(oldContact, contact);
            if (!updateContact(oldContact)) {
              AppLog.error("DBAdapterContacts", "Error updating contact");
            }
          }
        } catch (Exception e) {
          AppLog.error("DBAdapterContacts", e.getMessage());
        }
      } else {
        try {
          // After a successful insert, id is the new row and becomes the contact_id of the phone
          // and e-mail rows.
          insertContactValues(contact, id);
        } catch (Exception e) {
          AppLog.error("DBAdapterContacts", e.getMessage());
        }
      }
    } catch (Exception e) {
      AppLog.error("DBAdapterContacts", e.getMessage());
    }
    // On the merge path the -1 from the ignored insert is returned unchanged, so the caller does
    // not get the updated row's id.
    return id;
  }

  // Insert emails and phones
  private void insertContactValues(Contact contact, long id) {
    // Narrowed to int because the phone and e-mail helpers take an int contact_id.
    int contactId = (int) id;
    insertPhone(contact.phone, contactId);
    EmailList emailList = contact.emails;
    if (emailList != null && !emailList.emails.isEmpty()) {
      for (int i = 0; i < emailList.emails.size(); i++) {
        insertEmail(emailList.getEmail(i), contactId);
      }
    }
  }

  private long insertEmail(EmailAddress email, int contactId) {
    long id = -1;
    // Null or empty addresses (TextUtils.isEmpty covers both) are not written and give -1.
    if (email != null && !TextUtils.isEmpty(email.toString())) {
      try {
        ContentValues values = new ContentValues();
        values.put("contact_id", contactId);
        values.put("value", email.toString());
        // The address's flags go into times_used; loadEmails reads that column back into flags.
        values.put("times_used", email.flags);
        SQLiteDatabase db = database.getWritableDatabase();
        // With CONFLICT_REPLACE a row that clashes on a uniqueness constraint is replaced, so
        // re-adding values from updateContact does not fail on such a clash.
        id = db.insertWithOnConflict("emails", null, values, SQLiteDatabase.CONFLICT_REPLACE);
      } catch (Exception e) {
        AppLog.error("DBAdapterContacts", e.getMessage());
      }
    }
    return id;
  }

  private long insertPhone(PhoneNumber phone, int contactId) {
    long id = -1;
    if (phone != null && !TextUtils.isEmpty(phone.toString())) {
      try {
        ContentValues values = new ContentValues();
        values.put("contact_id", contactId);
        values.put("value", phone.toString());
        // labelType is kept in times_used and loadPhones reads it back into labelType.
        values.put("times_used", phone.labelType);
        SQLiteDatabase db = database.getWritableDatabase();
        id = db.insertWithOnConflict("phones", null, values, SQLiteDatabase.CONFLICT_REPLACE);
      } catch (Exception e) {
        AppLog.error("DBAdapterContacts", e.getMessage());
      }
    }
    return id;
  }

  /**
   * Returns true only when the UPDATE changed at least one row; the phone and e-mail rows are
   * re-added afterwards whether or not it matched.
   */
  private boolean updateContact(Contact contact) {
    boolean result = false;
    try {
      AppLog.debug("DBAdapterContacts",
              "Updating contact: " + contact.username + " - " + contact.name + " - "
                      + contact.meetsId);
      ContentValues values = toContentValues(contact);
      SQLiteDatabase db = database.getWritableDatabase();
      // username carries the row _id as text, so a username that is not a stored id matches
      // nothing and the result stays false.
      if (db.updateWithOnConflict("contacts", values, "_id=?", new String[] { contact.username },
              SQLiteDatabase.CONFLICT_REPLACE) > 0) {
        result = true;
      }
      // A non-numeric username makes Long.parseLong throw; that is logged and result keeps the
      // value the update set.
      insertContactValues(contact, Long.parseLong(contact.username));
    } catch (Exception e) {
      AppLog.error("DBAdapterContacts", e.getMessage());
    }
    return result;
  }

  /**
   * Returns false only when opening, beginning or marking the transaction throws an
   * SQLiteException; insert logs its own failures, so one bad contact neither stops the loop nor
   * undoes the others.
   */
  public boolean insertAll(ArrayList<Contact> contacts) {
    boolean result = true;
    SQLiteDatabase db = null;
    try {
      db = database.getWritableDatabase();
      db.beginTransaction();
      for (Contact contact : contacts) {
        insert(contact, true);
      }
      db.setTransactionSuccessful();
    } catch (SQLiteException ex) {
      AppLog.error("DBAdapterContacts", ex.getMessage());
      result = false;
    } finally {
      try {
        // In finally so the transaction is closed after an error too; it commits only if
        // setTransactionSuccessful was reached.
        if (db != null && db.inTransaction()) {
          db.endTransaction();
        }
      } catch (SQLiteException ex) {
        AppLog.error("DBAdapterContacts", ex.getMessage());
      }
    }
    return result;
  }

  /** Deletes every contact with its phones and e-mails. */
  public void clear() {
    // A null where clause deletes every row. The three deletes are separate statements outside any
    // transaction, and exceptions from them reach the caller.
    SQLiteDatabase db = database.getWritableDatabase();
    db.delete("contacts", null, null);
    db.delete("phones", null, null);
    db.delete("emails", null, null);
  }

  public HashMap<String, Contact> loadAll() {
    // Start time for the elapsed milliseconds logged at the end.
    long tic = System.currentTimeMillis();
    final HashMap<String, Contact> result = new HashMap<String, Contact>();
    try {
      SQLiteDatabase db = database.getReadableDatabase();
      Cursor cursor =
              db.query("contacts", null, null, null, null, null, null);
      for (; cursor.moveToNext(); ) {
        Contact contact = fromCursor(cursor);
        if (contact != null) {
          // Keyed by username, which fromCursor fills from _id, so each stored contact appears
          // once; rows fromCursor cannot read are skipped.
          result.put(contact.username, contact);
        }
      }
      cursor.close();
    } catch (SQLiteException ex) {
      AppLog.error("DBAdapterContacts", ex.getMessage());
    }
    // Phones and e-mails are loaded whole and handed over with the map; this still runs when the
    // contacts query failed, with an empty map.
    ContactsUtils.applyTags(result, loadEmails());
    ContactsUtils.applyEvents(result, loadPhones());
    long toc = System.currentTimeMillis();
    AppLog.debug("DBAdapterContacts",
            "TOTAL LOADING " + result.size() + " CONTACTS FROM DB: " + (toc - tic) + "ms.");
    return result;
  }

  /**
   * Reuses EmailAddress fields: sourceId holds the emails row _id and type the owning contact_id
   * as text. An SQLiteException is logged at debug level and the rows read so far are returned.
   */
  private ArrayList<EmailAddress> loadEmails() {
    ArrayList<EmailAddress> list = new ArrayList<EmailAddress>();
    try {
      SQLiteDatabase db = database.getReadableDatabase();
      Cursor cursor = db.query("emails", null, null, null, null, null, null);
      for (; cursor.moveToNext(); ) {
        EmailAddress e = new EmailAddress();
        e.sourceId = cursor.getInt(cursor.getColumnIndex("_id"));
        e.setAddress(cursor.getString(cursor.getColumnIndex("value")));
        e.flags = cursor.getInt(cursor.getColumnIndex("times_used"));
        e.type = cursor.getString(cursor.getColumnIndex("contact_id"));
        list.add(e);
      }
      cursor.close();
    } catch (SQLiteException ex) {
      AppLog.debug("DBAdapterContacts", ex.getMessage());
    }
    return list;
  }

  /**
   * Same pattern as loadEmails: type holds the phones row _id, labelType the times_used value and
   * labelName the owning contact_id.
   */
  private ArrayList<PhoneNumber> loadPhones() {
    ArrayList<PhoneNumber> list = new ArrayList<PhoneNumber>();
    try {
      SQLiteDatabase db = database.getReadableDatabase();
      Cursor cursor = db.query("phones", null, null, null, null, null, null);
      for (; cursor.moveToNext(); ) {
        PhoneNumber p = new PhoneNumber();
        p.type = cursor.getInt(cursor.getColumnIndex("_id"));
        p.setNumber(cursor.getString(cursor.getColumnIndex("value")));
        p.labelType = cursor.getInt(cursor.getColumnIndex("times_used"));
        p.labelName = cursor.getString(cursor.getColumnIndex("contact_id"));
        list.add(p);
      }
      cursor.close();
    } catch (SQLiteException ex) {
      AppLog.debug("DBAdapterContacts", ex.getMessage());
    }
    return list;
  }

  /**
   * Returns the first contact with this meets_id, or null when none matches or fromCursor fails;
   * exceptions from the query are not caught here.
   */
  public Contact findByMeetsId(String meetsId) {
    Contact c = null;
    SQLiteDatabase db = database.getReadableDatabase();
    Cursor cursor =
        db.query("contacts", null, "meets_id=?", new String[] { meetsId }, null, null, null);
    if (cursor.moveToFirst()) {
      c = fromCursor(cursor);
    }
    cursor.close();
    return c;
  }

  /**
   * Returns the contact_id of the first emails row whose value matches exactly, or null; insert
   * uses it to find a contact to merge into.
   */
  public String findContactIdByEmail(String email) {
    String value = null;
    SQLiteDatabase db = database.getReadableDatabase();
    Cursor cursor = db.query("emails", new String[] { "contact_id" }, "value=?",
            new String[] { email }, null, null, null);
    if (cursor.moveToFirst()) {
      try {
        value = cursor.getString(cursor.getColumnIndex("contact_id"));
      } catch (Exception ex) {
        AppLog.error("DBAdapterContacts", ex.getMessage());
      }
    }
    cursor.close();
    return value;
  }

  /**
   * Phone counterpart of findContactIdByEmail; the match is on the exact stored text, so the same
   * number written differently does not match.
   */
  public String findContactIdByPhone(String phone) {
    String value = null;
    SQLiteDatabase db = database.getReadableDatabase();
    Cursor cursor = db.query("phones", new String[] { "contact_id" }, "value=?",
            new String[] { phone }, null, null, null);
    if (cursor.moveToFirst()) {
      try {
        value = cursor.getString(cursor.getColumnIndex("contact_id"));
      } catch (Exception e) {
        AppLog.error("DBAdapterContacts", e.getMessage());
      }
    }
    cursor.close();
    return value;
  }

  /**
   * Returns the first matching contact's _id as a string, or null when none matches or the column
   * cannot be read.
   */
  public String findIdByMeetsId(String meetsId) {
    String result = null;
    SQLiteDatabase db = database.getReadableDatabase();
    Cursor cursor = db.query("contacts", new String[] { "_id" }, "meets_id=?",
            new String[] { meetsId }, null, null, null);
    if (cursor.moveToFirst()) {
      try {
        result = cursor.getString(cursor.getColumnIndex("_id"));
      } catch (Exception e) {
        AppLog.error("DBAdapterContacts", e.getMessage());
      }
    }
    cursor.close();
    return result;
  }

  /**
   * Same lookup keyed on facebook_id; an empty id matches any row stored with an empty
   * facebook_id.
   */
  public String findIdByFacebookId(String facebookId) {
    String result = null;
    SQLiteDatabase db = database.getReadableDatabase();
    Cursor cursor = db.query("contacts", new String[] { "_id" }, "facebook_id=?",
            new String[] { facebookId }, null, null, null);
    if (cursor.moveToFirst()) {
      try {
        result = cursor.getString(cursor.getColumnIndex("_id"));
      } catch (Exception e) {
        AppLog.error("DBAdapterContacts", e.getMessage());
      }
    }
    cursor.close();
    return result;
  }

  /**
   * Needs a cursor on a row holding every contacts column, which is why callers query with a null
   * projection; if a read throws, null is returned rather than a half-filled contact.
   */
  private static Contact fromCursor(Cursor cursor) {
    Contact c = null;
    try {
      c = new Contact();
      // username takes the row _id, which loadAll keys on and updateContact filters by.
      c.setUsername(cursor.getString(cursor.getColumnIndex("_id")));
      c.setMeetsId(cursor.getString(cursor.getColumnIndex("meets_id")));
      c.setFacebookId(cursor.getString(cursor.getColumnIndex("facebook_id")));
      c.setFirstName(cursor.getString(cursor.getColumnIndex("facebook_username")));
      c.setLastName(cursor.getString(cursor.getColumnIndex("facebook_name")));
      c.setAgendaId(cursor.getString(cursor.getColumnIndex("phonebook_id")));
      c.setName(cursor.getString(cursor.getColumnIndex("name")));
      c.setNativeName(cursor.getString(cursor.getColumnIndex("alias")));
      c.setPictureId(cursor.getString(cursor.getColumnIndex("picture")));
      // Integer flags become booleans by > 0; visible comes from the hidden column, the same
      // column toContentValues writes it to.
      c.blocked = cursor.getInt(cursor.getColumnIndex("blocked")) > 0;
      c.visible = cursor.getInt(cursor.getColumnIndex("hidden")) > 0;
      c.selected = cursor.getInt(cursor.getColumnIndex("friend")) > 0;
      c.points = cursor.getInt(cursor.getColumnIndex("points"));
      c.status = cursor.getString(cursor.getColumnIndex("gender"));
      int active = cursor.getInt(cursor.getColumnIndex("activated"));
      c.isMeetsUser = active > 0 ? true : false;
    } catch (Exception ex) {
      AppLog.error("DBAdapterContacts", ex.getMessage());
      c = null;
    }
    return c;
  }

  /**
   * No _id is put, so an insert gets a fresh row id and an update leaves the id alone. Booleans
   * are bound as 1 or 0, which fromCursor turns back with > 0.
   */
  private static ContentValues toContentValues(Contact contact) {
    ContentValues cv = new ContentValues();
    cv.put("meets_id", contact.meetsId);
    cv.put("phonebook_id", contact.agendaId);
    cv.put("facebook_id", contact.facebookId);
    cv.put("facebook_username", contact.firstName);
    cv.put("facebook_name", contact.lastName);
    cv.put("name", contact.name);
    cv.put("alias", contact.nativeName);
    cv.put("blocked", contact.blocked);
    cv.put("hidden", contact.visible);
    cv.put("picture", contact.pictureId);
    cv.put("friend", contact.selected);
    cv.put("points", contact.points);
    cv.put("gender", contact.status);
    cv.put("activated", contact.isMeetsUser);
    // The phone and first e-mail are copied onto the contacts row as well as into their own
    // tables; insert's fallback lookups search these columns.
    cv.put("phone", contact.phone != null ? contact.phone.toString() : null);
    cv.put("email", contact.hasEmails() ? contact.emails.getEmail(0).toString() : null);
    return cv;
  }
}
