/*
 * Checks whether Google Play Services is available and starts the GCM registration task.
 * registerDevice acts only when PreferenceStore holds a non-empty token and Play Services reports
 * success. It then starts GcmRegisterTask, and any exception while starting it is logged rather
 * than thrown.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

public final class GcmUtils {

	/** Verify is Play Services are available on this device.
	 * @param ctx the context 
	 * @return <code>true</code> if are available */
	public static boolean isPlayServicesAvailable(Context ctx) {
		int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(ctx);
		return resultCode == ConnectionResult.SUCCESS;
	}
	
	/** Check the device to make sure it has the Google Play Services APK. 
	 * If it doesn't, display a dialog that allows users to download the APK 
	 * from the Google Play Store or enable it in the device's system settings */
	public static void checkPlayServices(Activity activity) {
		int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity);
		// A recoverable error shows the Play Services dialog on the given activity; other errors
		// are only logged.
		if (ConnectionResult.SUCCESS != resultCode) {
			// Check if the error code is recoverable
			if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
				// Show the dialog
				GooglePlayServicesUtil.getErrorDialog(resultCode, activity, 
						9000).show();
			} else {
				// Alert the user that his device is not supported
				AppLog.info("GCMUtils", "This device is not supported.");
			}
		}
	}
	
	/** Register to GCM server.
	 * @param activity the context to get the Google Cloud Message */
	public static void registerDevice(Activity activity) {
		// Without a stored token, registration is skipped entirely.
		boolean shouldNotify = !TextUtils.isEmpty(PreferenceStore.getToken(activity));
		
		if (shouldNotify) {
			try {
				// Check if the device is valid and activated into Google Play Services
				if (isPlayServicesAvailable(activity)) {
					// Start the register task
					AsyncTask<Void, String, String> registrationTask = new GcmRegisterTask(activity);
					// From Honeycomb on, execute runs tasks one at a time on a serial executor, so
					// the thread pool executor is chosen to let this task run alongside others.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
						registrationTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					} else {
						registrationTask.execute();
					}
					
				} else {
					AppLog.info("GCMUtils", "No valid Google Play Services APK found.");
				}
			} catch (Exception ex) {
				AppLog.error("GCMUtils", ex.getMessage());
			}
		}
	}
	
}
