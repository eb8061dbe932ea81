/*
 * On a successful guest request, casts the result to a JSON string and starts a GuestsFetchTask on
 * it.
 */
package unnamed;

import com.zaldebex.activities.create.CreateActivity;

public final class GuestSearchResultListener implements SuccessCallback {
	final CreateActivity activity;

	public GuestSearchResultListener(CreateActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(Object results) {
		String json = (String) results;
		// The task is stored on the activity before execute, so the activity holds a reference to
		// the running task.
		CreateActivity.setGuestsTask(activity, new GuestsFetchTask(activity, json));
		CreateActivity.getGuestsTask(activity).execute();
	}
}
