/*
 * Asks for confirmation before leaving the create screen: OK finishes the activity through
 * FinishActivityListener, cancel goes to CancelDialogListener, and back or an outside touch also
 * closes the dialog.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;

import com.zaldebex.R;

public final class ExitDialogs {
	public static void showExitDialog(Activity context) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(R.string.create_exit_dialog_content).setCancelable(true)
				.setPositiveButton(android.R.string.ok, new FinishActivityListener(context))
				.setNegativeButton(android.R.string.cancel, new CancelDialogListener());
		builder.create().show();
	}
}
