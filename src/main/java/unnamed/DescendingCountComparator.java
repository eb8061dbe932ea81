/*
 * Orders Slot objects by attendee count, largest first.
 */
package unnamed;

import java.util.Comparator;

public final class DescendingCountComparator implements Comparator {

	public final int compare(Object object1, Object object2) {
		int compareVal = 0;
		Slot slot1 = (Slot)object1;
		Slot slot2 = (Slot)object2;
		
		int result = slot1.attendeeCount - slot2.attendeeCount;
		if (result != 0) {
			// Negating flips ascending order to descending: counts 5 and 3 give 2, returned as -2,
			// so slot1 sorts first.
			compareVal = -result;
		}
		return compareVal;
	}
	
}
