/*
 * Click listener for requesting everyone's location. The event is tracked on every click, but the
 * spinner and requestAllLocations run only when the activity already has a current location.
 */
package unnamed;

import android.app.ProgressDialog;
import android.view.View;

import com.zaldebex.R;
import com.zaldebex.activities.location.LocationActivity;

public final class RequestLocationClickListener implements View.OnClickListener {
    final LocationActivity activity;

    public RequestLocationClickListener(LocationActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.trackRequestAllEvent();
        if (activity.currentLocation != null) {
            // The dialog is stored on the activity so the callbacks that end the request can
            // dismiss it.
            activity.progressDialog = new ProgressDialog(activity);
            activity.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            activity.progressDialog.setMessage(activity.getString(R.string.location_request_location));
            activity.progressDialog.setCancelable(true);
            activity.progressDialog.show();
            activity.requestAllLocations();
        }
    }
}
