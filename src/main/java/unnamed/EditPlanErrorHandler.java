/*
 * When a plan edit fails, hides the activity's progress spinner and shows the edit-plan error
 * string in a toast; the duration 1 equals Toast.LENGTH_LONG, and the error itself is not
 * inspected.
 */
package unnamed;

import android.widget.Toast;

import com.zaldebex.R;
import com.zaldebex.activities.selection.NewSelectContactsActivity;

public final class EditPlanErrorHandler implements ErrorCallback {

	final NewSelectContactsActivity activity;

    public EditPlanErrorHandler(NewSelectContactsActivity newselectcontactsactivity) {
          activity = newselectcontactsactivity;
    }

    @Override
    public final void onError(RequestError arg) {
          activity.setSupportProgressBarIndeterminateVisibility(false);
          Toast.makeText(NewSelectContactsActivity.getActivityContext(activity), R.string.error_edit_plan, 1).show();

    }
}
