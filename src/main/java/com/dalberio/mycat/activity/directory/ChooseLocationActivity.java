package com.dalberio.mycat.activity.directory;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.dalberio.mycat.MyCat;
import com.dalberio.mycat.R;
import com.dalberio.mycat.model.Category;
import com.dalberio.mycat.widget.DogSharePref;
import com.dalberio.mycat.widget.GPSTracker;
import com.dalberio.mycat.widget.GlobalUtil;
import com.dalberio.mycat.widget.StringFormatter;

/**
 * Lets the user search from a GPS fix or from a chosen town. Both paths rebuild the search string
 * from the stored category number.
 */
public class ChooseLocationActivity extends Activity {

	private Category category;
	private Button searchByCurrentLocation, searchByTown;
	private DogSharePref dogPref;
	private Location location;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_directory_choose_location);
		setUI();
	}

	public void setUI() {
		MyCat app = (MyCat) getApplication();
		category = app.getCategory();
		dogPref = new DogSharePref(this);
		// init. controls
		searchByCurrentLocation = (Button) findViewById(R.id.currentLocationButton);
		searchByTown = (Button) findViewById(R.id.searchByTownButton);

		searchByCurrentLocation.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// record search method in shared preference
				dogPref.storeSearchedLocationName(getString(R.string.directory_search_type_gps));
				// get location from gps
				try {
					// Any exception from GPSTracker is ignored, leaving location as it was: null
					// until a fix has succeeded.
					location = new GPSTracker(ChooseLocationActivity.this)
							.getLocation();
				} catch (Exception e) {
				}

				// if gps location had got
				if (location != null) {
					// store user location
					dogPref.storeUserLocation(location);
					// The null check just below tests what getSoapSearchString returns for the
					// stored category number.
					category.setSelectedSoapSearchString(StringFormatter
							.getSoapSearchString(ChooseLocationActivity.this,
									category.getCategoryNumber()));
					// if already inserted, start business list
					if (category.getSelectedSoapSearchString() != null) {
						startActivity(new Intent(ChooseLocationActivity.this,
								BusinessListActivity.class));
					} else { // if first time search, start category list
						startActivity(new Intent(ChooseLocationActivity.this,
								CategoryListActivity.class));
					}
				} else {
					// Without a fix the screen stays open and says so, so the user can try again
					// or search by town.
					GlobalUtil.startSingleDialog(ChooseLocationActivity.this, getString(R.string.dialog_error_error_label),
							getString(R.string.dialog_error_try_again));
					return;
				}
				// Runs only with a fix, after the next screen was started.
				finish();
			}
		});

		searchByTown.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Set before a town is chosen. SearchByTownActivity checks it to choose between
				// the category list and the business list.
				category.setSelectedSoapSearchString(StringFormatter
						.getSoapSearchString(ChooseLocationActivity.this,
								category.getCategoryNumber()));
				startActivity(new Intent(ChooseLocationActivity.this,
						SearchByTownActivity.class));
				finish();
			}
		});

	}
}
