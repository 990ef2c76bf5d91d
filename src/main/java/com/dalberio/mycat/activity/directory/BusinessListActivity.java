/*
 * Searches the directory for businesses of the selected category near the stored location and
 * lists them. onCreate sets up the title, map and location buttons, then starts SoapTask. SoapTask
 * shows a progress dialog, runs the SOAP search off the main thread, turns the results into
 * Business objects and either fills the list or shows a message. Results and their coordinates go
 * into the application-wide Category for the map and details screens. Tapping a row records the
 * chosen business there before opening BusinessDetails.
 */
package com.dalberio.mycat.activity.directory;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.dalberio.mycat.MyCat;
import com.dalberio.mycat.R;
import com.dalberio.mycat.adapter.BusinessListAdapter;
import com.dalberio.mycat.model.Business;
import com.dalberio.mycat.model.Category;
import com.dalberio.mycat.model.SearchResult;
import com.dalberio.mycat.widget.DogSharePref;
import com.dalberio.mycat.widget.GlobalUtil;
import com.dalberio.mycat.widget.SOAPRequest;
import com.google.android.gms.maps.model.LatLng;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

public class BusinessListActivity extends Activity {
	private Category category;
	private DogSharePref sharePref;
	private Button chooseLocationButton;
	private Button mapButton;
	private TextView titleTextView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_directory_business_list);
		initialUI();
		setUI();
		new SoapTask(this).execute();
	}

	public void initialUI() {
		MyCat app = (MyCat) getApplication();
		
		this.category = app.getCategory();
		sharePref = new DogSharePref(this);
		chooseLocationButton = (Button) findViewById(R.id.chooseLocationButton);
		mapButton = (Button) findViewById(R.id.button_function);
		titleTextView = (TextView) findViewById(R.id.top_title);
	}

	public void setUI() {
		titleTextView.setText(category.getCategoryNameString());
		mapButton.setText("map");
		mapButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(BusinessListActivity.this, BusinessMapActivity.class));
			}
		});
		chooseLocationButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(BusinessListActivity.this, ChooseLocationActivity.class));
				// Finishing removes this list from the back stack, so going back from the location
				// picker does not return to these results.
				finish();

			}
		});

		if (sharePref.getSearchedLocationName() != null) {
			// The stored place name is lower-cased and inserted into the search-method string
			// resource.
			chooseLocationButton.setText(getString(R.string.directory_search_method, sharePref.getSearchedLocationName().toLowerCase()));
		}

	}

	private class SoapTask extends AsyncTask<Void, Void, List<Business>> {
		private Category category;
		private DogSharePref dogPref;
		private Activity activity;
		private ProgressDialog dialog;
		/**
		 * Set on a socket time-out so onPostExecute shows the time-out message instead of the
		 * generic error.
		 */
		private boolean isTimeout;

		public SoapTask(Activity activity) {
			this.activity = activity; 
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			MyCat app = (MyCat) getApplication();
			this.category = app.getCategory();
			dogPref = new DogSharePref(activity);
			dialog = new ProgressDialog(BusinessListActivity.this);
			dialog.setMessage(getString(R.string.dialog_info_searching));
			dialog.show();

		}

		@Override
		protected List<Business> doInBackground(Void... params) {

			// Search term of the selected category, also passed to getBusiness to build Business
			// objects from the results.
			String soap = category.getSelectedSoapSearchString();
			List<SearchResult> searchResult = null;
			
			try {
				// With no stored location this throws, lands in the generic catch and leaves
				// searchResult null.
				searchResult = new SOAPRequest(BusinessListActivity.this, getString(R.string.soap_basic)).getSearchResult(soap, dogPref.getUserStoredLocation().getLatitude(),
						dogPref.getUserStoredLocation().getLongitude());
				
			} catch (SocketTimeoutException timeOutError) {
				isTimeout = true;
			} catch (Exception e) {

			}

			// Still called after a failure, with searchResult null.
			return GlobalUtil.getBusiness(searchResult, soap);
		}

		@Override
		protected void onPostExecute(List<Business> result) {
			super.onPostExecute(result);
			dialog.dismiss();
			TextView tv = (TextView) findViewById(R.id.no_result);

			try {
				if (result == null || result.size() == 0) {
					tv.setVisibility(View.VISIBLE);
					// The map then shows no businesses of an earlier search.
					category.setListOfBusinessLocation(new ArrayList<LatLng>());

					if (isTimeout) {
						tv.setText(R.string.directory_search_time_out);
					} else if (result == null) {
						// Any other failure of the search, or no stored location.
						tv.setText(R.string.dialog_error_location_msg_temp);
					} else {
						tv.setText(R.string.directory_search_no_result);
					}

				} else {
					// Non-empty results go to the task's own setUI, not the activity's method of
					// the same name.
					setUI(result);
				}

			} catch (Exception e) {
				// Any error while showing results falls back to the generic error message.
				tv.setVisibility(View.VISIBLE);
				tv.setText(R.string.dialog_error_location_msg_temp);
			}
		}

		private void setUI(final List<Business> list) {
			List<LatLng> listOfLocation = new ArrayList<LatLng>();
			ListView listView = (ListView) findViewById(R.id.list);
			// Stored first so the map and details screens see the same list the adapter shows.
			category.setListOfbusiness(list);

			for(Business business : list){
				// Businesses without a location are skipped, so the location list can be shorter
				// than the business list and its indexes need not match.
				if (business.getLocation() != null) {
					listOfLocation.add(new LatLng(business.getLocation().getLatitude(), business.getLocation().getLongitude()));
				}
			}
			
			category.setListOfBusinessLocation(listOfLocation);
			BusinessListAdapter adapter = new BusinessListAdapter(activity, list);
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Position indexes the same list given to the adapter, so the tapped row is
					// the business recorded.
					category.setSelectedBusiness(list.get(position));
					startActivity(new Intent(BusinessListActivity.this, BusinessDetails.class));
				}
			});
		}
	}
}
