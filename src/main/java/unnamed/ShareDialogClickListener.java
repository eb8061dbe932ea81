/*
 * Dialog button listener that answers one location request. It builds a cancelable spinner on the
 * host LocationActivity and sends the reply for the dialog's user id and request id, together with
 * the activity's plan id.
 */
package unnamed;

import android.app.ProgressDialog;
import android.content.DialogInterface;

import com.zaldebex.R;
import com.zaldebex.activities.location.LocationActivity;

final class ShareDialogClickListener implements android.content.DialogInterface.OnClickListener {
    final RequestLocationDialog fragment;

    ShareDialogClickListener(RequestLocationDialog fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        LocationActivity activity = (LocationActivity) fragment.getActivity();
        String str1 = fragment.userId;
        int i = fragment.requestId;
        activity.progressDialog = new ProgressDialog(activity);
        activity.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        activity.progressDialog.setCancelable(true);
        // With a known location the reply carries it. Without one, the activity is marked as
        // having a pending request of type 3, and the request goes out with a null location.
        if (activity.currentLocation != null) {
            activity.progressDialog.setMessage(activity.getString(R.string.location_request_send));
            activity.sendUserRequest(str1, i, activity.planId, activity.currentLocation);
        } else {
            activity.pendingLocationRequest = true;
            activity.pendingRequestType = 3;
            activity.progressDialog.setMessage(activity.getString(R.string.location_request_waiting_location));
            activity.sendUserRequest(str1, i, activity.planId, null);
        }
        // The dialog is shown last, so the message chosen in either branch is the one displayed.
        activity.progressDialog.show();
    }
}
