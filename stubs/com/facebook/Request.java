/*
 * Stand-in for the Facebook SDK 3.x (a sign-in service that can't be reached here). No session opens by
 * itself: opening one calls back closed, as a login the user declined. Only a test's own call to
 * Session.signIn signs a user in; the Graph requests the app makes then answer from that user and
 * their friends. Only the members that the app calls.
 */
package com.facebook;

import org.json.JSONObject;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphObject;
import com.facebook.model.GraphUser;

public class Request {

	public interface Callback {
		void onCompleted(Response response);
	}

	public interface GraphUserCallback {
		void onCompleted(GraphUser user, Response response);
	}

	private final Session session;
	private final String path;
	private Bundle parameters;
	private final Callback callback;

	/**
	 * The method argument is dropped, so every request answers as a GET would; the SDK sends the
	 * method given.
	 */
	public Request(Session session, String path, Bundle parameters, HttpMethod method, Callback callback) {
		this.session = session;
		this.path = path.startsWith("/") ? path.substring(1) : path;
		this.parameters = parameters == null ? new Bundle() : parameters;
		this.callback = callback;
	}

	public static Request newGraphPathRequest(Session session, String path, Callback callback) {
		return new Request(session, path, null, HttpMethod.GET, callback);
	}

	public static Request newMeRequest(Session session, final GraphUserCallback callback) {
		return new Request(session, "me", null, HttpMethod.GET, new Callback() {
			public void onCompleted(Response response) {
				callback.onCompleted((GraphUser) response.getGraphObject(), response);
			}
		});
	}

	public Bundle getParameters() {
		return parameters;
	}

	public void setParameters(Bundle parameters) {
		this.parameters = parameters;
	}

	/** Answers from the signed-in user: "me", "me/friends" and "me/picture". */
	public Response executeAndWait() {
		if (session == null || !session.isOpened() || Session.user == null) {
			return new Response(null, new FacebookRequestError("No open session"));
		}
		try {
			JSONObject body;
			if (path.equals("me")) {
				body = Session.user;
			} else if (path.equals("me/friends")) {
				body = new JSONObject().put("data", Session.friends);
			} else if (path.equals("me/picture")) {
				String url = "http://graph.facebook.com/" + Session.user.getString("id") + "/picture";
				body = new JSONObject().put("data", new JSONObject().put("url", url).put("is_silhouette", false));
			} else {
				return new Response(null, new FacebookRequestError("Unknown path " + path));
			}
			return new Response(GraphObject.Factory.create(body), null);
		} catch (Exception e) {
			return new Response(null, new FacebookRequestError(e.getMessage()));
		}
	}

	public void executeAsync() {
		// The request runs at once on the calling thread and only the callback is posted to the
		// main looper, where the SDK runs the request in the background.
		final Response response = executeAndWait();
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (callback != null) {
					callback.onCompleted(response);
				}
			}
		});
	}
}
