/*
 * Stand-in for Google Play services' availability check (a service not on this host). Only the
 * members that the app calls.
 */
package com.google.android.gms.common;

public class ConnectionResult {

	public static final int SUCCESS = 0;
}
