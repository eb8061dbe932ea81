/*
 * List of venues without repeats. Venue does not override equals, so contains counts only the same
 * instance as a repeat.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public final class VenueList {
	
	private List<Venue> venues = new ArrayList<Venue>();

	public void addVenue(Venue venue) {
		if (!venues.contains(venue)) {
			venues.add(venue);
		}
	}

	public Venue getFirstVenue() {
		Venue venue = null;
		if (venues != null) {
			// An empty list throws IndexOutOfBoundsException rather than returning null, so
			// callers should check isEmpty first.
			if ((venues.size() - 1) < 0) {
				throw new IndexOutOfBoundsException();
			}
			venue = venues.get(0);
		}
		return venue;
	}

	public boolean isEmpty() {
		return venues == null || venues.size() == 0;
	}
	
}
