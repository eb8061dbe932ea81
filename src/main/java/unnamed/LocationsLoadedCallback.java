/*
 * Success callback that stores the loaded list as the activity's event pins and then redraws the
 * map; the cast expects the result to be an ArrayList.
 */
package unnamed;

import com.zaldebex.activities.location.LocationActivity;

import java.util.ArrayList;

public final class LocationsLoadedCallback implements SuccessCallback {
    final LocationActivity activity;

    public LocationsLoadedCallback(LocationActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSuccess(Object obj) {
        LocationActivity.setEventPins(activity, (ArrayList) obj);
        activity.updateMap();
    }
}
