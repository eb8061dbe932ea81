/*
 * Success callback for requesting all members' locations: it dismisses the activity's progress
 * dialog and shows a short confirmation toast, without reading the result object.
 */
package unnamed;

import android.widget.Toast;

import com.zaldebex.R;
import com.zaldebex.activities.location.LocationActivity;

public final class RequestAllLocationsCallback implements SuccessCallback {
    final LocationActivity activity;

    public RequestAllLocationsCallback(LocationActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSuccess(Object obj) {
        BaseActivity.dismissDialog(activity.progressDialog);
        Toast.makeText(activity.context, R.string.location_requested_all_locations, Toast.LENGTH_SHORT).show();
    }
}
