/*
 * Stand-in for the Nabu wearable's client (a device that isn't here): it is never paired unless a
 * test's own call pairs it. Only the members that the app calls.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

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

	/** A device answers later: each callback runs on the main looper after the call returns. */
	private static void later(Runnable answer) {
		new Handler(Looper.getMainLooper()).post(answer);
	}

	public void login(Context context, String appId, String scope, AuthCallback callback) {
		later(() -> {
			if (pairedProfile != null) {
				callback.onSuccess();
			} else {
				callback.onError();
			}
		});
	}

	public void fetchProfile(Context context, ProfileCallback callback) {
		ProfileResponse profile = pairedProfile;
		later(() -> {
			if (profile != null) {
				callback.onSuccess(profile);
			} else {
				callback.onError();
			}
		});
	}

	public void sendNotification(Context context, NotificationMessage message, NotificationCallback callback) {
		boolean paired = pairedProfile != null;
		if (paired) {
			received.add(message);
		}
		later(() -> {
			if (paired) {
				callback.onSuccess();
			} else {
				callback.onError();
			}
		});
	}
}
