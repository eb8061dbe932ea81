/*
 * Click listener that switches the location activity's map to the hybrid map type; the clicked
 * view is ignored.
 */
package unnamed;

import android.view.View;

import com.google.android.gms.maps.GoogleMap;
import com.zaldebex.activities.location.LocationActivity;

public final class LocationOptionClickListener implements View.OnClickListener {
    final LocationActivity activity;

    public LocationOptionClickListener(LocationActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.setMapType(GoogleMap.MAP_TYPE_HYBRID);
    }
}
