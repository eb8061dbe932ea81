/*
 * Dialog button handler whose only action is to dismiss the dialog it belongs to, leaving the
 * create screen state untouched.
 */
package unnamed;

import android.content.DialogInterface;

import com.zaldebex.activities.create.CreateActivity;

public final class CreateDialogDismissListener implements DialogInterface.OnClickListener {
	final CreateActivity activity;

	public CreateDialogDismissListener(CreateActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
