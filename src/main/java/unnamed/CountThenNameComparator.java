/*
 * Sorts Group objects by descending frequency, then by search key, with null keys last.
 */
package unnamed;

import java.util.Comparator;

public final class CountThenNameComparator implements Comparator {

	@Override
	public final int compare(Object object1, Object object2) {
		Group group1 = (Group)object1;
		Group group2 = (Group)object2;
		// The reversed subtraction gives descending order: frequencies 7 and 4 give 4-7=-3, so
		// group1 sorts first.
		int compareVal = group2.frequency - group1.frequency;
		if (compareVal == 0) {
			String searchName1 = group1.searchKey;
			String searchName2 = group2.searchKey;
			
			int nameComparator = -1;
			if (searchName1 == null && searchName2 != null) {
				nameComparator = 1;
			} else if (searchName1 != null && searchName2 == null) {
				// named groups go first, keep -1
			} else if (searchName1 == null) {
				// Two null keys compare equal.
				nameComparator = 0;
			} else {
				nameComparator = searchName1.compareTo(searchName2);
			}
			compareVal = nameComparator;
		}
		return compareVal;
	}
}
