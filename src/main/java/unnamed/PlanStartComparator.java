package unnamed;

import java.util.Comparator;

/**
 * Orders plans latest start first. A null start time on either side gives 0, while two equal
 * non-null times give 1.
 */
final class PlanStartComparator implements Comparator {
    PlanStartComparator() {
    }

    @Override
    public final int compare(Object o1, Object o2) {
        Plan a = (Plan) o1;
        Plan b = (Plan) o2;
        boolean x = a.startTime != null && b.startTime != null;
        int result = 0;
        if (x) {
            boolean later = a.startTime.after(b.startTime);
            if (later) {
                result = -1;
            } else {
                result = 1;
            }
        }
        return result;
    }
}
