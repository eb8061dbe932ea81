/*
 * Error callback for the post-upgrade contacts sync. It dismisses the task's progress dialog only
 * if one exists and is showing, ignores the error details and logs any exception.
 */
package unnamed;

final class UpdateErrorListener implements ErrorCallback {

	final UpdateTask task;
	UpdateErrorListener(UpdateTask paramUpdateTask) {
		task = paramUpdateTask;
	}
	
	@Override
	public final void onError(RequestError error) {
		boolean progressShowing = true;
		try {
			if (task.progressDialog == null || (!task.progressDialog.isShowing() )) {
				progressShowing = false;
			}
			if (progressShowing) {
				task.progressDialog.dismiss();
			}
		} catch (Exception ex) {
			AppLog.error("UpdateManager", ex.getMessage());
		}
	}

}
