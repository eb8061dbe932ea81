/*
 * Sorts GuestAdapter's guest list before that list becomes an array. String.compareTo compares
 * UTF-16 code units, so uppercase letters sort before lowercase, e.g. "Zoe" before "adam".
 */
package unnamed;

import java.util.Comparator;

/**
 * Orders contacts by sort name, case-sensitive. Null names sort before non-null names.
 */
final class ContactNameComparator3 implements Comparator {

    ContactNameComparator3(GuestAdapter guestAdapter) {
        adapter = guestAdapter;
    }

    /**
     * Elements that are not Contact objects throw ClassCastException.
     */
    public int compare(Object obj, Object obj1) {
        Contact contact1 = (Contact) obj;
        Contact contact2 = (Contact) obj1;
        String name1 = contact1.getSortName();
        String name2 = contact2.getSortName();
        if (name2 == null || name1 == null) {
            return name1 == name2 ? 0 : (name1 == null ? -1 : 1);
        } else {
            return name1.compareTo(name2);
        }
    }

    final GuestAdapter adapter;
}
