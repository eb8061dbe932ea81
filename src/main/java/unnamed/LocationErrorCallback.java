package unnamed;

import android.widget.Toast;

import com.zaldebex.R;
import com.zaldebex.activities.location.LocationActivity;

/**
 * Location request failed: closes the progress dialog, then shows a short location_request_error
 * toast.
 */
public final class LocationErrorCallback implements ErrorCallback {
    final LocationActivity activity;

    public LocationErrorCallback(LocationActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onError(RequestError e) {
        BaseActivity.dismissDialog(LocationActivity.getProgressDialog(activity));
        Toast.makeText(LocationActivity.getPinContext(activity), R.string.location_request_error, Toast.LENGTH_SHORT).show();
    }
}
