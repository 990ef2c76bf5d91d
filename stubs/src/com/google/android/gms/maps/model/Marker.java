/* Plain stand-in for Google Maps (com.google.android.gms.maps), which can't be had here: a renderer is not rebuilt. A marker placed on a GoogleMap. */
package com.google.android.gms.maps.model;

public final class Marker {
	private final MarkerOptions options;

	public Marker(MarkerOptions options) {
		this.options = options;
	}

	public String getTitle() {
		return options.title;
	}

	public String getSnippet() {
		return options.snippet;
	}
}
