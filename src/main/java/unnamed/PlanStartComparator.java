package unnamed;

import java.util.Comparator;

/**
 * Orders plans latest start first. Plans with a null start time come last, and two equal
 * start times give 0.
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
            } else if (b.startTime.after(a.startTime)) {
                result = 1;
            }
        } else if (a.startTime != null) {
            result = -1;
        } else if (b.startTime != null) {
            result = 1;
        }
        return result;
    }
}
