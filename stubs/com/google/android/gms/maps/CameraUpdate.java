/*
 * Stand-in for Google Maps (a renderer that can't run here): it keeps what the app sets and draws nothing.
 * Only the members that the app calls.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public final class CameraUpdate {

	final CameraPosition position;

	CameraUpdate(CameraPosition position) {
		this.position = position;
	}
}
