/*
 * Orders plans by startTime: earliest first when ascending is true, latest first otherwise.
 * PlanManager.sortPlans uses it to build its ordered maps.
 */
package unnamed;

import java.util.Calendar;
import java.util.Comparator;

final class PlanDateComparator implements Comparator {
    final boolean ascending;

    PlanDateComparator(boolean ascending) {
        this.ascending = ascending;
    }

    @Override
    public final int compare(Object lhs, Object rhs) {
        Plan plan_a = (Plan) lhs;
        Plan plan_b = (Plan) rhs;

        Calendar a = plan_a.startTime;
        Calendar b = plan_b.startTime;

        int result = 0;
        boolean eq;
        boolean precedes;
        if (ascending) {
            // Calendars that are equal by Calendar.equals compare as 0 in either direction; every
            // compared plan needs a non-null startTime.
            eq = a.equals(b);
            if (eq) {
                result = 0;
            } else {
                precedes = a.before(b);
                if (precedes) {
                    result = -1;
                } else {
                    result = 1;
                }
            }
        } else {
            eq = a.equals(b);
            if (eq) {
                result = 0;
            } else {
                precedes = a.after(b);
                if (precedes) {
                    result = -1;
                } else {
                    result = 1;
                }
            }
        }
        return result;
    }
}
