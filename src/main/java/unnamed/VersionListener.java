/*
 * A single callback with no arguments.
 */
package unnamed;

/** Told once the app's stored data is migrated to this version. */
public interface VersionListener {

	void onVersionChecked();
}
