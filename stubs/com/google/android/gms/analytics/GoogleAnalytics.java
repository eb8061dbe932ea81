/*
 * Stand-in for Google Analytics (an analytics service that can't run here): trackers keep the hits
 * they were sent and send nothing. Only the members that the app calls.
 */
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {

	private static GoogleAnalytics instance;

	public static GoogleAnalytics getInstance(Context context) {
		if (instance == null) {
			instance = new GoogleAnalytics();
		}
		return instance;
	}

	/**
	 * Ignores the config resource; every call gives a fresh Tracker.
	 */
	public Tracker newTracker(int configResId) {
		return new Tracker();
	}
}
