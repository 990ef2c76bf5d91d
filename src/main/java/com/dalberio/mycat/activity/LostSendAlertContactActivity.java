/*
 * Collects a contact name, number and message for one cat, and on send builds the alert on the
 * main thread with the phone's last location. The alert is then posted on a background task, which
 * also writes the cat's new lost flag to the database when Petlog accepts it. The result dialog
 * shows Petlog's own text and closes the form only after a successful send.
 */
package com.dalberio.mycat.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.dalberio.mycat.R;
import com.dalberio.mycat.api.PetLogApi;
import com.dalberio.mycat.database.CustomSqlHelper;
import com.dalberio.mycat.model.LostPetAlert;
import com.dalberio.mycat.model.PetLogCat;
import com.dalberio.mycat.widget.GPSTracker;

/**
 * The contact details of a lost or found alert ("task" is "LOST" or "FOUND") for the cat under
 * "cat". The alert goes to Petlog with the phone's last known location; once Petlog takes it the
 * cat's lost flag is saved, 1 after LOST and 0 after FOUND.
 */
public class LostSendAlertContactActivity extends Activity {

	private EditText contactName;
	private EditText contactNumber;
	private EditText message;

	private PetLogCat cat;
	private String task;

	/**
	 * Every press of send starts a new task that uses this same instance, so the text read after a
	 * send is the last answer it received.
	 */
	private PetLogApi petLog = new PetLogApi();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lost_send_alert_contacts);

		task = getIntent().getStringExtra("task");
		cat = (PetLogCat) getIntent().getSerializableExtra("cat");

		contactName = (EditText) findViewById(R.id.lost_contact_name);
		contactNumber = (EditText) findViewById(R.id.lost_contact_number);
		message = (EditText) findViewById(R.id.lost_message);

		Button send = (Button) findViewById(R.id.button_sendalert);
		send.setText("FOUND".equals(task) ? R.string.lost_send_alert_found : R.string.lost_send_alert_lost);
		send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// buildAlert reads the fields and the location here on the main thread, before the
				// task starts.
				new AsyncSendAlert().execute(buildAlert());
			}
		});
	}

	private LostPetAlert buildAlert() {
		LostPetAlert alert = new LostPetAlert();
		alert.setChipNumber(cat.getChipNumber());
		alert.setPetLogId(cat.getPetLogID());
		alert.setContactName(contactName.getText().toString());
		alert.setContactNumber(contactNumber.getText().toString());
		// The contact number is also sent as the temporary telephone number.
		alert.setTempTelNo(contactNumber.getText().toString());
		alert.setComments(message.getText().toString());

		// Without a location fix the alert goes without coordinates.
		Location location = new GPSTracker(this).getLocation();
		if (location != null) {
			alert.setGPSLatitude(String.valueOf(location.getLatitude()));
			alert.setGPSLongitude(String.valueOf(location.getLongitude()));
			// For example, latitude 51.5 and longitude -0.12 give the location text "51.5,-0.12".
			alert.setLocationText(location.getLatitude() + "," + location.getLongitude());
		}
		return alert;
	}

	private class AsyncSendAlert extends AsyncTask<LostPetAlert, Void, Boolean> {

		private final ProgressDialog progressDialog = new ProgressDialog(LostSendAlertContactActivity.this);

		@Override
		protected void onPreExecute() {
			progressDialog.setMessage("Please wait ...");
			progressDialog.show();
		}

		@Override
		protected Boolean doInBackground(LostPetAlert... alerts) {
			// sendAlert blocks on the network, which is why it runs here and not on the main
			// thread.
			boolean sent = petLog.sendAlert(task, alerts[0]);
			if (sent) {
				cat.setLostInt("LOST".equals(task) ? 1 : 0);
				// The cat is written to the database here, so LostSendAlertActivity shows the new
				// flag when it reloads its cats in onResume.
				new CustomSqlHelper(LostSendAlertContactActivity.this).updatePetLogDog(cat);
			}
			return sent;
		}

		@Override
		protected void onPostExecute(final Boolean sent) {
			progressDialog.dismiss();
			// This is null when no answer came, for example after a network failure, so a generic
			// message is shown instead.
			String text = petLog.getResponseText();
			new AlertDialog.Builder(LostSendAlertContactActivity.this)
					.setMessage(text != null ? text : "An error occurred.")
					.setCancelable(false)
					.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int id) {
							dialog.dismiss();
							// A sent alert closes the form; after a refusal it stays to be corrected.
							if (sent) {
								finish();
							}
						}
					}).show();
		}
	}

}
