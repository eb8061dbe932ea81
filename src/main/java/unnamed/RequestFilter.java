/*
 * Single-method predicate over queued requests; apply returns true for a match.
 */
package unnamed;

/** Picks requests, as for cancelling them. */
public interface RequestFilter {

	boolean apply(Request2<?> request);
}
