/*
 * A single callback with no arguments; the implementer does all the work in onUpdate.
 */
package unnamed;

/** Told when the activation countdown runs out. */
public interface AutoActivationListener {

	void onUpdate();
}
