/*
 * Lazily created process-wide singleton that holds a Context in a public field.
 */
package unnamed;

import android.content.Context;

/** Holds the context that starts and stops UpdateService. */
public final class UpdateServiceManager {

	private static UpdateServiceManager instance;

	public Context context;

	private UpdateServiceManager(Context context) {
		this.context = context;
	}

	/** The Context from the first call is kept for all later calls. */
	public static UpdateServiceManager getInstance(Context context) {
		if (instance == null) {
			// getApplicationContext keeps the singleton from holding an Activity; a null context
			// on the first call throws.
			instance = new UpdateServiceManager(context.getApplicationContext());
		}
		return instance;
	}
}
