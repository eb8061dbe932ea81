/*
 * Single-method callback that receives the chosen date type as a string.
 */
package unnamed;

/** Told which date type is selected. */
public interface FilterSelectionListener {

	void onDateTypeChanged(String type);
}
