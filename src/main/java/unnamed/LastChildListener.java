/*
 * Single no-argument callback; no row index or view is passed.
 */
package unnamed;

/** Told when the list shows its last row. */
public interface LastChildListener {

	void onLastChild();
}
