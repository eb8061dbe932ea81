/*
 * Stand-in for the Facebook SDK 3.x (a sign-in service that can't be reached here). No session opens by
 * itself: opening one calls back closed, as a login the user declined. Only a test's own call to
 * Session.signIn signs a user in; the Graph requests the app makes then answer from that user and
 * their friends. Only the members that the app calls.
 */
package com.facebook;

public class FacebookRequestError {

	private final String message;

	FacebookRequestError(String message) {
		this.message = message;
	}
}
