/*
 * Time slot with an attendee list and a separate attendee counter. incrementCount and
 * decrementCount change only the counter, and removeAttendee changes only the list, so callers
 * keep the two in step.
 */
package unnamed;

import java.util.LinkedList;
import java.util.GregorianCalendar;

public final class Slot {
	
	public String id;
	public String title;
	public String description;
	public String location;
	public int attendeeCount;
	public GregorianCalendar time;
	public LinkedList<Attendee> attendees;
	
	public void incrementCount() {
		attendeeCount++;
	}
	
	public void decrementCount() {
		attendeeCount--;
	}
	
	public void removeAttendee(Attendee a) {
		if (null != attendees) {
			for (Attendee attendee : attendees) {
				// Matches by id, so every listed attendee needs a non-null id. The break stops
				// iterating right after the removal, before the iterator can throw
				// ConcurrentModificationException.
				if (attendee.id.equals(a.id)) {
					attendees.remove(attendee);
					break;
				}
			}
		}
	}
	
}
