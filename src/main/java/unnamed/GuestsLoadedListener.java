/*
 * Success callback that builds a ContactsFilterTask from the guests JSON and passes it to
 * SelectContactsActivity.setSectionAdapter. That method returns the task, which is then executed.
 */
package unnamed;

import com.zaldebex.activities.SelectContactsActivity;

/** A plan's guests came for the contact picker: they are marked there. */
public final class GuestsLoadedListener implements SuccessCallback<String> {

	private final SelectContactsActivity activity;

	public GuestsLoadedListener(SelectContactsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(String json) {
		SelectContactsActivity.setSectionAdapter(activity, new ContactsFilterTask(activity, json)).execute();
	}
}
