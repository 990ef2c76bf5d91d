/* Plain stand-in for Google Maps (com.google.android.gms.maps), which can't be had here: a renderer is not rebuilt. Makes the default marker icon in a hue. */
package com.google.android.gms.maps.model;

public final class BitmapDescriptorFactory {
	public static final float HUE_RED = 0.0F;
	public static final float HUE_AZURE = 210.0F;

	public static BitmapDescriptor defaultMarker(float hue) {
		return new BitmapDescriptor(hue);
	}
}
