/*
 * Collects an email, phone, microchip number and PetLog ID, plus an optional gallery picture, and
 * sends them to PetLogApi.validateChip on a background AsyncTask. When the status is "OK", the
 * background thread stores the cat through CustomSqlHelper, writes the picture to the app's
 * external "petlog" folder under the returned row id, and marks the app as registered in the
 * "MyCat" preferences. Back on the UI thread, a "fail" status becomes field errors by matching
 * words in the server text. An "OK" status opens LostRegisterResultActivity with the cat and the
 * server text, first flagging the cat as lost in the database when the chip status is "MISSING".
 */
package com.dalberio.mycat.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.dalberio.mycat.R;
import com.dalberio.mycat.api.PetLogApi;
import com.dalberio.mycat.database.CustomSqlHelper;
import com.dalberio.mycat.model.PetLogCat;
import com.dalberio.mycat.model.ValidateChipResponse;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class LostRegisterActivity extends Activity {

	private EditText email;
	private EditText phoneEditText;
	private EditText chipNumber;
	private EditText petlogId;
	private Button submit;
	private ImageButton addImage;

	/**
	 * Thumbnail from the picker. It stays null until a picture is chosen, and then no image file
	 * is written.
	 */
	private Bitmap bitmap;

	private PetLogApi petLog = new PetLogApi();

	/**
	 * Walked in progressRegistering to find the focused field so the keyboard can be hidden.
	 */
	private EditText[] allEditTexts;

	/**
	 * Request code that onActivityResult matches to recognise the gallery pick.
	 */
	private static final int SELECT_IMAGE = 0;

	/**
	 * Length limits checked only in isAllValid and shown through the error_over_max format string.
	 */
	private static final int MAX_INPUT_MICROCHIP = 16;
	private static final int MAX_INPUT_ID = 8;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lost_register);

		// top bar right button
		submit = (Button) findViewById(R.id.button_function);
		// The shared top bar button is restyled here to act as the form's submit button.
		submit.setBackgroundResource(R.drawable.btn_top_press_states_lightgreen);
		submit.setText("submit");
		submit.setTextColor(Color.WHITE);
		submit.setVisibility(View.VISIBLE);

		email = (EditText) findViewById(R.id.lost_email);
		phoneEditText = (EditText) findViewById(R.id.lost_phone);
		chipNumber = (EditText) findViewById(R.id.lost_chipnumber);
		petlogId = (EditText) findViewById(R.id.lost_petlogid);

		allEditTexts = new EditText[] { email, phoneEditText, chipNumber,
				petlogId };

		submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				processForm();
			}
		});

		addImage = (ImageButton) findViewById(R.id.button_add_image);
		addImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				selectImageFromGallery();
			}
		});
	}

	public void selectImageFromGallery() {

		final Intent i = new Intent(Intent.ACTION_PICK,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(i, SELECT_IMAGE);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent result) {
		super.onActivityResult(requestCode, resultCode, result);
		// A cancelled pick leaves any earlier thumbnail in place.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case SELECT_IMAGE:
				final InputStream stream;
				try {
					stream = getContentResolver().openInputStream(
							result.getData());
					final Bitmap bigBitmap = BitmapFactory
							.decodeStream(stream);
					stream.close();
					
					// extractThumbnail centre-crops and scales to exactly 400x400. The full-size
					// decode is recycled right away because only the thumbnail is kept.
					bitmap = ThumbnailUtils.extractThumbnail(bigBitmap, 400, 400);
					bigBitmap.recycle();
					addImage.setImageBitmap(bitmap);
				} catch (final IOException e) {
					e.printStackTrace();
				}
				break;
			default:
			}
		}
	}

	/**
	 * Queries the DATA column for the given uri and returns the value from the first row of the
	 * cursor.
	 */
	public String getPath(Uri uri) {
		final String[] projection = { MediaStore.Images.Media.DATA };
		final Cursor cursor = getContentResolver().query(uri, projection, null,
				null, null);
		cursor.moveToFirst();
		final int column_index = cursor
				.getColumnIndex(MediaStore.Images.Media.DATA);
		final String imgPath = cursor.getString(column_index);
		cursor.close();
		return imgPath;
	}

	private void saveBitmap(long id) {
		// mkdir creates only the last folder level, under the app's external files directory.
		final File petlog = new File(getExternalFilesDir(null) + "/petlog");
		if (!petlog.exists()) {
			petlog.mkdir();
		}
		// The name is the database row id, so id 12 gives petlog/12.jpg.
		// LostRegisterResultActivity builds the same path from the cat id.
		final File file = new File(getExternalFilesDir(null) + "/petlog", id
				+ ".jpg");
		try {
			final FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();
			out.close();
		} catch (final Exception e) {
			e.printStackTrace();
		}
	}

	private void processForm() {

		// The empty checks stop at the first empty field, so only one of these errors shows.
		// Length and email checks run only once both fields are filled.
		if (petlogId.getText().toString().isEmpty()) {
			petlogId.setError(getText(R.string.error_petlog_empty));
		} else if (chipNumber.getText().toString().isEmpty()) {
			chipNumber.setError(getText(R.string.error_microchip_empty));
		} else {

			final PetLogCat cat = new PetLogCat();
			cat.setEmail(email.getText().toString());
			cat.setMobilePhone(phoneEditText.getText().toString());
			cat.setChipNumber(chipNumber.getText().toString());
			cat.setPetLogID(petlogId.getText().toString());
			// The cat starts as not lost and not premium. The background task raises premium from
			// the response, and progressRegistering sets lost.
			cat.setLostInt(0);
			cat.setPremiumInt(0);

			if (isAllValid()) {

				final AsyncRegister task = new AsyncRegister();
				task.execute(cat);
			}
		}
	}

	private boolean isAllValid() {

		// Every check runs instead of stopping at the first failure, so all bad fields get their
		// errors together. An empty email skips the pattern check entirely.
		boolean isValidForm = true;

		final String emailTxt = email.getText().toString();

		if (emailTxt.length() > 0) {
			if (!Patterns.EMAIL_ADDRESS.matcher(emailTxt).matches()) {
				email.setError(getString(R.string.error_email_not_valid));
				isValidForm = false;
			}
		}

		// A 17-character chip number exceeds the 16 limit and fails here.
		if (chipNumber.getText().toString().length() > MAX_INPUT_MICROCHIP) {
			chipNumber.setError(getString(R.string.error_over_max,
					MAX_INPUT_MICROCHIP));
			isValidForm = false;
		}
		if (petlogId.getText().toString().length() > MAX_INPUT_ID) {
			petlogId.setError(getString(R.string.error_over_max, MAX_INPUT_ID));
			isValidForm = false;
		}

		return isValidForm;
	}

	private class AsyncRegister extends
			AsyncTask<PetLogCat, Void, ValidateChipResponse> {

		/**
		 * Built with the activity as context, shown in onPreExecute and dismissed in
		 * onPostExecute.
		 */
		private final ProgressDialog progressDialog = new ProgressDialog(
				LostRegisterActivity.this);
		/**
		 * Kept on the task so the helpers called from onPostExecute can pass the updated cat on.
		 */
		private PetLogCat cat;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			progressDialog.setMessage("Please wait ...");
			progressDialog.show();
		}

		@Override
		protected ValidateChipResponse doInBackground(PetLogCat... arg0) {

			cat = arg0[0];
			// Runs off the UI thread: the network call, database insert, file write and preference
			// update all happen here.
			final ValidateChipResponse response = petLog.validateChip(
					cat.getChipNumber(), cat.getPetLogID(), cat.getEmail(),
					cat.getMobilePhone());

			if (response != null) {
				// Status is matched exactly here, while onPostExecute compares ignoring case.
				if (response.getStatus().equals("OK")) {

					final CustomSqlHelper db = new CustomSqlHelper(
							LostRegisterActivity.this);

					cat.setName(response.getAnimalName());

					// A premium value of "Y" sets the premium flag before the insert, so the
					// stored row and the preferences both see it.
					if (response.getPremium().equals("Y")) {
						cat.setPremiumInt(1);
					}

					// A returned id of 0 is treated as not stored, so the cat keeps no id and the
					// picture is not saved.
					final long id = db.addPetLogDog(cat);

					if (id != 0) {
						cat.setId((int) id);
					}

					if (id != 0) {
						if (bitmap != null) {
							saveBitmap(id);
						}
					}

					updatePreferences(cat);

				}
			}

			return response;
		}

		@Override
		protected void onPostExecute(ValidateChipResponse response) {

			progressDialog.dismiss();

			if (response != null) {

				// Any status other than "fail" or "OK" only dismisses the dialog.
				if (response.getStatus().equalsIgnoreCase("fail")) {
					checkInputFields(response);

				} else if (response.getStatus().equalsIgnoreCase("OK")) {
					progressRegistering(response);
				}

			} else {
				// A null response, such as a failed request, gives only a generic toast.
				Toast.makeText(getApplicationContext(), "An error occurred.",
						Toast.LENGTH_LONG).show();
			}
		}

		private void checkInputFields(ValidateChipResponse response) {
			// Keywords are tried in order and only the first match acts. For example, text
			// mentioning both "email" and "mobile" marks only the email field. "cannot verify"
			// goes to the result screen with no cat extra.
			if (response.getText().toString().toLowerCase().contains("email")) {
				email.setError(getText(R.string.error_email_not_valid));

			} else if (response.getText().toString().toLowerCase()
					.contains("mobile")) {
				phoneEditText.setError(getText(R.string.error_mobile_not_valid));
				
			} else if (response.getText().toString().toLowerCase()
					.contains("number is invalid")) {
				chipNumber.setError(getText(R.string.error_microchip_not_valid));
				petlogId.setError(getText(R.string.error_microchip_not_valid));
				
			} else if (response.getText().toString().toLowerCase()
					.contains("cannot verify")) {

				final Intent intent = new Intent(LostRegisterActivity.this,
						LostRegisterResultActivity.class);
				intent.putExtra("response", response.getText());
				intent.putExtra("cat is lost or stolen", true);
				startActivity(intent);
				finish();
			}
		}

		private void progressRegistering(ValidateChipResponse response) {
			final Intent intent = new Intent(LostRegisterActivity.this,
					LostRegisterResultActivity.class);

			// For a "MISSING" chip, the lost flag is written to the database and "response
			// missing" tells the result screen to ask whether the cat is still lost.
			if (response.getChipStatus().equalsIgnoreCase("MISSING")) {

				final CustomSqlHelper db = new CustomSqlHelper(
						LostRegisterActivity.this);

				cat.setLostInt(1);

				db.updatePetLogDog(cat);

				intent.putExtra("response missing", true);

				final InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

				for (final EditText edit : allEditTexts) {
					if (edit.hasFocus()) {
						imm.hideSoftInputFromWindow(edit.getWindowToken(), 0);
					}
				}
			}

			// The result screen reads this extra with getSerializable.
			intent.putExtra("cat", cat);
			intent.putExtra("response", response.getText());
			startActivity(intent);
			// Finishing removes the form from the back stack, so Back from the result screen does
			// not return to it.
			finish();
		}

	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * Premium is only ever set to true here, never cleared. commit writes synchronously on the
	 * calling thread.
	 */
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

}
