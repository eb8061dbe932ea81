/*
 * Cancels a progress dialog only if it exists and is showing, so callers may pass null.
 */
package unnamed;

import android.app.ProgressDialog;

public final class DialogUtils {
	
	public static void dismissDialog(ProgressDialog progressDialog) {
		if (progressDialog != null) {
			if (progressDialog.isShowing()) {
				progressDialog.cancel();
			}			
		}
	}
}
