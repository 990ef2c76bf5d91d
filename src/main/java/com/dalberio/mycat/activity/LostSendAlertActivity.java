package com.dalberio.mycat.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.dalberio.mycat.R;
import com.dalberio.mycat.database.CustomSqlHelper;
import com.dalberio.mycat.model.PetLogCat;
import com.dalberio.mycat.view.PetLogCatSelector;
import com.dalberio.mycat.widget.GlobalUtil;
import com.dalberio.mycat.widget.StringFormatter;

import java.io.File;
import java.util.List;

/**
 * The alerts for one registered cat, picked in the selector: report it lost or found to Petlog,
 * email friends, share on Facebook, or unregister it from the app.
 */
public class LostSendAlertActivity extends Activity implements OnClickListener {

	private PetLogCatSelector selector;
	private TextView message;
	private View content;
	private Button lostAlert;
	private Button foundAlert;

	private CustomSqlHelper db;
	private List<PetLogCat> cats;
	private PetLogCat cat;

	/**
	 * Set by the register result screen when the owner says a chip reported missing is still
	 * lost. The first cat flagged lost is then shown first.
	 */
	private boolean isPetStillLost;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lost_send_alert);

		db = new CustomSqlHelper(this);
		isPetStillLost = getIntent().getBooleanExtra("is pet still lost", false);

		selector = (PetLogCatSelector) findViewById(R.id.selector);
		selector.hideEditButton(true);
		message = (TextView) findViewById(R.id.lost_message);
		content = findViewById(R.id.lost_content);

		lostAlert = (Button) findViewById(R.id.petlog_lost_alert);
		foundAlert = (Button) findViewById(R.id.petlog_found_alert);
		lostAlert.setOnClickListener(this);
		foundAlert.setOnClickListener(this);
		findViewById(R.id.petlog_friends).setOnClickListener(this);
		findViewById(R.id.petlog_facebook).setOnClickListener(this);
		findViewById(R.id.unregister_dog).setOnClickListener(this);

		selector.setDogSelectorListener(new PetLogCatSelector.DogSelectorListener() {
			@Override
			public void onDogSelected(PetLogCat dog, int index) {
				selectCat(dog);
			}
		});
	}

	@Override
	public void onResume() {
		// Reloaded on every return, so a lost or found flag saved by the contact screen shows.
		loadCats();
		super.onResume();
	}

	private void loadCats() {
		cats = db.getAllPetLogDogs();
		if (cats.size() == 0) {
			message.setVisibility(View.VISIBLE);
			selector.setVisibility(View.GONE);
			content.setVisibility(View.GONE);
		} else {
			message.setVisibility(View.GONE);
			selector.setVisibility(View.VISIBLE);
			content.setVisibility(View.VISIBLE);
			// Selecting a page calls selectCat through the listener.
			selector.setDogs(cats);
			if (isPetStillLost) {
				for (int i = 0; i < cats.size(); i++) {
					if (cats.get(i).isLost()) {
						selector.setSelectedIndex(i);
						break;
					}
				}
			}
		}
	}

	/**
	 * A lost cat can be reported found, any other cat reported lost.
	 */
	private void selectCat(PetLogCat dog) {
		cat = dog;
		lostAlert.setEnabled(!cat.isLost());
		foundAlert.setEnabled(cat.isLost());
	}

	@Override
	public void onClick(View v) {
		if (cat == null) {
			return;
		}
		switch (v.getId()) {
		case R.id.petlog_lost_alert:
			startContactScreen("LOST");
			break;
		case R.id.petlog_found_alert:
			startContactScreen("FOUND");
			break;
		case R.id.petlog_friends:
			GlobalUtil.sendRecommendEmail(this, getString(R.string.lost_friends_subject),
					StringFormatter.formatEmailBody(this, cat.getName()), false);
			break;
		case R.id.petlog_facebook:
			Intent intent = new Intent(this, FacebookActivity.class);
			intent.putExtra("cat", cat);
			startActivity(intent);
			break;
		case R.id.unregister_dog:
			unregister();
			break;
		}
	}

	private void startContactScreen(String task) {
		Intent intent = new Intent(this, LostSendAlertContactActivity.class);
		intent.putExtra("task", task);
		intent.putExtra("cat", cat);
		startActivity(intent);
	}

	/**
	 * Removes the cat and its photo from the app; Petlog's record is left as it is. Without any
	 * cat left the app no longer counts as registered, and without a premium cat left no longer
	 * as premium.
	 */
	private void unregister() {
		db.deletePetLogDog(cat);
		new File(getExternalFilesDir(null) + "/petlog", cat.getId() + ".jpg").delete();
		cat = null;
		List<PetLogCat> left = db.getAllPetLogDogs();
		boolean premium = false;
		for (PetLogCat kept : left) {
			premium = premium || kept.isPremium();
		}
		SharedPreferences.Editor editor = getSharedPreferences("MyCat", 0).edit();
		editor.putBoolean("premium", premium);
		if (left.size() == 0) {
			editor.putBoolean("registered", false);
		}
		editor.commit();
		loadCats();
	}

}
