/*
 * Success callback for the post-upgrade contacts sync. It dismisses the task's progress dialog
 * only when present and showing, and ignores the result.
 */
package unnamed;

final class UpdateFinishedListener implements SuccessCallback {

	final UpdateTask task;
	UpdateFinishedListener(UpdateTask paramUpdateTask) {
		task = paramUpdateTask;
	}
	
	@Override
	public final void onSuccess(Object paramObject) {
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
