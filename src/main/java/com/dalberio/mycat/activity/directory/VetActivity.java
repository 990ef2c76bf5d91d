/*
 * Offers three vet options: two open fixed posts in the CMS post screen, and one opens the vet
 * business directory. All three rows share onClick, which branches on the tapped view's id.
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

public class VetActivity extends Activity implements View.OnClickListener {

	private RelativeLayout gettingBestVet, choosingVet, vetDirectory;
	private DogSharePref dataPref;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_directory_vet);

		initialUI();
		setUI();
	}

	public void initialUI() {
		dataPref = new DogSharePref(this);
		choosingVet = (RelativeLayout) findViewById(R.id.choose_vets);
		gettingBestVet = (RelativeLayout) findViewById(R.id.getting_bestvet);
		vetDirectory = (RelativeLayout) findViewById(R.id.vets_directory);
	}

	public void setUI() {
		choosingVet.setOnClickListener(this);
		gettingBestVet.setOnClickListener(this);
		vetDirectory.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		// Both article rows start CMSPostContentActivity with the from-directory flag set to true
		// and a post key string: "vets_choosing" here and "vets_getting-the-best" below.
		case R.id.choose_vets:
			intent = new Intent(this, CMSPostContentActivity.class);
			intent.putExtra(
					getString(R.string.intent_wordpress_is_from_directory),
					true);
			intent.putExtra(
					getString(R.string.intent_wordpress_is_from_directory_post),
					"vets_choosing");
			startActivity(intent);
			break;
		case R.id.getting_bestvet:
			intent = new Intent(this, CMSPostContentActivity.class);
			intent.putExtra(
					getString(R.string.intent_wordpress_is_from_directory),
					true);
			intent.putExtra(
					getString(R.string.intent_wordpress_is_from_directory_post),
					"vets_getting-the-best");
			startActivity(intent);
			break;
		case R.id.vets_directory:
			// With a stored user location this skips location choice and goes straight to the
			// business list, the same rule CategoryListActivity uses.
			if (dataPref.getUserStoredLocation() != null) {
				startActivity(new Intent(this, BusinessListActivity.class));
			} else {
				startActivity(new Intent(this, ChooseLocationActivity.class));
			}
			break;
		default:
			break;
		}
	}

	/**
	 * onResume and onStart only call through to the superclass.
	 */
	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

}
