/*
 * Plain stand-in for Google Maps (com.google.android.gms.maps), which can't be had here: a
 * renderer is not rebuilt. Its view is a list with one row a marker (title and snippet); tapping
 * a row raises the map's info-window click for that marker.
 */
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.model.Marker;

public class SupportMapFragment extends Fragment {

	private final GoogleMap map = new GoogleMap();

	public GoogleMap getMap() {
		return map;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ListView list = new ListView(inflater.getContext());
		map.rows = new BaseAdapter() {
			public int getCount() {
				return map.markers.size();
			}

			public Object getItem(int position) {
				return map.markers.get(position);
			}

			public long getItemId(int position) {
				return position;
			}

			public View getView(int position, View convertView, ViewGroup parent) {
				TextView row = convertView == null ? new TextView(parent.getContext()) : (TextView) convertView;
				Marker marker = map.markers.get(position);
				row.setPadding(16, 16, 16, 16);
				row.setText((marker.getTitle() == null ? "" : marker.getTitle()) + (marker.getSnippet() == null ? "" : "\n" + marker.getSnippet()));
				return row;
			}
		};
		list.setAdapter(map.rows);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (map.infoWindowClickListener != null) {
					map.infoWindowClickListener.onInfoWindowClick(map.markers.get(position));
				}
			}
		});
		return list;
	}
}
