/*
 * Map for the selected business. It centres the camera on the business at street zoom and adds a
 * red marker at the stored user location when there is one. It also adds an azure marker titled
 * with the business name and phone. initialUI must run first, because placeJourneyMarker uses the
 * map and the selected business it sets. Tapping the business marker's info window closes the
 * screen.
 */
package com.dalberio.mycat.activity.directory;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.dalberio.mycat.MyCat;
import com.dalberio.mycat.R;
import com.dalberio.mycat.model.Business;
import com.dalberio.mycat.model.Category;
import com.dalberio.mycat.widget.DogSharePref;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

public class BusinessDetailsMapActivity extends FragmentActivity implements GoogleMap.OnInfoWindowClickListener {
	/**
	 * Zoom used when the camera centres on the single business.
	 */
	private final static float SINGLE_BUSINESS_VIEW_ZOOMING = 16.0F;
	
	private TextView titleTextView;

	private GoogleMap map;
	private Fragment fragment;
	private Business selectedBusiness;
	private Category category;
	private LatLng businessLocation, userLocation;
	private DogSharePref dogPref;
	private Marker businessMarker;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_directory_business_map);
		initialUI();
		placeJourneyMarker();
	}

	public void initialUI() {
		MyCat app = (MyCat) getApplication();
		category = app.getCategory();
		dogPref = new DogSharePref(this);
		selectedBusiness = category.getSelectedBusiness();
		titleTextView = (TextView) findViewById(R.id.top_title);
		
		if (selectedBusiness != null) {
			titleTextView.setText(category.getCategoryNameString());
		}
		
		fragment = getSupportFragmentManager().findFragmentById(R.id.map);

		map = ((SupportMapFragment) fragment).getMap();
	}

	public void placeJourneyMarker() {
		// A null anywhere here ends the block: fields already assigned keep their values and later
		// ones stay null. For example, with no business location neither LatLng is set.
		try {
			map.setOnInfoWindowClickListener(this);
			businessLocation = new LatLng (category.getSelectedBusiness().getLocation().getLatitude(),category.getSelectedBusiness().getLocation().getLongitude());
			userLocation = new LatLng (dogPref.getUserStoredLocation().getLatitude(), dogPref.getUserStoredLocation().getLongitude());

		} catch(NullPointerException error){
			
		}

		// Any failure while moving the camera or adding markers is swallowed, leaving the map as
		// far as it got. The business marker is added last, so it is absent whenever an earlier
		// step fails.
		try {
			map.moveCamera(CameraUpdateFactory.newLatLngZoom(businessLocation, SINGLE_BUSINESS_VIEW_ZOOMING));

			if(userLocation != null){
				// The user is marked in red. The business below is azure, so
				// the two markers can be told apart.
				map.addMarker(new MarkerOptions().position(userLocation).icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED)));
			}
			
			businessMarker = map.addMarker(new MarkerOptions().position(businessLocation).title(selectedBusiness.getName()).snippet(selectedBusiness.getPhone()).
				icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_AZURE)));

		} catch (Exception e) {

		}
	}

	@Override
	public void onInfoWindowClick(Marker marker) {
		// Only the business marker closes the screen; a tap on the user marker's window is
		// ignored.
		if (businessMarker.equals(marker)) {
			finish();
		}
	}
}
