/*
 * Success callback for sharing a location: it dismisses the activity's progress dialog and
 * confirms with a short toast, without reading the result object.
 */
package unnamed;

import android.widget.Toast;

import com.zaldebex.R;
import com.zaldebex.activities.location.LocationActivity;

public final class ShareLocationCallback implements SuccessCallback {
    final LocationActivity activity;

    public ShareLocationCallback(LocationActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSuccess(Object obj) {
        BaseActivity.dismissDialog(activity.progressDialog);
        Toast.makeText(activity.context, R.string.location_shared, Toast.LENGTH_SHORT).show();
    }
}
