/*
 * Two callbacks, one per connection state, neither taking arguments.
 */
package unnamed;

/** Told whether the wearable connected. */
public interface ConnectionStateListener {

	void onConnected();

	void onDisconnected();
}
