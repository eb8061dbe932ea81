/*
 * Click listener that switches the location activity's map to the normal map type, whichever view
 * was clicked.
 */
package unnamed;

import android.view.View;

import com.google.android.gms.maps.GoogleMap;
import com.zaldebex.activities.location.LocationActivity;

public final class LocationModeClickListener implements View.OnClickListener {
    final LocationActivity activity;

    public LocationModeClickListener(LocationActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.setMapType(GoogleMap.MAP_TYPE_NORMAL);
    }
}
