/*
 * Success callback for one user's location request: it dismisses the activity's progress dialog
 * and confirms with a short toast, without reading the result object.
 */
package unnamed;

import android.widget.Toast;

import com.zaldebex.R;
import com.zaldebex.activities.location.LocationActivity;

public final class LocationRequestedCallback implements SuccessCallback {
    final LocationActivity activity;

    public LocationRequestedCallback(LocationActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSuccess(Object objectID) {
        BaseActivity.dismissDialog(activity.progressDialog);
        Toast.makeText(activity.context, R.string.location_requested_location, Toast.LENGTH_SHORT).show();
    }
}
