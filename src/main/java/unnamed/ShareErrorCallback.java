/*
 * Error callback for sharing a location: it dismisses the activity's progress dialog and shows the
 * request error message as a short toast.
 */
package unnamed;

import android.widget.Toast;

import com.zaldebex.R;
import com.zaldebex.activities.location.LocationActivity;

public final class ShareErrorCallback implements ErrorCallback {
    final LocationActivity activity;

    public ShareErrorCallback(LocationActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onError(RequestError e) {
        BaseActivity.dismissDialog(activity.progressDialog);
        Toast.makeText(activity.context, R.string.location_request_error, Toast.LENGTH_SHORT).show();
    }
}
