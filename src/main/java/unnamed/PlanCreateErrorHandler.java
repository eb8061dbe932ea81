/*
 * Handles a failed save: progress is hidden, an edit or create error toast is shown depending on
 * edit mode, and the activity's saving state is cleared.
 */
package unnamed;

import android.widget.Toast;

import com.zaldebex.R;
import com.zaldebex.activities.create.CreateActivity;

public final class PlanCreateErrorHandler implements ErrorCallback {
	final CreateActivity activity;

	public PlanCreateErrorHandler(CreateActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onError(RequestError error) {
		activity.hideProgress();
		Toast.makeText(activity.context,
				CreateActivity.isEditing(activity) ? R.string.error_edit_plan : R.string.error_create_plan,
				Toast.LENGTH_SHORT).show();
		CreateActivity.clearSaving(activity);
	}
}
