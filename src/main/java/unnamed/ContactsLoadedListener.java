/*
 * On a successful request, casts the result to a Plan, passes it to the activity to finish plan
 * creation, then hides the progress spinner.
 */
package unnamed;

import com.zaldebex.activities.selection.NewSelectContactsActivity;

public final class ContactsLoadedListener implements SuccessCallback {
	final NewSelectContactsActivity activity;

    public ContactsLoadedListener(NewSelectContactsActivity newselectcontactsactivity) {
          activity = newselectcontactsactivity;
    }

    @Override
    public final void onSuccess(Object arg) {
          Plan plan = (Plan)arg;

          NewSelectContactsActivity.finishPlanCreation(activity, plan);
          activity.setSupportProgressBarIndeterminateVisibility(false);
    }
}
