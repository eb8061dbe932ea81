/*
 * Runs one countdown per service instance on a background AsyncTask. A start request carrying a
 * "seconds" extra sets the remaining time in milliseconds and launches a CountdownTask. The static
 * helpers expose the remaining time and the "mm:ss" format, and send the time-changed and finished
 * broadcasts, for code that holds a service reference. Destroying the service cancels a task that
 * has not yet finished.
 */
package com.zaldebex.services;

import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;

import java.text.SimpleDateFormat;

import unnamed.AppLog;
import unnamed.CountdownTask;

public class CountdownService extends Service {

	/**
	 * The "mm:ss" pattern shows only minutes and seconds, so a 90000 ms value formats as "01:30".
	 */
	private SimpleDateFormat timeFormat = new SimpleDateFormat("mm:ss");

	private long remainingMillis;
	private AsyncTask<Void, Void, Void> countdownTask;

	public static long getRemainingMillis(CountdownService service) {
		return service.remainingMillis;
	}

	public static long setRemainingMillis(CountdownService service, long remainingMillis) {
		service.remainingMillis = remainingMillis;
		return remainingMillis;
	}

	/**
	 * Sends the text under the "countdown" extra through the application context, so receivers do
	 * not depend on this service's own context.
	 */
	public static void broadcastTimeChanged(CountdownService service, String countdown) {
		Intent intent = new Intent("com.zaldebex.COUNTDOWN_TIME_CHANGED");
		intent.putExtra("countdown", countdown);
		service.getApplicationContext().sendBroadcast(intent);
	}

	public static SimpleDateFormat getTimeFormat(CountdownService service) {
		return service.timeFormat;
	}

	public static void broadcastFinished(CountdownService service) {
		service.getApplicationContext().sendBroadcast(new Intent("com.zaldebex.COUNTDOWN_TIME_FINISHED"));
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * Both start callbacks lead to startCountdown, whose null-task guard keeps a repeated start
	 * from launching a second task.
	 */
	@Override
	public void onStart(Intent intent, int startId) {
		startCountdown(intent);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		startCountdown(intent);
		// START_STICKY lets the system recreate the service with a null intent, which
		// startCountdown ignores.
		return START_STICKY;
	}

	private void startCountdown(Intent intent) {
		AppLog.debug("CountdownService", "Countdown started");
		// Starts only when no task exists, so a new "seconds" value sent while counting is
		// dropped; the 1000 default is never used because hasExtra is checked first.
		if (intent != null && intent.hasExtra("seconds")
				&& countdownTask == null) {
			// For example, seconds 90 gives 90000 ms.
			remainingMillis = intent.getIntExtra("seconds", 1000) * 1000;
			countdownTask = new CountdownTask(this);
			countdownTask.execute();
		}
	}

	@Override
	public void onDestroy() {
		if (countdownTask != null
				&& !countdownTask.getStatus().equals(AsyncTask.Status.FINISHED)) {
			// The field is cleared only in this branch, so a finished task stays referenced.
			countdownTask.cancel(true);
			countdownTask = null;
		}
		super.onDestroy();
	}
}
