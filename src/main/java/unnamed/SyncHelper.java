/*
 * Reads and writes one boolean under the key "sync_required" in the private "settings"
 * preferences.
 */
package unnamed;

import android.content.Context;

/** Whether the contacts are to be synchronised with the server; true until a sync has run. */
public final class SyncHelper {

	public static boolean isSyncRequired(Context context) {
		return context.getSharedPreferences("settings", 0).getBoolean("sync_required", true);
	}

	public static void setSyncRequired(Context context, boolean required) {
		// commit writes synchronously, so a read straight after this call sees the new value.
		context.getSharedPreferences("settings", 0).edit().putBoolean("sync_required", required).commit();
	}
}
