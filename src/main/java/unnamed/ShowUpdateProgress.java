/*
 * Shows a non-cancelable updating message for an UpdateTask. It is posted to the UI thread and
 * stores the dialog on the task so the sync callbacks can dismiss it. If the activity window is
 * gone, show throws BadTokenException, which is logged, and the task keeps a dialog that is not
 * showing.
 */
package unnamed;

import android.app.ProgressDialog;
import android.view.WindowManager;

import com.zaldebex.R;

final class ShowUpdateProgress implements Runnable {

	final UpdateTask task;
	ShowUpdateProgress(UpdateTask paramUpdateTask) {
		task = paramUpdateTask;
	}
	
	@Override
	public final void run() {
		try {
			task.progressDialog = new ProgressDialog(task.activity);
			task.progressDialog.setMessage(task.activity.getString(R.string.welcome_updating_app));
			task.progressDialog.setCancelable(false);
			task.progressDialog.show();
		} catch (WindowManager.BadTokenException ex) {
			AppLog.error("UpdateManager", ex.getMessage());
		}
	}

}
