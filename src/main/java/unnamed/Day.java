/*
 * A calendar day whose slot list is kept sorted by DescendingCountComparator whenever it is
 * replaced through setSlots.
 */
package unnamed;

import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.LinkedList;

public final class Day {

	public String id;
	public String title;
	public String color;
	public String notes;
	public GregorianCalendar start;
	public GregorianCalendar end;
	public LinkedList<Slot> slots = new LinkedList<Slot>();
	public int position;
	
	public void setSlots(LinkedList<Slot> slots) {
		// A null list is ignored and the current list (initially empty) is kept. The given list is
		// sorted in place and kept, not copied.
		if (null != slots) {
			Collections.sort(slots, new DescendingCountComparator());
			this.slots = slots;
		}
	}
	
}
