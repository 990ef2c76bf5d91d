package com.dalberio.mycat.widget;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;

import com.dalberio.mycat.R;

/**
 * The app's stored settings: the user's location for the directory search and the name it was
 * found by, and which partner advert shows next.
 */
public class DogSharePref {

	private Context context;
	private SharedPreferences preferences;

	public DogSharePref(Context context) {
		this.context = context;
		preferences = context.getSharedPreferences(context.getString(R.string.share_preference), Context.MODE_PRIVATE);
	}

	/**
	 * Latitude and longitude are kept as text so that no precision is lost.
	 */
	public void storeUserLocation(Location location) {
		preferences.edit().putString(context.getString(R.string.share_preference_location_lat), String.valueOf(location.getLatitude()))
				.putString(context.getString(R.string.share_preference_location_lon), String.valueOf(location.getLongitude())).commit();
	}

	/**
	 * Null until a location has been stored.
	 */
	public Location getUserStoredLocation() {
		String lat = preferences.getString(context.getString(R.string.share_preference_location_lat), null);
		String lon = preferences.getString(context.getString(R.string.share_preference_location_lon), null);
		if (lat == null || lon == null) {
			return null;
		}
		Location location = new Location("stored");
		location.setLatitude(Double.parseDouble(lat));
		location.setLongitude(Double.parseDouble(lon));
		return location;
	}

	public void storeSearchedLocationName(String name) {
		preferences.edit().putString(context.getString(R.string.share_preference_searched_location), name).commit();
	}

	public String getSearchedLocationName() {
		return preferences.getString(context.getString(R.string.share_preference_searched_location), null);
	}

	/**
	 * True (the first visit's value) while the tracer advert is the one to show.
	 */
	public boolean isTracerAdvert() {
		return preferences.getBoolean(context.getString(R.string.share_preference_is_tracer), true);
	}

	public void setTracerAdvert(boolean isTracer) {
		preferences.edit().putBoolean(context.getString(R.string.share_preference_is_tracer), isTracer).commit();
	}
}
