/*
 * Stand-in for the Nabu wearable's client (a device that isn't here): it is never paired unless a
 * test's own call pairs it. Only the members that the app calls.
 */
package unnamed;

public final class NotificationMessage {

	public final String icon;
	public final String title;
	public final String text;

	public NotificationMessage(String icon, String title, String text) {
		this.icon = icon;
		this.title = title;
		this.text = text;
	}
}
