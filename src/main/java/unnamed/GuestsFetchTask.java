/*
 * Converts the guests JSON off the main thread, then refreshes the guest layout on the main
 * thread. The conversion stores on the activity the guest references and the display texts of
 * guests that were not authored by this user.
 */
package unnamed;

import android.os.AsyncTask;

import com.zaldebex.activities.create.CreateActivity;

public final class GuestsFetchTask extends AsyncTask<Object, Object, Object> {
	final CreateActivity activity;
	private String json;

	public GuestsFetchTask(CreateActivity activity, String json) {
		this.activity = activity;
		this.json = json;
	}

	@Override
	protected Object doInBackground(Object... params) {
		try {
			GuestsToInvitationsConverter converter = new GuestsToInvitationsConverter(
					activity.context);
			// JSON errors are already caught inside the converter; this catch logs any other
			// exception.
			CreateActivity.setGuests(activity, converter.convertResponse(json));
			CreateActivity.setDisabledGuests(activity, converter.emails);
		} catch (Exception ex) {
			AppLog.info("CreateActivity", ex.getMessage());
		}
		return null;
	}

	@Override
	protected void onPostExecute(Object o) {
		activity.refreshGuestsLayout();
		CreateActivity.showCreateButton(activity);
		activity.hideProgress();
	}
}
