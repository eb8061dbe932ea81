/*
 * Stand-in for the Facebook SDK 3.x (a sign-in service that can't be reached here). No session opens by
 * itself: opening one calls back closed, as a login the user declined. Only a test's own call to
 * Session.signIn signs a user in; the Graph requests the app makes then answer from that user and
 * their friends. Only the members that the app calls.
 */
package com.facebook;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class Session {

	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	static JSONObject user;
	static JSONArray friends = new JSONArray();
	private static Session active;

	private SessionState state = SessionState.CREATED;
	private final List<String> permissions = new ArrayList<String>();

	/** Signs a user in, with their friends; for tests only. Null signs out. */
	public static void signIn(JSONObject me, JSONArray myFriends) {
		user = me;
		friends = myFriends == null ? new JSONArray() : myFriends;
		active = null;
	}

	public static Session getActiveSession() {
		return active;
	}

	public static void setActiveSession(Session session) {
		active = session;
	}

	/**
	 * allowLoginUi is ignored, and the session is made active and returned even when login fails;
	 * without a cached token and with no login UI allowed, the SDK returns null.
	 */
	public static Session openActiveSession(Activity activity, boolean allowLoginUi, StatusCallback callback) {
		Session session = new Session();
		setActiveSession(session);
		session.open(Arrays.asList("basic_info"), callback);
		return session;
	}

	public void openForRead(OpenRequest request) {
		open(request.permissions, request.callback);
	}

	private void open(List<String> wanted, StatusCallback callback) {
		Exception error = null;
		if (user != null) {
			state = SessionState.OPENED;
			permissions.addAll(wanted);
		} else {
			state = SessionState.CLOSED_LOGIN_FAILED;
			error = new FacebookOperationCanceledException("Log in declined");
		}
		if (callback != null) {
			callback.call(this, state, error);
		}
	}

	public boolean isOpened() {
		return state.isOpened();
	}

	public List<String> getPermissions() {
		return permissions;
	}

	/**
	 * Grants every permission asked for at once with no prompt, and calls back even on a closed
	 * session.
	 */
	public void requestNewPublishPermissions(NewPermissionsRequest request) {
		if (isOpened()) {
			permissions.addAll(request.permissions);
			state = SessionState.OPENED_TOKEN_UPDATED;
		}
		if (request.callback != null) {
			request.callback.call(this, state, null);
		}
	}

	/**
	 * Always false; the SDK handles its own login result here.
	 */
	public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		return false;
	}

	public static class Builder {
		public Builder(Context context) {
		}

		public Session build() {
			return new Session();
		}
	}

	public static class OpenRequest {
		List<String> permissions = new ArrayList<String>();
		StatusCallback callback;

		public OpenRequest(Activity activity) {
		}

		public OpenRequest setPermissions(List<String> permissions) {
			this.permissions = permissions;
			return this;
		}

		public OpenRequest setCallback(StatusCallback callback) {
			this.callback = callback;
			return this;
		}
	}

	public static class NewPermissionsRequest {
		final List<String> permissions;
		StatusCallback callback;

		public NewPermissionsRequest(Activity activity, List<String> permissions) {
			this.permissions = permissions;
		}

		public NewPermissionsRequest setCallback(StatusCallback callback) {
			this.callback = callback;
			return this;
		}
	}
}
