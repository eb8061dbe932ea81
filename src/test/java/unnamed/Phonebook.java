/*
 * Serves fixed contact rows from the static entries table, in the column shape of the platform
 * contacts provider. Code reading contacts sees one contact per entry, each with one phone number
 * and no emails. Phone rows and contact rows share the 1-based id of the entry's position, which
 * ties each number back to its name. store instead writes directly into the app's own database.
 */
package unnamed;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

/** The device's phonebook for tests: one contact a number, as the contacts provider answers. */
public final class Phonebook extends ContentProvider {

    /**
     * Each row is {display name, number}. The table is shared by all queries and empty by default,
     * which yields empty cursors.
     */
    static String[][] entries = new String[0][];

    /** A contact that the app already holds, as a sync stores it; a null user id for one without the app. */
    static void store(Context context, String name, String userId, String number) {
        Contact contact = new Contact();
        contact.setName(name);
        contact.setMeetsId(userId);
        contact.setPhone(new PhoneNumber(number));
        // This goes through the app's database helper rather than this provider, so it models a
        // contact already synced instead of one on the device.
        AppDatabaseHelper.getInstance(context).getContacts().insert(contact, true);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        String path = uri.getPath();
        // Only the path is checked, not projection, selection or order, so any phones query
        // returns every entry.
        if (path.contains("phones")) {
            MatrixCursor cursor = new MatrixCursor(new String[] { ContactsContract.CommonDataKinds.Phone.NUMBER,
                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID });
            for (int i = 0; i < entries.length; i++) {
                // The contact id is the position plus one, so the third entry gets id 3 both here
                // and in the contacts cursor below.
                cursor.addRow(new Object[] { entries[i][1], String.valueOf(i + 1) });
            }
            return cursor;
        } else if (path.contains("emails")) {
            return new MatrixCursor(new String[] { ContactsContract.CommonDataKinds.Email.ADDRESS,
                    ContactsContract.CommonDataKinds.Email.CONTACT_ID });
        }
        // Any path that is neither phones nor emails is answered as the contacts table.
        MatrixCursor cursor = new MatrixCursor(new String[] { ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME });
        for (int i = 0; i < entries.length; i++) {
            cursor.addRow(new Object[] { String.valueOf(i + 1), entries[i][0] });
        }
        return cursor;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    /**
     * The provider is read-only: inserts return no uri, and deletes and updates report zero rows.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
