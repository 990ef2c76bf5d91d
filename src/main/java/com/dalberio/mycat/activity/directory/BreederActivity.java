/*
 * Breeder menu with three rows. The first two open CMSPostContentActivity with a flag marking it
 * as opened from the directory and a slug naming the post to load. The third opens the business
 * list when a location is already stored, or the location picker otherwise. initialUI creates the
 * preference helper and finds the rows before setUI attaches the listener.
 */
package com.dalberio.mycat.activity.directory;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.dalberio.mycat.R;
import com.dalberio.mycat.activity.wordpress.CMSPostContentActivity;
import com.dalberio.mycat.widget.DogSharePref;

public class BreederActivity extends Activity implements View.OnClickListener{
	private RelativeLayout choosingBreeder, gettingBestBreeder, breederDirectory;
	/**
	 * Read at click time, so a location stored after this screen opened still counts.
	 */
	private DogSharePref dataPref;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_directory_breeder);
		initialUI();
		setUI();
	}
	
	public void initialUI(){
		dataPref = new DogSharePref(this);
		choosingBreeder = (RelativeLayout)findViewById(R.id.choose_breeder);
		gettingBestBreeder = (RelativeLayout)findViewById(R.id.getting_best);
		breederDirectory = (RelativeLayout)findViewById(R.id.breeder_directory);
		
	}
	
	public void setUI(){
		choosingBreeder.setOnClickListener(this);
		gettingBestBreeder.setOnClickListener(this);
		breederDirectory.setOnClickListener(this);
		
	}
	
	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		
		case R.id.choose_breeder:
			intent = new Intent(this, CMSPostContentActivity.class);
			intent.putExtra(getString(R.string.intent_wordpress_is_from_directory), true);
			// Both extra keys come from string resources so the receiving activity reads them
			// under the same names; the slug value chooses the post.
			intent.putExtra(getString(R.string.intent_wordpress_is_from_directory_post), "breeders_choosing");
			startActivity(intent);
			break;
			
		case R.id.getting_best:
			intent = new Intent(this, CMSPostContentActivity.class);
			intent.putExtra(getString(R.string.intent_wordpress_is_from_directory), true);
			// Same two keys as above; only the slug differs.
			intent.putExtra(getString(R.string.intent_wordpress_is_from_directory_post), "breeders_getting-the-best");
			startActivity(intent);
			break;

		case R.id.breeder_directory:
			// Ask for a location first if none has been stored yet
			if (dataPref.getUserStoredLocation() != null) {
				startActivity(new Intent(BreederActivity.this, BusinessListActivity.class));
			} else {
				startActivity(new Intent(BreederActivity.this, ChooseLocationActivity.class));
			}
			break;
			
		default:
			break;
		}
	}
	
	@Override
	public void onResume() {
		
		super.onResume();
		
	}  
	
	@Override
	public void onStart() {
		
		super.onStart();
		
	}  

}
