/*
 * Handles taps on the location activity's expandable list. A tap in group 0 shares the user's own
 * location. A tap on a contact row in any other group shows a cancelable spinner and asks the
 * activity to request that contact's location.
 */
package unnamed;

import android.app.ProgressDialog;
import android.view.View;
import android.widget.ExpandableListView;

import com.zaldebex.R;
import com.zaldebex.activities.location.LocationActivity;

public final class LocationChildClickListener implements ExpandableListView.OnChildClickListener {
    final LocationActivity activity;

    public LocationChildClickListener(LocationActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onChildClick(ExpandableListView elv, View view, int groupPosition, int childPosition, long id) {
        // Group 0 is checked before any adapter lookup, so its rows never reach getContact.
        if (groupPosition == 0) {
            activity.shareLocation();
            return false;
        }
        Contact user = LocationActivity.getListAdapter(activity).getContact(groupPosition, childPosition);
        // A null contact from the adapter leaves the tap without effect and shows no dialog.
        if (user != null) {
            activity.trackRequestEvent();
            activity.progressDialog = new ProgressDialog(activity.context);
            activity.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            activity.progressDialog.setMessage(activity.getString(R.string.location_request_location));
            activity.progressDialog.setCancelable(true);
            activity.progressDialog.show();
            activity.requestUserLocation(user);
        }
        // Returning false reports the click as not consumed.
        return false;
    }
}
