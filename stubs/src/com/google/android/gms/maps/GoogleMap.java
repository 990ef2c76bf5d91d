/*
 * Plain stand-in for Google Maps (com.google.android.gms.maps), which can't be had here: a
 * renderer is not rebuilt. The map keeps its camera and its markers; SupportMapFragment shows the
 * markers as rows, and a tapped row raises the info-window click.
 */
package com.google.android.gms.maps;

import android.widget.BaseAdapter;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick(Marker marker);
	}

	final List<Marker> markers = new ArrayList<Marker>();
	CameraUpdate camera;
	OnInfoWindowClickListener infoWindowClickListener;
	BaseAdapter rows;

	public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
		infoWindowClickListener = listener;
	}

	public void moveCamera(CameraUpdate update) {
		camera = update;
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(options);
		markers.add(marker);
		if (rows != null) {
			rows.notifyDataSetChanged();
		}
		return marker;
	}
}
