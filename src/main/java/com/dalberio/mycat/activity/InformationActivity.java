/*
 * List screen built from a string array resource. Tapping a row opens InformationWebView with that
 * row's title and the URL at the same index of a second array. Both values are passed under intent
 * keys read from string resources. Row 4 is the exception: it opens an external link with
 * ACTION_VIEW.
 */
package com.dalberio.mycat.activity;

import android.app.ListActivity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.dalberio.mycat.R;
import com.dalberio.mycat.adapter.InformationAdapter;

public class InformationActivity extends ListActivity {

	private String url_key;
	private String title_key;
	private String[] informationArray;
	private String[] htmlUrlArray;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_information);
		
		informationArray = getResources().getStringArray(R.array.information_string);
		htmlUrlArray = getResources().getStringArray(R.array.url_string);
		url_key = getString(R.string.intent_information_url_key);
		title_key = getString(R.string.intent_information_title_key);
		
		setListAdapter(new InformationAdapter(this, informationArray));
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		// Position 4 is the fifth row. Every other position indexes both arrays, so the two arrays
		// need the same order and enough entries.
		if(position==4) {
			Intent intent= new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.rate_my_app)));
			 startActivity(intent);	
		} else {
			Intent intent = new Intent(this, InformationWebView.class);
			String url = htmlUrlArray[position];
			intent.putExtra(title_key, informationArray[position]);
			intent.putExtra(url_key, url);
			startActivity(intent);
		}
	}

}
