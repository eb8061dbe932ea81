/*
 * Map-loaded listener that adds one fixed, non-draggable marker with a resource icon at the saved
 * coordinate once the GoogleMap reports it has finished loading.
 */
package unnamed;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMap.OnMapLoadedCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

final class MarkerOnLoadCallback implements OnMapLoadedCallback {
    final GoogleMap map;
    final LatLng coordinate;
    final int drawableId;
    final boolean draggable;

    MarkerOnLoadCallback(GoogleMap map, LatLng coordinate, int drawableId) {
        this.map = map;
        this.coordinate = coordinate;
        this.drawableId = drawableId;
        this.draggable = false;
    }

    /**
     * Runs on the map's loaded event, so the marker appears only after tiles are ready.
     */
    @Override
    public final void onMapLoaded() {
    	map.addMarker(new MarkerOptions().position(coordinate).icon(BitmapDescriptorFactory.fromResource(drawableId)).draggable(draggable));        
    }
}
