/*
 * Single callback that receives true when zoomed in and false when not.
 */
package unnamed;

/** Told whether a TouchImageView is zoomed in, while it is touched. */
public interface PlanObserver {

	void onZoomChanged(boolean zoomed);
}
