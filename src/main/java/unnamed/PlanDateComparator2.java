/*
 * Orders plans by start time so each section can be sorted. Plans with no start time go after all
 * others, and two such plans count as equal.
 */
package unnamed;

import java.util.Calendar;
import java.util.Comparator;

final class PlanDateComparator2 implements Comparator<Plan> {
	final PlanListAdapter2 adapter;
	PlanDateComparator2(PlanListAdapter2 planlistadapter) {
		super();
		adapter = planlistadapter;
	}
	@Override
	public final int compare(final Plan plan1, final Plan plan2) {
		// Plans with a start time come first, ordered by it
		final Calendar start1 = plan1.startTime, start2 = plan2.startTime;
		if (start1 != null && start2 != null) {
			return start1.compareTo(start2);
		} else if (start1 != null) {
			return -1;
		} else if (start2 != null) {
			return 1;
		} else {
			// An equal result keeps the two plans in their input order, because Collections.sort
			// is stable.
			return 0;
		}
	}
}
