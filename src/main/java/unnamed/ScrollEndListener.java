/*
 * A single callback with no arguments and no scroll position.
 */
package unnamed;

/** Told that a scroll reached the end. */
public interface ScrollEndListener {

	void onScrollEnd();
}
