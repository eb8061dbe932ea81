/*
 * View click handler that dismisses the AlertDialog passed at construction, so any view can close
 * that dialog.
 */
package unnamed;

import android.app.AlertDialog;
import android.view.View;

public final class CloseDialogClickListener implements android.view.View.OnClickListener {

	final AlertDialog dialog;

	public CloseDialogClickListener(AlertDialog alertdialog) {
		dialog = alertdialog;
	}

	@Override
	public final void onClick(View view)
    {
        dialog.dismiss();
    }

}
