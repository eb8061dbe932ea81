/*
 * Sorts Contact objects by sort name and places contacts with a null sort name after named ones.
 * Two null names compare equal.
 */
package unnamed;

import java.util.Comparator;

public final class ContactNameComparator implements Comparator {

	@Override
	public final int compare(Object object1, Object object2) {
		Contact contact1 = (Contact)object1;
		Contact contact2 = (Contact)object2;
		String contact1Name = contact1.getSortName();
		String contact2Name = contact2.getSortName();
		
		int compareValue = -1;
		if (contact1Name == null && contact2Name != null) {
			compareValue = 1;
		} else if (contact1Name != null && contact2Name == null) {
			// named contacts go first, keep -1
		} else if (contact1Name == null) {
			compareValue = 0;
		} else {
			// Both names present: plain case-sensitive String order.
			compareValue = contact1Name.compareTo(contact2Name);
		}
		return compareValue;
	}
}
