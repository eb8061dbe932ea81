/*
 * Forwards every push intent to GcmIntentService by rewriting its component, so the action and
 * extras reach the service unchanged.
 */
package com.zaldebex;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

/** Takes the pushes GCM delivers and hands each, with its extras, to GcmIntentService. */
public class GcmBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		context.startService(intent.setComponent(new ComponentName(context, GcmIntentService.class)));
	}
}
