/*
 * Parses the guest JSON off the main thread, then gives the activity the distinct user ids to
 * select and the converter's emails to disable. Back on the main thread, it stops the spinner and
 * refreshes the list and the preview.
 */
package unnamed;

import java.util.ArrayList;

import android.os.AsyncTask;

import com.zaldebex.activities.SelectContactsActivity;

/** Marks a plan's guests as chosen in the contact picker, the ones others invited as disabled. */
public final class ContactsFilterTask extends AsyncTask<Object, Object, Object> {

	private final SelectContactsActivity activity;
	private final String json;

	public ContactsFilterTask(SelectContactsActivity activity, String json) {
		this.activity = activity;
		this.json = json;
	}

	@Override
	protected Object doInBackground(Object... params) {
		GuestsToInvitationsConverter converter = new GuestsToInvitationsConverter(activity);
		ArrayList<ContactRef> guests = converter.convertResponse(json);
		// Both sets are stored before onPostExecute runs, so the refresh draws the new state.
		SelectContactsActivity.setSelectedIds(activity, RequestUtils.distinctUserIds(guests));
		SelectContactsActivity.setDisabledIds(activity, converter.emails);
		return null;
	}

	@Override
	protected void onPostExecute(Object result) {
		activity.setSupportProgressBarIndeterminateVisibility(false);
		SelectContactsActivity.refreshList(activity);
		SelectContactsActivity.refreshPreview(activity);
	}
}
