/*
 * A single no-argument callback that returns nothing.
 */
package unnamed;

/** Told that the plan's description was tapped. */
public interface DescriptionListener {

	void onDescriptionClick();
}
