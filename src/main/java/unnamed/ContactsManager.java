/*
 * Keeps one process-wide contact cache on top of the database contacts table. The cache holds a
 * by-id map loaded lazily, plus secondary indexes by meets id, Facebook id, phone string and
 * e-mail address, each built from the by-id map on first use. findContact and cacheContact go
 * through those indexes, while getContactName queries the database directly. clearCache drops the
 * by-id map, the visible list and every index, so the next getter reloads from the database.
 * Points changes are written both to memory and to the table.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;

final public class ContactsManager {

    private static ContactsManager instance;
    /**
     * Cached subset of contactsById whose selected flag is set, built on the first
     * getVisibleContacts call and reset only by clearCache.
     */
    private ArrayList<Contact> visibleContacts;
    public LinkedList<Contact> contactList;
    /**
     * Replaced by PhonebookLoader.onPostExecute when a load returns a non-empty map; clearCache
     * leaves it alone.
     */
    public HashMap<String, Contact> phonebookContacts;
    /**
     * Null until getContactsById loads it; cacheContact adds to it only after that load.
     */
    public HashMap<String, Contact> contactsById;
    public HashMap<String, Contact> contactsByUserId;
    /**
     * Keyed by phone.toString(), so findContact must receive the number in that same text form to
     * get a match.
     */
    private HashMap<String, Contact> contactsByNumber;
    private HashMap<String, Contact> contactsByEmail;
    private HashMap<String, Contact> contactsByFacebookId;
    public Context context;
    public PhonebookLoader phonebookLoader;
    public AppDatabaseHelper dbManager;

    private ContactsManager(Context context) {
        this.context = context;
        this.dbManager = AppDatabaseHelper.getInstance(this.context);
    }

    /**
     * The context from the first call is the one kept; later callers passing a different context
     * still get that first instance.
     */
    public static ContactsManager getInstance(Context context) {
        if (instance == null) {
            instance = new ContactsManager(context);
        }
        return instance;
    }

    /**
     * Copies the values of the current by-id map, so every derived index reflects any filtering
     * getContactsById applied, and building an index cannot change the map.
     */
    private ArrayList<Contact> getAllContacts() {
        return new ArrayList<Contact>(getContactsById().values());
    }

    /**
     * Later changes to contacts' selected flags, or cacheContact calls, don't reach this list
     * until clearCache forces a rebuild.
     */
    public final ArrayList<Contact> getVisibleContacts() {
        if (visibleContacts == null) {
            visibleContacts = ContactsUtils.getVisibleContacts(getContactsById());
        }
        return visibleContacts;
    }

    /**
     * Because clear() runs before nulling, a map or list a caller got from an earlier getter is
     * emptied too, not just dropped. contactList and phonebookContacts are not touched.
     */
    public final void clearCache() {
        if (contactsById != null) {
            contactsById.clear();
            contactsById = null;
        }

        if (visibleContacts != null) {
            visibleContacts.clear();
            visibleContacts = null;
        }

        if (contactsByUserId != null) {
            contactsByUserId.clear();
            contactsByUserId = null;
        }

        if (contactsByNumber != null) {
            contactsByNumber.clear();
            contactsByNumber = null;
        }

        if (contactsByEmail != null) {
            contactsByEmail.clear();
            contactsByEmail = null;
        }

        if (contactsByFacebookId != null) {
            contactsByFacebookId.clear();
            contactsByFacebookId = null;
        }
    }

    public final HashMap<String, Contact> getContactsById() {
        if (this.contactsById == null) {
            // Loaded once; the filter below runs only on that load, so contacts added later by
            // cacheContact are kept even without a phone, e-mail or meets id.
            this.contactsById = this.dbManager.getContacts().loadAll();
            if (!PreferenceStore.isFacebookEnabled(this.context)) {
                // Drop contacts that have no phone, e-mail or Meets id
                final HashMap<String, Contact> map = this.contactsById;
                // Removal is deferred to a second loop so the map isn't modified while its values
                // are iterated, which would throw ConcurrentModificationException.
                final ArrayList<Contact> removeList = new ArrayList<Contact>();
                if (map != null) {
                    for (final Contact contact : map.values()) {
                        final boolean hasPhone = contact.phone != null;
                        final boolean hasEmail = contact.hasEmails();
                        final boolean hasMeets = contact.hasMeetsId();
                        if (!(hasPhone || hasEmail || hasMeets)) {
                            removeList.add(contact);
                        }
                    }
                    for (final Contact contact : removeList) {
                        // Removal goes by username, the same key cacheContact uses when it adds to
                        // this map.
                        map.remove(contact.username);
                    }
                }
            }
        }
        return this.contactsById;
    }

    /**
     * Contacts without a meets id are left out; when two contacts share one, the one met later in
     * HashMap iteration order wins.
     */
    public final HashMap<String, Contact> getContactsByUserId() {
        if (contactsByUserId == null) {
            Collection<Contact> collection = getAllContacts();
            HashMap<String, Contact> hashMap = new HashMap<String, Contact>();
            for (Contact contact : collection) {
                if (contact.meetsId != null) {
                    hashMap.put(contact.meetsId, contact);
                }
            }
            contactsByUserId = hashMap;
        }
        return contactsByUserId;
    }

    /**
     * Built the same way as the meets-id index, so a shared number also keeps whichever contact
     * iteration reaches last.
     */
    private HashMap<String, Contact> getContactsByNumber() {
        if (contactsByNumber == null) {
            final Collection<Contact> collection = getAllContacts();
            final HashMap<String, Contact> hashMap = new HashMap<String, Contact>();
            for (Contact contact : collection) {
                if (contact.phone != null) {
                    hashMap.put(contact.phone.toString(), contact);
                }
            }
            contactsByNumber = hashMap;
        }
        return contactsByNumber;
    }

    /**
     * Every address of every contact becomes a key, so a contact with three addresses appears
     * under three keys; a shared address keeps whichever contact was indexed last.
     */
    private HashMap<String, Contact> getContactsByEmail() {
        if (contactsByEmail == null) {
            final Collection<Contact> collection = getAllContacts();
            final HashMap<String, Contact> hashMap = new HashMap<String, Contact>();

            for (Contact contact : collection) {
                ContactsUtils.indexByEmail(contact, hashMap);
            }

            contactsByEmail = hashMap;
        }
        return contactsByEmail;
    }

    private HashMap<String, Contact> getContactsByFacebookId() {
        if (contactsByFacebookId == null) {
            final Collection<Contact> collection = getAllContacts();
            final HashMap<String, Contact> hashMap = new HashMap<String, Contact>();
            for (Contact contact : collection) {
                if (contact.facebookId != null) {
                    hashMap.put(contact.facebookId, contact);
                }
            }
            contactsByFacebookId = hashMap;
        }
        return contactsByFacebookId;
    }

    /**
     * Tries the indexes in a fixed order (meets id, Facebook id, number, e-mail) and returns the
     * first hit, skipping null or empty keys. Example: an unmatched id plus a matching number
     * returns the number's contact. The current user's own id returns null at once, before any
     * other key is tried.
     */
    public final Contact findContact(final String id, final String fbid, final String number, final String email) {
        Contact result = null;
        if (id != null && id.equals(PreferenceStore.getUserId(this.context))) {
            return null;
        }
        if (!TextUtils.isEmpty(id)) {
            result = this.getContactsByUserId().get(id);
        }
        if (result == null && !TextUtils.isEmpty(fbid)) {
            result = this.getContactsByFacebookId().get(fbid);
        }
        if (result == null && !TextUtils.isEmpty(number)) {
            result = this.getContactsByNumber().get(number);
        }
        if (result == null && !TextUtils.isEmpty(email)) {
            result = this.getContactsByEmail().get(email);
        }
        return result;
    }

    /**
     * Asks the database rather than the in-memory indexes and returns a contact id string, not a
     * display name. It uses the same key order as findContact, tries only the first e-mail
     * address, and returns null when no lookup matches.
     */
    public final String getContactName(final Contact contact) {
        final String meetsId = contact.meetsId;
        final String facebookId = contact.facebookId;
        final String number = contact.phone != null ? contact.phone.toString() : null;

        String email = null;
        final boolean hasMails = contact.emails != null && !contact.emails.emails.isEmpty();

        if (hasMails) {
            email = contact.emails.getEmail(0).toString();
        }

        String contactId = null;
        if (!TextUtils.isEmpty(meetsId)) {
            contactId = this.dbManager.getContacts().findIdByMeetsId(meetsId);
        }
        if (contactId == null && !TextUtils.isEmpty(facebookId)) {
            contactId = this.dbManager.getContacts().findIdByFacebookId(facebookId);
        }
        if (contactId == null && !TextUtils.isEmpty(number)) {
            contactId = this.dbManager.getContacts().findContactIdByPhone(number);
        }
        if (contactId == null && !TextUtils.isEmpty(email)) {
            contactId = this.dbManager.getContacts().findContactIdByEmail(email);
        }
        return contactId;
    }

    /**
     * Each index is first built from the database if still null; then the contact is added under
     * every key it has, replacing any earlier entry. The by-id map is updated only when already
     * loaded, and visibleContacts is left as is.
     */
    public final void cacheContact(final Contact contact) {
        if (contact != null) {
            try {
                final String meetsId = contact.meetsId;
                if (!TextUtils.isEmpty(meetsId)) {
                    this.getContactsByUserId().put(meetsId, contact);
                }
                final String facebookId = contact.facebookId;
                if (!TextUtils.isEmpty(facebookId)) {
                    this.getContactsByFacebookId().put(facebookId, contact);
                }

                final String num = contact.phone != null ? contact.phone.toString() : null;
                if (!TextUtils.isEmpty(num)) {
                    this.getContactsByNumber().put(num, contact);
                }
                final HashMap<String, Contact> byEmail = this.getContactsByEmail();
                // A null emails list adds nothing to the e-mail map.
                if (contact.emails != null && !contact.emails.emails.isEmpty()) {
                    for (int i = 0; i < contact.emails.emails.size(); i++) {
                        final String address = contact.emails.getEmail(i).toString();
                        byEmail.put(address, contact);
                    }
                }
                final String username = contact.username;
                if (!TextUtils.isEmpty(username) && contactsById != null) {
                    this.contactsById.put(username, contact);
                }
            } catch (Exception e) {
                AppLog.info("ContactsManager", e.getMessage());
            }
        }
    }

    /**
     *
     * Points utils
     *
     */

    public final void addPoints(final String id) {
        // id is a key of getContactsById. The in-memory points gains 100 even when the SQL
        // below fails, so memory and the points column can differ.
        final Contact contact = getContactsById().get(id);
        if (contact != null) {
            contact.points += 100;
        }

        final ContactsAdapter adapter = this.dbManager.getContacts();
        try {
            // The id is bound as a parameter, so it is passed as a value and never spliced into
            // the SQL text.
            adapter.database.getWritableDatabase().execSQL("UPDATE contacts SET points = points + 100 WHERE _id = ?",
                    new Object[] {id});
        } catch (Exception e) {
            AppLog.info("DBAdapterContacts", e.getMessage());
        }
    }

    /**
     * Same pattern as addPoints, but keyed by meets id and adding 50 points; memory is updated
     * through the meets-id index, and the UPDATE hits every row with that meets_id.
     */
    public final void addMeetsPoints(final String id) {
        final Contact contact = getContactsByUserId().get(id);
        if (contact != null) {
            contact.points += 50;
        }

        final ContactsAdapter adapter = this.dbManager.getContacts();
        try {
            adapter.database.getWritableDatabase().execSQL("UPDATE contacts SET points = points + 50 WHERE meets_id = ?",
                    new Object[] {id});
        } catch (Exception e) {
            AppLog.info("DBAdapterContacts", e.getMessage());
        }
    }

    /**
     * Keeps the order of ids; unknown ids are skipped, and a repeated id yields the same contact
     * twice.
     */
    public final ArrayList<Contact> getContactsFromIds(final ArrayList<String> ids) {
        final ArrayList<Contact> contacts = new ArrayList<Contact>();
        if (ids != null && !ids.isEmpty()) {
            for (final String id : ids) {
                final Contact contact = this.getContactsById().get(id);
                if (contact != null) {
                    contacts.add(contact);
                }
            }
        }
        return contacts;
    }

    /**
     * Scans contactList linearly rather than the meets-id index, so it sees only what was last
     * assigned to that public field and returns null while it is unset.
     */
    public final Contact findContactByUserId(final String id) {
        if (contactList != null && !TextUtils.isEmpty(id)) {
            for (final Contact contact : contactList) {
                if (id.equals(contact.meetsId)) {
                    return contact;
                }
            }
        }
        return null;
    }
}
