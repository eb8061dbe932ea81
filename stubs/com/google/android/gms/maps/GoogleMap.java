/*
 * Stand-in for Google Maps (a renderer that can't run here): it keeps what the app sets and draws nothing.
 * Only the members that the app calls.
 */
package com.google.android.gms.maps;

import java.util.ArrayList;
import java.util.List;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

public final class GoogleMap {

	public static final int MAP_TYPE_NORMAL = 1;
	public static final int MAP_TYPE_HYBRID = 4;

	public interface OnMapLoadedCallback {
		void onMapLoaded();
	}

	public int mapType = MAP_TYPE_NORMAL;
	public final List<MarkerOptions> markers = new ArrayList<MarkerOptions>();
	private final UiSettings uiSettings = new UiSettings();
	private CameraPosition cameraPosition = new CameraPosition.Builder().build();

	public void setMapType(int type) {
		mapType = type;
	}

	public void clear() {
		markers.clear();
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public void moveCamera(CameraUpdate update) {
		cameraPosition = update.position;
	}

	public void animateCamera(CameraUpdate update) {
		// Jumps at once with no animation.
		moveCamera(update);
	}

	public Marker addMarker(MarkerOptions options) {
		markers.add(options);
		// The marker returned is not tied to its options.
		return new Marker();
	}

	public CameraPosition getCameraPosition() {
		return cameraPosition;
	}

	public float getMinZoomLevel() {
		// Fixed at 2, whatever the map type.
		return 2f;
	}

	/** Nothing is drawn, so the map counts as loaded at once. */
	public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
		if (callback != null) {
			callback.onMapLoaded();
		}
	}
}
