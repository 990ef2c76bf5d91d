/* Plain stand-in for Google Maps (com.google.android.gms.maps), which can't be had here: a renderer is not rebuilt. A marker's icon: the colour of the default marker. */
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
	final float hue;

	BitmapDescriptor(float hue) {
		this.hue = hue;
	}
}
