/*
 * Shows the result of the chip check started in LostRegisterActivity, reading the extras "cat is
 * lost or stolen", "cat", "response" and "response missing". In the lost-or-stolen case it shows
 * the server text, offers a phone call, and sends the done button to LostPetlogAlertActivity.
 * Otherwise it shows the stored cat's name, saved picture and server text, and colours the screen
 * purple or light green through a Handler depending on premium. In that case done opens
 * LostSendAlertActivity. A "MISSING" chip first raises a dialog whose answer either tags that
 * intent or jumps to the found flow.
 */
package com.dalberio.mycat.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalberio.mycat.R;
import com.dalberio.mycat.model.PetLogCat;
import com.dalberio.mycat.view.Topbar;
import com.dalberio.mycat.widget.GlobalUtil;

import java.io.File;

public class LostRegisterResultActivity extends Activity {

	private TextView serverResponse;
	private TextView dogName;
	private ImageView dogImage;
	private Button done;
	private Button upgrade;

	private PetLogCat cat;
	private String response;

	/**
	 * Message codes for handler. Their values only need to differ.
	 */
	private static final int PURPLE = 0;
	private static final int GREEN = 2;

	private boolean isLostDog;
	private boolean isMissingDog;

	/**
	 * Built up front so the missing dialog's Yes button can add an extra before done starts it.
	 */
	private Intent lostIntent;

	private Topbar topbar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lost_result);

		lostIntent = new Intent(this, LostSendAlertActivity.class);

		dogImage = (ImageView) findViewById(R.id.image_dog);
		dogName = (TextView) findViewById(R.id.dog_name);
		serverResponse = (TextView) findViewById(R.id.server_response);
		topbar = (Topbar) findViewById(R.id.topbar);

		done = (Button) findViewById(R.id.button_function);
		done.setText("done");
		done.setTextColor(Color.WHITE);
		upgrade = (Button) findViewById(R.id.button_upgrade);

		isLostDog = getIntent().getBooleanExtra("cat is lost or stolen", false);
		// The "cannot verify" path sends no cat extra, so cat is null there.
		cat = (PetLogCat) getIntent().getExtras().getSerializable("cat");
		response = getIntent().getExtras().getString("response");
		isMissingDog = getIntent().getBooleanExtra("response missing", false);

		if (isLostDog) {

			upgrade.setText(R.string.lost_petlog_call_petlog);
			serverResponse.setText(response);

			upgrade.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					GlobalUtil.call(
							LostRegisterResultActivity.this,
							getString(R.string.lost_petlog_call_petlog_number));
				}
			});

			done.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					startActivity(new Intent(LostRegisterResultActivity.this,
							LostPetlogAlertActivity.class));
					finish();
				}
			});

		} else {
			upgrade.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					GlobalUtil.visitWebsite(LostRegisterResultActivity.this,
							getString(R.string.petlog_upgrade_web));
				}
			});

			// Without both extras the screen finishes, although the done listener below is still
			// attached.
			if ((cat != null) && (response != null)) {

				if (isMissingDog) {
					// Shown before populateData. It is not cancelable, so the user must answer Yes
					// or No.
					missingDialog(cat.getName());
				}

				populateData();

			} else {
				finish();
			}

			done.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					startActivity(lostIntent);
					finish();
				}
			});

		}

	}

	private void populateData() {

		dogName.setText(cat.getName());

		// Same path saveBitmap writes, keyed by the database id. With no saved picture, the image
		// view keeps its layout default.
		final File destFile = new File(getExternalFilesDir(null) + "/petlog",
				cat.getId() + ".jpg");
		if (destFile.exists()) {
			final Bitmap bitmap = BitmapFactory
					.decodeFile(destFile.getAbsolutePath());
			dogImage.setImageBitmap(bitmap);
		}

		serverResponse.setText(response);

		// Premium cats get purple with an update action replacing the website upgrade. Others get
		// light green and keep the upgrade link.
		if (cat.isPremium()) {
			handler.sendEmptyMessage(PURPLE);
		} else {
			handler.sendEmptyMessage(GREEN);
		}

	}

	/**
	 * Created on the main thread, so the colour messages run there after onCreate returns.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {

			case PURPLE:

				topbar.setBackgroundColor(getResources().getColor(
						R.color.top_bar_purple));

				done.setBackgroundResource(R.drawable.btn_top_press_states_red);

				upgrade.setText(R.string.lost_petlog_update);

				upgrade.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						startActivity(new Intent(
								LostRegisterResultActivity.this,
								LostUpdateActivity.class));
						finish();
					}
				});

				break;

			case GREEN:
				topbar.setBackgroundColor(getResources().getColor(
						R.color.top_bar_light_green));

				done.setBackgroundResource(R.drawable.btn_top_press_states_lightgreen);
				
				break;

			default:
				break;
			}
		}
	};

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onBackPressed() {

		// Repeats the registration preferences when leaving with Back.
		if (cat != null) {
			updatePreferences(cat);
		}

		super.onBackPressed();
	}

	private void updatePreferences(PetLogCat cat) {

		final SharedPreferences settings = getSharedPreferences("MyCat",
				Context.MODE_PRIVATE);
		final SharedPreferences.Editor editor = settings.edit();

		editor.putBoolean("registered", true);

		if (cat.isPremium()) {
			editor.putBoolean("premium", true);
		}

		editor.commit();
	}

	private void missingDialog(String petName) {

		final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
				this);
		alertDialogBuilder
				.setMessage(getString(R.string.error_missing_pet, petName))
				.setCancelable(false)
				.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						// The flag is carried only if done is pressed later, because lostIntent is
						// started from the done listener.
						lostIntent.putExtra("is pet still lost", true);
						dialog.dismiss();
					}
				})
				.setNegativeButton("No", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						// No opens the found flow with task "FOUND" instead of the alert screen.
						final Intent foundIntent = new Intent(
								LostRegisterResultActivity.this,
								LostSendAlertContactActivity.class);
						foundIntent.putExtra("task", "FOUND");
						foundIntent.putExtra("cat", cat);
						startActivity(foundIntent);
						finish();
					}
				});

		alertDialogBuilder.create().show();
	}

}
