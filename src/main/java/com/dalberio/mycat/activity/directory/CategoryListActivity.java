/*
 * Shows the business categories in a grid and sends a tapped category on to its next screen.
 * initialUI loads names and icons into the app-wide Category before setUI builds the adapter from
 * them, so these two calls must stay in that order. A tap records the category number, search
 * string and display name on that shared Category, which the later screens read.
 */
package com.dalberio.mycat.activity.directory;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.dalberio.mycat.MyCat;
import com.dalberio.mycat.R;
import com.dalberio.mycat.adapter.CategoryListAdapter;
import com.dalberio.mycat.model.Category;
import com.dalberio.mycat.widget.DogSharePref;
import com.dalberio.mycat.widget.ImagePicker;
import com.dalberio.mycat.widget.StringFormatter;

public class CategoryListActivity extends Activity {
	private Category category;
	private CategoryListAdapter adapter;
	private GridView gridView;
	private DogSharePref dataPref;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_directory_category_list);
		initialUI();
		setUI();
	}

	public void initialUI() {
		MyCat app = (MyCat) getApplication();
		category = app.getCategory();
		dataPref = new DogSharePref(this);
		gridView = (GridView) findViewById(R.id.gridview);
		// Names and icons are filled in each time the screen is created, before setUI reads them
		// for the adapter.
		category.setCategoryName(StringFormatter.getBusinessCategory(this));
		category.setBusinessIcon(ImagePicker.getBusinessIcon());

	}

	public void setUI() {
		adapter = new CategoryListAdapter(this, category.getCategoryName(),
				category.getBusinessIcon());
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// getSoapString also stores position as the category number, so it runs before any
				// screen that reads that number is started.
				String soap = getSoapString(position);
				category.setSelectedSoapSearchString(soap);
				category.setCategoryNameString(category.getCategoryName()[position]);
				// Positions 0 and 8 have screens of their own. Every other category goes to the
				// business list when a location was stored before, or to location choice
				// otherwise.
				if (position == 0) {
					// goto breeder activity
					startActivity(new Intent(CategoryListActivity.this,
							BreederActivity.class));
				} else if (position == 8) {
					// goto Vet activity
					startActivity(new Intent(CategoryListActivity.this,
							VetActivity.class));
				} else if (dataPref.getUserStoredLocation() != null) {
					// user's location got store before
					startActivity(new Intent(CategoryListActivity.this,
							BusinessListActivity.class));
				} else {
					// user first time running app
					startActivity(new Intent(CategoryListActivity.this,
							ChooseLocationActivity.class));
				}
			}
		});

	}

	private String getSoapString(int position) {
		category.setCategoryNumber(position);
		return StringFormatter.getSoapSearchString(this, position);
	}

}
