/*
 * Turns the contact manager's visible contacts into a flat list of ContactRef rows, one row per
 * way of reaching each contact. One shared instance is created on the first request and wraps the
 * ContactsManager for that context. Each contact's rows are gathered in a per-contact list and
 * then appended, so the result keeps the manager's contact order.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;

public final class ContactItemsProvider {
    private static ContactItemsProvider instance;
    private Context context;
    private ContactsManager contactsManager;

    private ContactItemsProvider(Context context) {
        this.context = context;
        contactsManager = ContactsManager.getInstance(context);
    }

    /**
     * Lazily creates the single instance; later calls ignore their context argument and return the
     * instance built with the first one.
     */
    public static ContactItemsProvider getInstance(Context context) {
        if (instance == null)
            instance = new ContactItemsProvider(context);
        return instance;
    }

    public final ArrayList<ContactRef> getContactItems() {
        ArrayList<Contact> list;
        ArrayList<ContactRef> result;

        list = contactsManager.getVisibleContacts();
        result = new ArrayList<ContactRef>();

        // A null list from the manager yields an empty result, never null.
        if (list != null)
            for (Iterator<Contact> iterator = list.iterator(); iterator.hasNext();) {
                Contact contact = iterator.next();
                ArrayList<ContactRef> list1 = new ArrayList<ContactRef>();
                boolean hasMeetsContact = false;

                if (contact.hasMeetsId() && contact.isMeetsUser)
                    hasMeetsContact = true;

                // A Meets user with an id yields exactly one "meets" row; anyone else yields a
                // "phone" row when the number is non-empty, plus one "email" row per address.
                // Example: a non-Meets contact with a phone and two emails gives three rows, with
                // the phone row first.
                if (hasMeetsContact) {
                    ContactRef contactRef = new ContactRef();

                    contactRef.contact = contact;
                    contactRef.prefix = "meets";
                    list1.add(contactRef);
                } else {

                    boolean hasPhone = false;

                    if (contact.phone != null && !TextUtils.isEmpty(contact.phone.number))
                        hasPhone = true;

                    if (hasPhone) {
                        ContactRef contactrefphone = new ContactRef();

                        contactrefphone.contact = contact;
                        contactrefphone.prefix = "phone";
                        contactrefphone.suffix = contact.phone.number;
                        list1.add(contactrefphone);
                    }

                    EmailItemAdder.addEmailItems(contact, list1);
                }

                result.addAll(list1);
            }

        return result;
    }
}
