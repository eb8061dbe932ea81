/*
 * A single callback that receives the scroll offset as an int.
 */
package unnamed;

/** Told where a scroll came to. */
public interface ScrollListener {

	void onScroll(int scrollOffset);
}
