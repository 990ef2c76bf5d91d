package com.dalberio.mycat.activity.directory;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.dalberio.mycat.MyCat;
import com.dalberio.mycat.R;
import com.dalberio.mycat.model.Business;
import com.dalberio.mycat.model.Category;
import com.dalberio.mycat.widget.DogSharePref;
import com.dalberio.mycat.widget.GPSTracker;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows each business in the current category as a map marker, plus one for the user's position.
 * Tapping a business's info window opens its details.
 */
public class BusinessMapActivity extends FragmentActivity implements
		GoogleMap.OnInfoWindowClickListener {

	private Fragment fragment;
	private GoogleMap map;
	private Category category;
	private DogSharePref dogPref;
	private TextView titleTextView;
	private List<LatLng> businessLocationList;
	private LatLng userLocation;
	private List<Marker> markerList;
	private final static float ALL_BUSINESS_VIEW_ZOOMING = 11;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_directory_business_map);
		initialUI();
		// Must run after initialUI, which sets map, category, businessLocationList and markerList.
		placeJourneyMarker();

	}

	public void initialUI() {
		MyCat app = (MyCat) getApplication();
		category = app.getCategory();
		dogPref = new DogSharePref(this);
		titleTextView = (TextView) findViewById(R.id.top_title);
		titleTextView.setText(category.getCategoryNameString());
		fragment = getSupportFragmentManager().findFragmentById(R.id.map);
		map = ((SupportMapFragment) fragment).getMap();
		businessLocationList = category.getListOfBusinessLocation();
		markerList = new ArrayList<Marker>();
	}

	public void placeJourneyMarker() {

		// The stored location is tried first. A NullPointerException while reading it falls back
		// to a fresh GPS fix.
		try {
			map.setOnInfoWindowClickListener(this);
			userLocation = new LatLng(dogPref.getUserStoredLocation()
					.getLatitude(), dogPref.getUserStoredLocation()
					.getLongitude());
		} catch (NullPointerException e) {
			double lat = new GPSTracker(this).getLocation().getLatitude();
			double lon = new GPSTracker(this).getLocation().getLongitude();
			userLocation = new LatLng(lat, lon);
		}
		// The camera centres on the first business at zoom 11, or on the user when the list is
		// empty.
		try {
			// Planting all journeys within the screen.
			map.moveCamera(CameraUpdateFactory.newLatLngZoom(businessLocationList.isEmpty() ? userLocation
					: businessLocationList.get(0), ALL_BUSINESS_VIEW_ZOOMING));
			// Plant All pin markers on the map.
			for (int i = 0, b = 0; i < businessLocationList.size(); i++, b++) {
				// A business without a location has no entry in businessLocationList and no
				// marker. A null in markerList stands for it, so markerList index b matches
				// getListOfbusiness() index b. onInfoWindowClick depends on this.
				for (; category.getListOfbusiness().get(b).getLocation() == null; b++) {
					markerList.add(null);
				}
				markerList.add(map.addMarker(new MarkerOptions()
						.position(businessLocationList.get(i))
						.title(category.getListOfbusiness().get(b).getName())
						.snippet(category.getListOfbusiness().get(b).getPhone())
						.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_AZURE))));
			}
			// The user marker is red, while businesses are azure. It is kept out of markerList,
			// so tapping its info window opens nothing.
			if (userLocation != null) {
				map.addMarker(new MarkerOptions().position(userLocation).icon(
						BitmapDescriptorFactory
								.defaultMarker(BitmapDescriptorFactory.HUE_RED)));
			}

		} catch (Exception e) {
		}
	}

	@Override
	public void onInfoWindowClick(Marker marker) {
		for (int i = 0; i < markerList.size(); i++) {
			// The matching index gives the business. Name and phone are then compared with the
			// marker's title and snippet before navigating.
			if (marker.equals(markerList.get(i))) {
				Business business = category.getListOfbusiness().get(i);
				if (business.getName().equals(marker.getTitle())
						&& business.getPhone().equals(marker.getSnippet())) {
					category.setSelectedBusiness(business);
					startActivity(new Intent(this, BusinessDetails.class));
					finish();
				}
			}
		}

	}
}
