/*
 * Stand-in for the Facebook SDK 3.x (a sign-in service that can't be reached here). No session opens by
 * itself: opening one calls back closed, as a login the user declined. Only a test's own call to
 * Session.signIn signs a user in; the Graph requests the app makes then answer from that user and
 * their friends. Only the members that the app calls.
 */
package com.facebook;

import com.facebook.model.GraphObject;

public class Response {

	private final GraphObject graphObject;
	private final FacebookRequestError error;

	Response(GraphObject graphObject, FacebookRequestError error) {
		this.graphObject = graphObject;
		this.error = error;
	}

	public FacebookRequestError getError() {
		return error;
	}

	public GraphObject getGraphObject() {
		return graphObject;
	}

	@SuppressWarnings("unchecked")
	public <T extends GraphObject> T getGraphObjectAs(Class<T> type) {
		return (T) graphObject;
	}
}
