package unnamed;

import java.util.Comparator;

/**
 * Orders by points, highest first, with equal values comparing as ties.
 */
final class PointsComparator implements Comparator {

    @Override
    public final int compare(final Object lhs, final Object rhs) {
        final Contact c1 = (Contact) lhs;
        final Contact c2 = (Contact) rhs;
        return c2.points - c1.points;
    }
}
