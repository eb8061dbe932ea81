/*
 * Sorts ScoredContact by score, highest first, by subtracting the ints; equal scores compare as
 * ties.
 */
package unnamed;

import java.util.Comparator;

final class ScoreComparator implements Comparator {

    @Override
    public final int compare(final Object lhs, final Object rhs) {
        final ScoredContact l1 = (ScoredContact) lhs;
        final ScoredContact l2 = (ScoredContact) rhs;
        return l2.score - l1.score;
    }
}
