/*
 * Stand-in for Google Analytics' install-referrer receiver: it keeps the last referrer it was
 * handed. Only the members that the app calls.
 */
package com.google.android.gms.analytics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class CampaignTrackingReceiver extends BroadcastReceiver {

	public static String lastReferrer;

	public CampaignTrackingReceiver() {
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		lastReferrer = intent.getStringExtra("referrer");
	}
}
