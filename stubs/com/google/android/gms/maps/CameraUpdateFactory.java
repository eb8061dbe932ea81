/*
 * Stand-in for Google Maps (a renderer that can't run here): it keeps what the app sets and draws nothing.
 * Only the members that the app calls.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {

	public static CameraUpdate newCameraPosition(CameraPosition position) {
		return new CameraUpdate(position);
	}

	/** The camera moves to the middle of the bounds. */
	public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
		return new CameraUpdate(new CameraPosition.Builder().target(bounds.getCenter()).zoom(12).build());
	}
}
