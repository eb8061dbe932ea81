/*
 * Pairs a contact key taken from label.label with its summed suggestion score.
 */
package unnamed;

final class ScoredContact {

    String contactId;
    int score;
}
