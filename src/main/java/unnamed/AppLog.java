/*
 * Thin wrappers over android.util.Log; String.valueOf turns a null message into the text "null".
 */
package unnamed;

import android.util.Log;

/** The app's log; debug lines are written only once debugging is unlocked. */
public final class AppLog {

	/**
	 * Public and static, so any code can switch debug output on; it starts switched off.
	 */
	public static boolean debugEnabled = false;

	public static void error(String tag, String message) {
		Log.e(tag, String.valueOf(message));
	}

	public static void warn(String tag, String message) {
		Log.w(tag, String.valueOf(message));
	}

	public static void info(String tag, String message) {
		Log.i(tag, String.valueOf(message));
	}

	public static void debug(String tag, String message) {
		if (debugEnabled) {
			Log.d(tag, String.valueOf(message));
		}
	}
}
