/*
 * Stand-in for the Nabu wearable's client (a device that isn't here): it is never paired unless a
 * test's own call pairs it. Only the members that the app calls.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;

public final class ApiClient {

	private static ApiClient instance;
	private static ProfileResponse pairedProfile;

	/** The notifications the wearable got. */
	public final List<NotificationMessage> received = new ArrayList<NotificationMessage>();

	/** Pairs a wearable whose owner has this profile; for tests only. Null unpairs it. */
	public static void pair(ProfileResponse profile) {
		pairedProfile = profile;
	}

	public static ApiClient getInstance(Context context) {
		if (instance == null) {
			instance = new ApiClient();
		}
		return instance;
	}

	public void login(Context context, String appId, String scope, AuthCallback callback) {
		if (pairedProfile != null) {
			callback.onSuccess();
		} else {
			callback.onError();
		}
	}

	public void fetchProfile(Context context, ProfileCallback callback) {
		if (pairedProfile != null) {
			callback.onSuccess(pairedProfile);
		} else {
			callback.onError();
		}
	}

	public void sendNotification(Context context, NotificationMessage message, NotificationCallback callback) {
		if (pairedProfile != null) {
			received.add(message);
			callback.onSuccess();
		} else {
			callback.onError();
		}
	}
}
