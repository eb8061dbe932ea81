/*
 * Runs a guest lookup for a query off the main thread and hands the outcome to the select-contacts
 * activity. The background step converts the query into ContactRefs and stores the distinct user
 * ids as selected, their names as invitations and the converter's emails as disabled ids. The
 * main-thread step then hides the spinner and has the activity rebuild its contacts and preview.
 */
package unnamed;

import android.os.AsyncTask;

import com.zaldebex.activities.selection.NewSelectContactsActivity;

import java.util.ArrayList;

public final class ContactSearchTask extends AsyncTask<Object, Object, Object> {
	final NewSelectContactsActivity activity;
	private String query;

	public ContactSearchTask(NewSelectContactsActivity newselectcontactsactivity, String query) {
		super();
		activity = newselectcontactsactivity;
		this.query = query;
	}

	@Override
	protected final Object doInBackground(Object... param1) {
		try
		{
			GuestsToInvitationsConverter converter = new GuestsToInvitationsConverter(NewSelectContactsActivity.getSelectContext(activity));
			ArrayList<ContactRef> arraylist = converter.convertResponse(query);
			
			NewSelectContactsActivity.setSelectedIds(activity, RequestUtils.distinctUserIds(arraylist));
			NewSelectContactsActivity.setInvitations(activity, RequestUtils.getNames(arraylist));
			NewSelectContactsActivity.setDisabledIds(activity, converter.emails);
		}
		catch(Exception exception)
		{
			AppLog.error("NewSelectContactsActivity", exception.getMessage());
		}

		return null;
	}

	@Override
	protected final void onPostExecute(Object obj) {
		activity.setSupportProgressBarIndeterminateVisibility(false);
		NewSelectContactsActivity.triggerSetupContacts(activity);
		NewSelectContactsActivity.triggerUpdatePreview(activity);
	}
}
