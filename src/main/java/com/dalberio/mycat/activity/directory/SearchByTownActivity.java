/*
 * Looks up a town or postcode typed by the user with the platform Geocoder, lists the matches, and
 * stores the chosen match as the user's search location. The button checks connectivity, then
 * starts TownAsyncTask with the lower-cased text. The task shows a progress dialog, geocodes on a
 * background thread and fills the list in onPostExecute. A tapped row saves the name and
 * coordinates through DogSharePref, then opens the business list, or the category list when the
 * search string or coordinates are missing, and closes this screen.
 */
package com.dalberio.mycat.activity.directory;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dalberio.mycat.MyCat;
import com.dalberio.mycat.R;
import com.dalberio.mycat.model.Category;
import com.dalberio.mycat.widget.DogSharePref;
import com.dalberio.mycat.widget.GlobalUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SearchByTownActivity extends ListActivity {

	private EditText searchEditText;
	private Button searchButton;
	private Category category;
	private String searchString; // search string entered by user
	private ArrayAdapter<String> adapter;
	private TextView noResult;
	private ListView listView;
	/**
	 * Number of times the geocoder lookup is repeated for each search.
	 */
	private final static int MAX_POLLING = 4;
	/**
	 * Largest number of addresses requested from each geocoder call.
	 */
	private final static int MAX_RESULT = 10;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_directory_search_town);
		searchEditText = (EditText) findViewById(R.id.search_location);
		searchButton = (Button) findViewById(R.id.search_button);
		MyCat data = (MyCat) getApplication();
		category = data.getCategory();
		noResult = (TextView) findViewById(R.id.no_result);
		setUI();
	}

	public void setUI() {
		searchButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (GlobalUtil.isOnline(SearchByTownActivity.this)) {
					searchString = searchEditText.getText().toString()
							.toLowerCase();
					TownAsyncTask asyncTask = new TownAsyncTask(
							SearchByTownActivity.this, searchString, category);
					asyncTask.execute();
				} else {
					noResult.setVisibility(View.VISIBLE);
					noResult.setText(R.string.error_search_town_no_connection);
				}
			}

		});
	}

	/**
	 * Runs one geocoder search per button tap. isFailed records whether an attempt threw, and
	 * onPostExecute uses it to choose the no-result message.
	 */
	private class TownAsyncTask extends AsyncTask<Void, Void, List<Address>> {
		private Category category;
		private Context context;
		private ProgressDialog progressDialog;
		private String searchString;
		private boolean isFailed;

		public TownAsyncTask(Context context, String searchString,
				Category category) {
			this.context = context;
			this.searchString = searchString;
			this.category = category;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = new ProgressDialog(SearchByTownActivity.this);
			progressDialog.setMessage(context
					.getString(R.string.dialog_info_searching));
			progressDialog.show();
		}

		@Override
		protected List<Address> doInBackground(Void... params) {
			Geocoder geocoder = new Geocoder(context, Locale.ENGLISH);
			List<Address> addressList = null;
			try {
				// Each attempt overwrites addressList, so only the last result is kept. If an
				// attempt throws, the loop stops with isFailed set, and the method returns the
				// previous attempt's list, or null.
				int i = 0;
				// if post code search
				if (isPostCode(searchString)) {
					while (i < MAX_POLLING) {
						addressList = geocoder.getFromLocationName(searchString,
								MAX_RESULT);
						i++;
					}
				} else { // not post code, search for uk town
					while (i < MAX_POLLING) {
						// Text that is not a postcode gets ", UK" appended, so "leeds" is sent as
						// "leeds, UK".
						addressList = geocoder.getFromLocationName(searchString
								+ ", UK", MAX_RESULT);
						i++;
					}
				}
			} catch (Exception e) {
				isFailed = true;
			}
			return addressList;
		}

		// check if postal code

		private boolean isPostCode(String postcode) {
			// matches() needs the whole upper-cased input to fit, with exactly one space between
			// the two parts. So "sw1a 1aa" becomes "SW1A 1AA" and matches, while "SW1A1AA" does
			// not.
			String POSTCODE_REGEX = "^([A-PR-UWYZ](([0-9](([0-9]|[A-HJKSTUW])?)?)|([A-HK-Y][0-9]([0-9]|[ABEHMNPRVWXY])?)) [0-9][ABD-HJLNP-UW-Z]{2})|GIR 0AA$";
			Pattern pattern = Pattern.compile(POSTCODE_REGEX);
			String postCode = postcode.toUpperCase();
			Matcher matcher = pattern.matcher(postCode);
			return matcher.matches();
		}

		@Override
		protected void onPostExecute(final List<Address> list) {
			super.onPostExecute(list);
			progressDialog.dismiss();
			List<String> resultList = new ArrayList<String>(); // list of address
			// A null list, which means the first attempt failed, and an empty list both lead to
			// the no-result message.
			if (list != null && (list.size() != 0)) {
				noResult.setVisibility(View.GONE);
				for (Address address : list) {
					String locality = address.getLocality();
					// When an address has no locality, the user's own text stands in, giving a row
					// such as "leeds, United Kingdom".
					if (locality == null) {
						locality = searchString;
					} else {
						locality = address.getLocality();
					}
					// Rows keep the order of list, so a row's position indexes the same Address in
					// onItemClick.
					resultList.add(locality + ", " + address.getCountryName());
				}
			} else {
				// The location you search maybe not in UK. Or, your search
				// string isn't valid. A failed geocoder call is told as a connection error.
				noResult.setVisibility(View.VISIBLE);
				noResult.setText(isFailed ? R.string.error_search_town_no_connection : R.string.error_search_town_empty);
			}
			adapter = new ArrayAdapter<String>(context,
					R.layout.listview_directory_town_location, R.id.town_name,
					resultList);
			setListAdapter(adapter);
			listView = getListView();

			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// store search name
					DogSharePref share = new DogSharePref(
							SearchByTownActivity.this);
					share.storeSearchedLocationName(searchString);
					// store searched location
					Location location = new Location(searchString);
					location.setLatitude(list.get(position).getLatitude());
					location.setLongitude(list.get(position).getLongitude());
					share = new DogSharePref(SearchByTownActivity.this);
					share.storeUserLocation(location);
					// A coordinate of exactly 0.0 on either axis, or no selected category search
					// string, sends the user to pick a category first.
					if (share.getUserStoredLocation().getLatitude() == 0.0
							|| share.getUserStoredLocation().getLongitude() == 0.0
							|| category.getSelectedSoapSearchString() == null) {
						startActivity(new Intent(SearchByTownActivity.this,
								CategoryListActivity.class));
					} else {
						startActivity(new Intent(SearchByTownActivity.this,
								BusinessListActivity.class));
					}
					finish();
				}
			});
			adapter.notifyDataSetChanged();
		}

	}

}
