/*
 * When a request succeeds with a query string, stores a new ContactSearchTask on the activity and
 * starts it; a fresh task is made each time because an AsyncTask can run only once.
 */
package unnamed;

import com.zaldebex.activities.selection.NewSelectContactsActivity;

public final class SearchTaskStarter implements SuccessCallback {
	final NewSelectContactsActivity activity;

    public SearchTaskStarter(NewSelectContactsActivity newselectcontactsactivity) {
          activity = newselectcontactsactivity;
    }

    @Override
    public final void onSuccess(Object arg) {
          NewSelectContactsActivity.setInvitationAdapter(activity, new ContactSearchTask(activity, (String)arg));
          NewSelectContactsActivity.getInvitationAdapter(activity).execute();
    }
}
