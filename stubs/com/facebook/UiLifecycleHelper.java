/*
 * Stand-in for the Facebook SDK 3.x (a sign-in service that can't be reached here). No session opens by
 * itself: opening one calls back closed, as a login the user declined. Only a test's own call to
 * Session.signIn signs a user in; the Graph requests the app makes then answer from that user and
 * their friends. Only the members that the app calls.
 */
package com.facebook;

import android.app.Activity;
import android.content.Intent;

public class UiLifecycleHelper {

	private final Activity activity;

	/**
	 * The callback is never kept or called; the SDK's helper calls it on session changes.
	 */
	public UiLifecycleHelper(Activity activity, Session.StatusCallback callback) {
		this.activity = activity;
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Session session = Session.getActiveSession();
		if (session != null) {
			session.onActivityResult(activity, requestCode, resultCode, data);
		}
	}
}
