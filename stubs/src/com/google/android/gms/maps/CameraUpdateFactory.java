/* Plain stand-in for Google Maps (com.google.android.gms.maps), which can't be had here: a renderer is not rebuilt. Makes camera moves. */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdateFactory {
	public static CameraUpdate newLatLngZoom(LatLng target, float zoom) {
		return new CameraUpdate(target, zoom);
	}
}
