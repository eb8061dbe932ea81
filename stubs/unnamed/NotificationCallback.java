/*
 * Stand-in for the Nabu wearable's client (a device that isn't here): it is never paired unless a
 * test's own call pairs it. Only the members that the app calls.
 */
package unnamed;

public interface NotificationCallback {

	void onSuccess();

	void onError();
}
