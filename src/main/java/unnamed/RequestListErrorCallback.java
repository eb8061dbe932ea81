/*
 * Error callback for loading location requests. It hides the request-all button when the
 * activity's pin list is null or empty, then shows the request error toast.
 */
package unnamed;

import android.view.View;
import android.widget.Toast;

import com.zaldebex.R;
import com.zaldebex.activities.location.LocationActivity;

public final class RequestListErrorCallback implements ErrorCallback {
    final LocationActivity activity;

    public RequestListErrorCallback(LocationActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onError(RequestError e) {
        boolean disableRequestAllButton = LocationActivity.getPins(activity) == null || LocationActivity.getPins(activity).isEmpty();
        if (disableRequestAllButton) {
            // INVISIBLE keeps the button's space in the layout.
            LocationActivity.getRequestAllButton(activity).setVisibility(View.INVISIBLE);
        }
        Toast.makeText(activity.context, R.string.location_request_error, Toast.LENGTH_SHORT).show();
    }
}
