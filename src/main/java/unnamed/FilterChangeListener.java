/*
 * No-argument callback fired after the set of selected filters changes.
 */
package unnamed;

/** Told when the selected filters change. */
public interface FilterChangeListener {

	void onFilterChanged();
}
