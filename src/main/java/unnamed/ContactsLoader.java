/*
 * Reads the device address book and returns contacts indexed by phone number and e-mail address.
 * loadContacts first collects one Contact per contact row, keyed by contact id. It then reads all
 * phone rows and all e-mail rows in separate queries and attaches them to their owners by that id.
 * Finally it rekeys everything by phone and e-mail text. Because one contact can land under
 * several keys, uniqueContacts folds such a map back into distinct contacts.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

public final class ContactsLoader {

    private static final String LOG_TAG = "ContactsUtilsPhonebook";

    /**
     * Returns null rather than a partial map when an IllegalStateException escapes the main body;
     * the phone and e-mail loaders catch their own and keep whatever rows they had already read.
     */
    public static HashMap<String, Contact> loadContacts(Context context) {
        long millis = System.currentTimeMillis();

        HashMap<String, Contact> result = null;

        try {
            ContentResolver cr = context.getContentResolver();

            HashMap<String, Contact> contacts = new HashMap<String, Contact>();

            // Each kept contact starts with an empty e-mail list and selected set to true; phones
            // and addresses come later from the separate queries.
            Cursor phones = cr.query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);
            if (phones != null) {
                while (phones.moveToNext()) {
                    String name = phones.getString(phones.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                    String id = phones.getString(phones.getColumnIndex(ContactsContract.Contacts._ID));

                    // names that look like e-mail addresses are skipped
                    Contact contact = null;
                    if (name != null && name.indexOf('@') == -1) {
                        contact = new Contact();
                        contact.setName(name);
                        contact.setAgendaId(id);
                        contact.emails = new EmailList();
                        contact.selected = true;
                    }

                    if (contact != null) {
                        // Keyed by contact id so the phone and e-mail rows, which carry the same
                        // id, can find their owner.
                        contacts.put(contact.agendaId, contact);
                    }
                }
                phones.close();
            }

            // Phones and e-mails of contacts dropped above still load, but they find no owner in
            // the map and the attach steps ignore them.
            ArrayList<PhoneNumber> phones_ = loadPhones(context, cr);
            EmailList emails = loadEmails(cr);

            attachPhones(contacts, phones_);
            attachEmails(contacts, emails);

            // The returned map is keyed by phone and e-mail text, not by contact id; a contact
            // with one phone and two addresses appears under three keys.
            result = buildLookupMap(contacts);

            long millis_ = System.currentTimeMillis();
            long totalTime = millis_ - millis;
            AppLog.info(LOG_TAG, "TOTAL TIME LOADING " + result.size() + " PHONEBOOK CONTACTS: " + totalTime + "ms.");
        } catch (IllegalStateException e) {
            AppLog.info(LOG_TAG, e.getMessage());
        }

        return result;
    }

    /**
     * When two contacts share a key, the one visited later in HashMap iteration order wins, so
     * which contact survives is not fixed.
     */
    private static HashMap<String, Contact> buildLookupMap(HashMap<String, Contact> contacts) {
        HashMap<String, Contact> result = new HashMap<String, Contact>();

        for (Contact contact : contacts.values()) {
            // Contacts without an attached phone are still reachable through their e-mail keys; a
            // contact with neither gets no key and drops out of the result.
            if (contact.phone != null) {
                result.put(contact.phone.toString(), contact);
            }

            addEmailKeys(result, contact);
        }

        return result;
    }

    private static void addEmailKeys(HashMap<String, Contact> contactMap, Contact contact) {
        for (int i = 0; i < contact.emails.emails.size(); i++) {
            contactMap.put(contact.emails.getEmail(i).toString(), contact);
        }
    }

    private static ArrayList<PhoneNumber> loadPhones(Context context, ContentResolver resolver) {
        ArrayList<PhoneNumber> result = new ArrayList<PhoneNumber>();

        try {
            // Numbers that contain the user's stored number as a substring are dropped below, so a
            // stored "12345" also removes "0012345".
            String myPhoneNumber = PreferenceStore.getTelephone(context);
            Profile profile = PrefixesManager.getInstance(context).getCurrentPrefix(context);

            Cursor phones = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    null,
                    null, null, null);
            if (phones != null) {
                while (phones.moveToNext()) {
                    String phoneNumber = phones.getString(
                            phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                    String contactId = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID));

                    // Formatting against the current prefix profile happens before the own-number
                    // check, so that check sees the formatted text; a null result drops the row.
                    phoneNumber = PhoneFormatter.formatPhoneNumber(profile, phoneNumber);

                    PhoneNumber phone = null;
                    if (phoneNumber != null && !phoneNumber.contains(myPhoneNumber)) {
                        phone = new PhoneNumber();
                        phone.setNumber(phoneNumber);
                        // The owning contact id rides in the normalized field until attachPhones
                        // reads it back.
                        phone.normalized = contactId;
                    }

                    if (phone != null) {
                        result.add(phone);
                    }
                }
                phones.close();
            }
        } catch (IllegalStateException e) {
            AppLog.error(LOG_TAG, e.getMessage());
        }

        return result;
    }

    private static EmailList loadEmails(ContentResolver resolver) {
        EmailList result = new EmailList();
        try {
            Cursor emails = resolver.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI,
                    null, null, null, null);
            if (emails != null) {
                while (emails.moveToNext()) {
                    String email_ = emails.getString(emails.getColumnIndex(ContactsContract.CommonDataKinds.Email.ADDRESS));
                    String contactId = emails.getString(emails.getColumnIndex(ContactsContract.CommonDataKinds.Email.CONTACT_ID));

                    EmailAddress email = null;
                    // Null or empty addresses are skipped.
                    if (!TextUtils.isEmpty(email_)) {
                        email = new EmailAddress();
                        email.setAddress(email_);
                        // The owning contact id is carried in label for attachEmails to match on.
                        email.label = contactId;
                    }

                    if (email != null) {
                        result.addEmail(email);
                    }
                }
                emails.close();
            }
        } catch (IllegalStateException e) {
            AppLog.error(LOG_TAG, e.getMessage());
        }

        return result;
    }

    private static void attachPhones(HashMap<String, Contact> contacts, ArrayList<PhoneNumber> phones) {
        boolean success = phones != null;
        if (success) {
            for (PhoneNumber phone : phones) {
                Contact contact = contacts.get(phone.normalized);
                // Only the first matching phone row per contact is kept; later numbers for the
                // same contact are ignored.
                boolean assign = contact != null && contact.phone == null;
                if (assign) {
                    contact.setPhone(phone);
                }
            }
        }
    }

    private static void attachEmails(HashMap<String, Contact> contacts, EmailList emailList) {
        boolean success = emailList != null;
        if (success) {
            for (EmailAddress email : emailList.emails) {
                Contact contact = contacts.get(email.label);
                // Unlike phones, every address of a contact is appended to its list.
                boolean assign = contact != null;
                if (assign) {
                    contact.emails.addEmail(email);
                }
            }
        }
    }

    /**
     * Duplicates are found with contains, so Contact.equals decides. Each insert scans the list,
     * which gives quadratic time in the number of map entries. Result order follows the map's
     * iteration order.
     */
    public static Collection<Contact> uniqueContacts(HashMap<String, Contact> contacts) {
        Collection<Contact> result = new ArrayList<Contact>();
        for (Contact contact : contacts.values()) {
            if (!result.contains(contact)) {
                result.add(contact);
            }
        }
        return result;
    }
}
