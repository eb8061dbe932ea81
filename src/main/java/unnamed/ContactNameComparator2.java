/*
 * Orders ContactRefs by their contact's sort name, placing null names after all non-null ones; two
 * null names compare equal.
 */
package unnamed;

import java.util.Comparator;

final class ContactNameComparator2 implements Comparator {
    @Override
    public final int compare(Object o1, Object o2) {
        String s1 = ((ContactRef)o1).contact.getSortName();
        String s2 = ((ContactRef)o2).contact.getSortName();

        return s1 == null && s2 != null ? 1 : s1 != null && s2 == null ? -1 : s1 == null ? 0 : s1.compareTo(s2);
    }
}
