/*
 * Runs a one-time migration when the installed versionCode differs from the value saved under
 * app_version in the settings preferences. doInBackground does the work off the UI thread and
 * posts ShowUpdateProgress to create the dialog. The two listener classes read the shared
 * progressDialog field to dismiss it when the contacts sync ends. onPostExecute then notifies the
 * VersionListener whether a migration ran, was skipped or failed.
 */
package unnamed;

import android.app.Activity;
import android.app.ProgressDialog;
import android.database.sqlite.SQLiteException;
import android.os.AsyncTask;

public final class UpdateTask extends AsyncTask<Object, Object, Object> {

	/**
	 * Package-private so ShowUpdateProgress can build the dialog on this activity.
	 */
	Activity activity;
	/**
	 * Set on the UI thread by ShowUpdateProgress and read by both update listeners; null until
	 * then.
	 */
	ProgressDialog progressDialog;
	private VersionListener listener;
	
	protected final Object doInBackground(Object[] paramArrayOfObject) {
		checkUpdate2(activity);
		return null;
	}
	
	private boolean checkUpdate2(Activity paramActivity) {
		boolean isUpdateAllowed = false;
		
		try {
			AppLog.info("UpdateManager", "checkUpdate()");
			int currentVersion = paramActivity.getPackageManager().getPackageInfo(
					paramActivity.getPackageName(), 0).versionCode;
			int storedVersion = paramActivity.getSharedPreferences(
					"settings", 0).getInt(
							"app_version", 0);
			// Any difference counts, including a lower installed version. A missing stored value
			// reads as 0.
			boolean appUpdated = currentVersion != storedVersion;
			isUpdateAllowed = appUpdated;
			if (isUpdateAllowed) {
				AppLog.info("UpdateManager", "It is necessary to update application from " 
							+ storedVersion + " to " + currentVersion);
				// Cases fall through: from 23 the full wipe runs, followed by the steps shared
				// with 24-37. Any other stored version, such as 0 when nothing was stored, only
				// gets the new version saved.
				switch (storedVersion) {
				case 23:
					AppDatabaseHelper localDbHelper = AppDatabaseHelper.getInstance(paramActivity);
					PlansAdapter localPlansDb = localDbHelper.getPlans();
					PlanManager.getInstance(paramActivity).clearCaches();
					localDbHelper.getContacts().database.getWritableDatabase().execSQL("DELETE FROM contacts");
					CommentsAdapter localCommentsDb = localDbHelper.getComments();
					// Each of these table deletes has its own catch, so one failing table does not
					// skip the rest. The contacts and plans deletes have none and abort to the
					// outer handler.
					try {
						localCommentsDb.helper.getWritableDatabase().execSQL("DELETE FROM comments");
					} catch (SQLiteException e) {
						AppLog.error("DBAdapterComments", e.getMessage());
					}
					InvitedAdapter localInvitedDb = localDbHelper.getGroups();
					try {
						localInvitedDb.database.getWritableDatabase().execSQL("DELETE FROM invitations");
					} catch (SQLiteException le) {
						AppLog.error("DBAdapterInvited", le.getMessage());
					}
					PicturesAdapter localPhotosDb = localDbHelper.getPictures();
					try {
						localPhotosDb.database.getWritableDatabase().execSQL("DELETE FROM pictures");
					} catch (SQLiteException lx) {
						AppLog.error("DBAdapterPictures", lx.getMessage());
					}
					localDbHelper.getPlans().dbHelper.getWritableDatabase().execSQL(
							"DELETE FROM plans");
					// The plans' sync marker goes back to the epoch, so the next sync starts from the
					// beginning.
					PreferenceStore.setLastUpdate(paramActivity, "1970-01-01 00:00:00");
					// falls through to the common update steps
				case 24:
				case 25:
				case 26:
				case 27:
				case 28:
				case 29:
				case 30:
				case 31:
				case 32:
				case 33:
				case 34:
				case 35:
				case 36:
				case 37:
					// Clears contacts and, when a token is stored, refetches them while a progress
					// dialog is shown.
					AppDatabaseHelper.getInstance(paramActivity).getContacts().clear();
					String authToken = PreferenceStore.getToken(paramActivity);
					
					if (authToken != null) {
						// Dialogs must be created on the UI thread, so this is posted rather than
						// built here.
						activity.runOnUiThread(new ShowUpdateProgress(this));
						ErrorCallback errorListener = new UpdateErrorListener(this);
						SuccessCallback successListener = new UpdateFinishedListener(this);
						
						SyncContactsRequest syncRequest = new SyncContactsRequest(
								paramActivity, successListener, errorListener);
						RequestManager queueInstance = RequestManager.getInstance(paramActivity);
						queueInstance.addToRequestQueue(syncRequest, "UpdateManager");
					}
				default:
					break;
				}
				
				// Saved only after the switch, so an exception above leaves the old version stored
				// and the migration runs again the next time this task runs.
				PreferenceStore.setAppVersion(paramActivity, currentVersion);
				isUpdateAllowed = true;
			} else {
				AppLog.info("UpdateManager", "Update from version " + currentVersion + " not necessary");
			}
		} catch (Exception ex) {
			AppLog.error("UpdateManager", ex.getMessage());
			isUpdateAllowed = false;
		}
		return isUpdateAllowed;
	}
	
	/**
	 * Runs on the UI thread after doInBackground, which returns null whatever the outcome.
	 */
	protected final void onPostExecute(Object paramObject) {
		AppLog.info("UpdateManager", "UpdateManager.onPostExecute(), listener? " + (listener != null));
		if (listener != null) {
			listener.onVersionChecked();
		}
	}
	
	public UpdateTask(Activity paramActivity, VersionListener paramListener) {
		activity = paramActivity;
		listener = paramListener;
	}

	
}
