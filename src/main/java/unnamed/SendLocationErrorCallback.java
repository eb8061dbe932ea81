/*
 * Error callback for sending a location: it dismisses the activity's progress dialog and shows the
 * location send error as a short toast.
 */
package unnamed;

import android.widget.Toast;

import com.zaldebex.R;
import com.zaldebex.activities.location.LocationActivity;

public final class SendLocationErrorCallback implements ErrorCallback {
    final LocationActivity activity;

    public SendLocationErrorCallback(LocationActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onError(RequestError e) {
        BaseActivity.dismissDialog(activity.progressDialog);
        Toast.makeText(activity.context, R.string.location_send_error, Toast.LENGTH_SHORT).show();
    }
}
