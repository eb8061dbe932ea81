/*
 * A single callback that receives the countdown text.
 */
package unnamed;

/** Told each tick of the activation countdown, as mm:ss. */
public interface WaitingTextListener {

	void onCountdown(String time);
}
