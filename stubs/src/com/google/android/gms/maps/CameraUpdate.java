/* Plain stand-in for Google Maps (com.google.android.gms.maps), which can't be had here: a renderer is not rebuilt. A camera move: where to and how close. */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {
	final LatLng target;
	final float zoom;

	CameraUpdate(LatLng target, float zoom) {
		this.target = target;
		this.zoom = zoom;
	}
}
