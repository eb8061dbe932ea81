package unnamed;

import android.app.ProgressDialog;
import android.view.View;

import com.zaldebex.R;
import com.zaldebex.activities.location.LocationActivity;

/**
 * Requests the locations of everyone on the plan.
 */
public final class RequestLocationClickListener implements View.OnClickListener {
    final LocationActivity activity;

    public RequestLocationClickListener(LocationActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Tracked on every click, even when no current location is known yet.
        LocationActivity.trackRequestAll(activity);
        if (LocationActivity.getCurrentLocation(activity) != null) {
            // A new cancelable spinner replaces the stored dialog. The request callbacks dismiss
            // it when the request finishes.
            LocationActivity.setProgressDialog(activity, new ProgressDialog(activity));
            LocationActivity.getProgressDialog(activity).setProgressStyle(ProgressDialog.STYLE_SPINNER);
            LocationActivity.getProgressDialog(activity).setMessage(activity.getString(R.string.location_request_location));
            LocationActivity.getProgressDialog(activity).setCancelable(true);
            LocationActivity.getProgressDialog(activity).show();
            LocationActivity.sendLocationRequest(activity);
        }
    }
}
