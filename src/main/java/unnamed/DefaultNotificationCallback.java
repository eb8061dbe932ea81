/*
 * Implements NotificationCallback by writing a debug line on success and an error line on failure,
 * both under one shared log tag.
 */
package unnamed;

/** Logs whether the wearable took a notification. */
public final class DefaultNotificationCallback implements NotificationCallback {

	@Override
	public void onSuccess() {
		AppLog.debug("RazerNabu", "Notification sent");
	}

	@Override
	public void onError() {
		AppLog.error("RazerNabu", "Notification not sent");
	}
}
