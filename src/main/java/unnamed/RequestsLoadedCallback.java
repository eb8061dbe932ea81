/*
 * Success callback after the location requests load. It updates the members and the map. When the
 * activity has pins, it rebuilds the expandable list adapter from the pins, the event location and
 * the current location, and attaches the adapter with every group expanded. It then shows the
 * request-all button to the plan's creator, refreshes the options menu and sets the sliding menu's
 * touch margin.
 */
package unnamed;

import android.view.View;

import com.zaldebex.activities.location.LocationActivity;

import java.util.ArrayList;

public final class RequestsLoadedCallback implements SuccessCallback {
    final LocationActivity activity;

    public RequestsLoadedCallback(LocationActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSuccess(Object obj) {
        ArrayList userLocs = (ArrayList) obj;
        activity.updateMembers(userLocs);
        activity.updateMap();
        if (LocationActivity.getPins(activity) != null) {
            // The new adapter is stored on the activity before setChildClickListener and
            // addListHeader run, and it is attached to the list only after them.
            LocationActivity.setListAdapter(activity, new LocationsExpandableAdapter(activity, LocationActivity.getPins(activity), LocationActivity.getEventLocation(activity), activity.currentLocation));
            activity.setChildClickListener();
            activity.addListHeader();
            LocationActivity.getListView(activity).setAdapter(LocationActivity.getListAdapter(activity));
            AppUtils.expandAllGroups(LocationActivity.getListAdapter(activity), LocationActivity.getListView(activity));
            if (LocationActivity.getEvent(activity).creatorId.equals(PreferenceStore.getUserId(activity.context))) {
                LocationActivity.getRequestAllButton(activity).setVisibility(View.VISIBLE);
            }
            activity.supportInvalidateOptionsMenu();
            activity.getSlidingMenu().setTouchmodeMarginThreshold(50);
        }
    }
}
