/*
 * Single callback that receives the horizontal scroll position as an int.
 */
package unnamed;

/** Told where a horizontal scroll came to. */
public interface PlanListener {

	void onScrolled(int scrollX);
}
