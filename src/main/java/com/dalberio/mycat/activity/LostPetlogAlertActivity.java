/*
 * Shows Petlog lost-cat alert options whose labels, enabled buttons, image and top bar colour
 * follow two flags, "premium" and "registered", in the "MyCat" shared preferences.
 * checkPreferences reads these flags in onCreate, onStart and onResume. In onCreate, a background
 * thread also walks the locally stored PetLogCat records and asks PetLogApi about each non-premium
 * chip. On a "Y" premium answer, or for a cat already marked premium, it writes the premium flag
 * and messages the handler, which switches the screen to its premium look on the main thread.
 */
package com.dalberio.mycat.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;

import com.dalberio.mycat.R;
import com.dalberio.mycat.activity.wordpress.LostPostContentActivity;
import com.dalberio.mycat.api.PetLogApi;
import com.dalberio.mycat.database.CustomSqlHelper;
import com.dalberio.mycat.model.LookupChipResponse;
import com.dalberio.mycat.model.PetLogCat;
import com.dalberio.mycat.view.Topbar;

import java.util.List;

public class LostPetlogAlertActivity extends Activity implements OnClickListener {

	private Button petlogFeature;
	private Button petlogRegister;
	private Button petlogUpdate;
	private Button petlogSendAlert;
	private ImageView lostDogImage;
	private Topbar topbar;

	/**
	 * Cached copy of the preference; updatePreferencesAndTopBar checks it so the flag is written
	 * and the handler messaged only while it is still false.
	 */
	private boolean premium = false;
	private boolean register;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lost_alert);
		initialUI();
		setUI();
		checkPreferences();
		synchoniseLocalDataWithServer();
	}

	public void initialUI() {
		petlogFeature = (Button) findViewById(R.id.petlog_feature);
		petlogRegister = (Button) findViewById(R.id.petlog_register);
		petlogUpdate = (Button) findViewById(R.id.petlog_update);
		petlogSendAlert = (Button) findViewById(R.id.petlog_send);
		topbar = (Topbar) findViewById(R.id.topbar);
		lostDogImage = (ImageView) findViewById(R.id.lost_dog_image);
	}

	public void setUI() {
		petlogFeature.setOnClickListener(this);
		petlogRegister.setOnClickListener(this);
		petlogUpdate.setOnClickListener(this);
		petlogSendAlert.setOnClickListener(this);
	}

	private void checkPreferences() {
		SharedPreferences settings = getSharedPreferences("MyCat", 0);
		premium = settings.getBoolean("premium", false);
		register = settings.getBoolean("registered", false);
		// The handler message runs after this method returns, so the purple bar and premium image
		// it sets replace the green bar and image chosen below. A user who is both premium and
		// registered therefore ends with the premium look.
		if (premium) {
			handler.sendEmptyMessage(0);
			petlogUpdate.setText(getResources().getString(R.string.lost_petlog_update));
		} else {
			petlogUpdate.setText(getResources().getString(R.string.lost_upgrade));
		}

		// Update and send-alert stay disabled until the registered flag is true.
		if (register) {
			petlogRegister.setText(getResources().getString(R.string.lost_petlog_register_anothercat));
			petlogUpdate.setEnabled(true);
			petlogSendAlert.setEnabled(true);
			lostDogImage.setImageDrawable(getResources().getDrawable(R.drawable.bg_lostcatalert_register));
			topbar.setBackgroundColor(getResources().getColor(R.color.top_bar_light_green));
		} else {
			petlogUpdate.setEnabled(false);
			petlogSendAlert.setEnabled(false);
			lostDogImage.setImageDrawable(getResources().getDrawable(R.drawable.bg_lostcatalert_basic));
			topbar.setBackgroundColor(getResources().getColor(R.color.top_bar_light_green));
			petlogRegister.setText(R.string.lost_petlog_register);
		}
	}

	/**
	 * Called from the sync thread. It writes the flag with commit and leaves all view changes to
	 * the handler.
	 */
	private void updatePreferencesAndTopBar() {
		/**
		 * Set preferences if not yet set.
		 */
		if (!premium) {
			handler.sendEmptyMessage(0);
			SharedPreferences settings = getSharedPreferences("MyCat", 0);
			SharedPreferences.Editor editor = settings.edit();
			editor.putBoolean("premium", true);
			editor.commit();
			premium = true;
		}
	}

	/**
	 * Created during activity construction on the main thread, so handleMessage runs there even
	 * when sendEmptyMessage is called from the sync thread; the message's contents are ignored.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			petlogUpdate.setText(getResources().getString(R.string.lost_petlog_update));
			topbar.setBackgroundColor(getResources().getColor(R.color.top_bar_purple));
			lostDogImage.setImageDrawable(getResources().getDrawable(R.drawable.bg_lostcatalert_premium));
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.petlog_feature:
			Intent intent = new Intent(LostPetlogAlertActivity.this, LostPostContentActivity.class);
			// The how-to post differs for premium and basic users; unlike the other buttons, this
			// one also finishes this screen.
			if (premium) {
				intent.putExtra(getString(R.string.intent_wordpress_is_from_how_to_premium), "lost-cat-alert_how_to_use_premium");
			} else {
				intent.putExtra(getString(R.string.intent_wordpress_is_from_how_to), "lost-cat-alert_how_to_use_basic");
			}
			startActivity(intent);
			finish();
			break;
		case R.id.petlog_register:
			startActivity(new Intent(LostPetlogAlertActivity.this, LostRegisterActivity.class));
			break;
		case R.id.petlog_update:
			startActivity(new Intent(LostPetlogAlertActivity.this, LostUpdateActivity.class));
			break;
		case R.id.petlog_send:
			startActivity(new Intent(LostPetlogAlertActivity.this, LostSendAlertActivity.class));
			break;
		}
	}

	@Override
	public void onResume() {
		// Rereading the flags here shows any changes made while another screen, such as
		// registration or update, was in front.
		checkPreferences();
		super.onResume();
	}

	@Override
	public void onStart() {
		checkPreferences();
		super.onStart();
	}

	private void synchoniseLocalDataWithServer() {
		try {
			// The try block covers only creating and starting the thread; exceptions inside run
			// are not caught by it.
			new Thread(new Runnable() {
				@Override
				public void run() {
					CustomSqlHelper db = new CustomSqlHelper(LostPetlogAlertActivity.this);
					List<PetLogCat> cats = db.getAllPetLogDogs();
					for (PetLogCat cat : cats) {
						if (!cat.isPremium()) {
							PetLogApi petlog = new PetLogApi();
							LookupChipResponse response = petlog.lookupChip(cat.getChipNumber());
							// A null response skips the cat. A "Y" answer stores premium as 1 in
							// the database, so on a later sync that cat takes the else branch
							// without a lookup.
							if (response != null && response.getPremium().equals("Y")) {
								updatePreferencesAndTopBar();
								cat.setPremiumInt(1);
								db.updatePetLogDog(cat);
							}
						} else {
							updatePreferencesAndTopBar();
						}
					}
				}
			}).start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
