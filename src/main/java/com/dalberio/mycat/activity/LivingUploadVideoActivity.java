/*
 * Collects an email address, a first name and a last name for a video whose file path arrives in
 * the starting intent, then uploads them in the background. Tapping the button packs the three
 * fields and the path into a four-element array for UploadVideoTask. The task shows a progress
 * dialog and calls UploadVideoApi. Back on the main thread it either shows the parsed response and
 * closes the screen, or shows an error toast.
 */
package com.dalberio.mycat.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.dalberio.mycat.R;
import com.dalberio.mycat.api.UploadVideoApi;
import com.dalberio.mycat.widget.GlobalUtil;

public class LivingUploadVideoActivity extends Activity {

	private Button uploadVideoButton;

	private EditText email;
	private EditText firstName;
	private EditText lastName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_living_upload_video);
		initialUI();
	}

	public void initialUI() {
		// Read once and captured by the click listener; it is null if the starting intent carries
		// no such extra.
		final String videoPathString = getIntent().getStringExtra(getString(R.string.intent_wordpress_selected_video_path));
		uploadVideoButton = (Button) findViewById(R.id.upload_video_button);
		email = (EditText) findViewById(R.id.upload_video_email);
		firstName = (EditText) findViewById(R.id.upload_video_first);
		lastName = (EditText) findViewById(R.id.upload_video_last);
		uploadVideoButton.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The order is email, first name, last name, path, and UploadVideoApi.uploadVideo
				// receives the array in exactly this order.
				String[] information = { email.getText().toString(), firstName.getText().toString(), lastName.getText().toString(), videoPathString };
				if (information != null && information.length == 4) {
					new UploadVideoTask(LivingUploadVideoActivity.this).execute(information);
				} else {
					GlobalUtil.startSingleDialog(LivingUploadVideoActivity.this, "", getString(R.string.error_fail_upload_video));
				}
			}
		});
	}

	private class UploadVideoTask extends AsyncTask<String[], Void, String> {

		private Activity activity;
		private ProgressDialog dialog;

		public UploadVideoTask(Activity activity) {
			this.activity = activity;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = new ProgressDialog(LivingUploadVideoActivity.this);
			dialog.setMessage(activity.getString(R.string.dialog_info_uploading));
			dialog.show();
		}

		@Override
		protected String doInBackground(String[]... prams) {
			UploadVideoApi api = new UploadVideoApi();
			try {
				// prams[0] is the single array given to execute. A thrown exception returns null,
				// which onPostExecute reports as an error. Otherwise parseResponse is read from
				// the same api instance after the upload.
				api.uploadVideo(prams[0]);
			} catch (Exception e) {
				return null;
			}
			return api.parseResponse();
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			dialog.dismiss();
			// A non-null result is shown and the screen finishes, returning to the previous one;
			// on null the form stays open so the user can retry.
			if (result != null) {
				Toast.makeText(activity, result, Toast.LENGTH_SHORT).show();
				finish();
			} else {
				Toast.makeText(activity, "Error, please try again", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
