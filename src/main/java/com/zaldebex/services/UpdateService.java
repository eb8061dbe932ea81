/*
 * Fetches newer plans about once an hour while the service is alive. Creation registers a receiver
 * for the alarm action and arms a one-shot wakeup alarm one hour ahead. The static helpers let
 * other code send the plan request or re-arm the alarm. Because the alarm is set and not
 * repeating, it must be re-armed after each firing. Destroying the service cancels the pending
 * alarm and unregisters the receiver.
 */
package com.zaldebex.services;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.os.SystemClock;
import android.text.TextUtils;

import unnamed.AppLog;
import unnamed.NewPlansRequest;
import unnamed.PreferenceStore;
import unnamed.RequestManager;
import unnamed.UpdateServiceReceiver;

public class UpdateService extends Service {

	private PendingIntent alarmIntent;
	private AlarmManager alarmManager;
	private BroadcastReceiver updateReceiver = new UpdateServiceReceiver(this);

	public static void requestPlans(UpdateService service) {
		// No request is queued while the stored token is null or empty.
		if (!TextUtils.isEmpty(PreferenceStore.getToken(service.getApplicationContext()))) {
			AppLog.debug("UpdateService", "Request plans from service");
			// The request goes through the shared RequestManager queue, so it runs asynchronously
			// and this method returns at once.
			NewPlansRequest newerPlans = new NewPlansRequest(service.getApplicationContext(), true, null, null);
			RequestManager.getInstance(service.getApplicationContext()).addToRequestQueue(newerPlans);
		}
	}

	public static void scheduleNextAlarm(UpdateService service) {
		service.setNextAlarm();
	}

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public void onCreate() {
		alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		// The same PendingIntent is used for setting and cancelling, so onDestroy can remove the
		// alarm that is currently pending.
		alarmIntent = PendingIntent.getBroadcast(this, 0, new Intent(
				"com.zaldebex.UPDATE_SERVICE_ALARM"), 0);
		// If registration throws, setNextAlarm is skipped and the error is only logged, leaving
		// the service without an alarm.
		try {
			registerReceiver(updateReceiver, new IntentFilter(
					"com.zaldebex.UPDATE_SERVICE_ALARM"));
			setNextAlarm();
		} catch (Exception e) {
			AppLog.error("UpdateService", e.getMessage());
		}
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		try {
			alarmManager.cancel(alarmIntent);
			unregisterReceiver(updateReceiver);
		} catch (Exception e) {
			AppLog.error("UpdateService", e.getMessage());
		}
		super.onDestroy();
	}

	private void setNextAlarm() {
		// 1000 * 60 * 60 is 3600000 ms, one hour of elapsed realtime, which keeps counting during
		// deep sleep and wakes the device.
		alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock
				.elapsedRealtime() + 1000 * 60 * 60, alarmIntent);
	}

}
