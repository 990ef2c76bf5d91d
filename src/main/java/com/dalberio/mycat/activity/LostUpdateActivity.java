/*
 * Checks the premium flag and the stored cats once at creation, then shows one of three contents.
 * When the form shows, the selector's listener calls selectCat, which clears and locks the fields
 * and starts AsyncFetch. AsyncFetch fills each field from Petlog's answer by its KEYS index. Save
 * starts AsyncUpdate, which sends the field texts under the same KEYS. The cat field is shared
 * state, and a fetch answer is applied only while its cat is still the one selected.
 */
package com.dalberio.mycat.activity;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dalberio.mycat.R;
import com.dalberio.mycat.api.PetLogApi;
import com.dalberio.mycat.database.CustomSqlHelper;
import com.dalberio.mycat.model.PetLogCat;
import com.dalberio.mycat.view.PetLogCatSelector;
import com.dalberio.mycat.widget.GlobalUtil;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Updates the owner's details that Petlog keeps for a registered cat. This is a premium feature:
 * without the "premium" flag of the "MyCat" preferences the screen only offers the upgrade.
 */
public class LostUpdateActivity extends Activity {

	/**
	 * Petlog's names of the owner's details, in the order of FIELDS.
	 */
	private static final String[] KEYS = { "Title", "Addr1", "Addr2", "Addr3", "Addr4", "County", "Postcode", "Country",
			"EmailAddress", "TelMobile", "TelDay", "TelEvening", "TelEmergency" };
	/**
	 * FIELDS[i] is the edit text for KEYS[i], so the two arrays must keep the same length and
	 * order; for example, index 6 pairs "Postcode" with lost_update_postcode.
	 */
	private static final int[] FIELDS = { R.id.lost_update_title, R.id.lost_update_addr1, R.id.lost_update_addr2,
			R.id.lost_update_addr3, R.id.lost_update_addr4, R.id.lost_update_county, R.id.lost_update_postcode,
			R.id.lost_update_country, R.id.lost_update_emailaddress, R.id.lost_update_telmobile, R.id.lost_update_telday,
			R.id.lost_update_televening, R.id.lost_update_telemergency };

	private EditText[] fields = new EditText[FIELDS.length];
	private PetLogCatSelector selector;
	private TextView petlogId;
	private TextView chipNumber;
	private TextView connecting;
	/**
	 * The layout's original connecting text is kept here so that selectCat can restore it after an
	 * error message has replaced it.
	 */
	private CharSequence connectingText;
	private Button save;

	private PetLogCat cat;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lost_update);

		View blankContent = findViewById(R.id.lost_update_blank_content);
		View normalContent = findViewById(R.id.lost_update_normal_content);
		View premiumContent = findViewById(R.id.lost_update_premium_content);

		selector = (PetLogCatSelector) findViewById(R.id.selector);
		selector.hideEditButton(true);
		petlogId = (TextView) findViewById(R.id.lost_petlogid);
		chipNumber = (TextView) findViewById(R.id.lost_chipnumber);
		connecting = (TextView) findViewById(R.id.lost_update_connecting);
		connectingText = connecting.getText();
		for (int i = 0; i < FIELDS.length; i++) {
			fields[i] = (EditText) findViewById(FIELDS[i]);
		}

		save = (Button) findViewById(R.id.button_function);
		save.setText("save");
		save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The cat stays null until the selector picks one; until then, save does nothing.
				if (cat != null) {
					new AsyncUpdate().execute(cat);
				}
			}
		});

		findViewById(R.id.button_upgrade).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GlobalUtil.visitWebsite(LostUpdateActivity.this, getString(R.string.petlog_upgrade_web));
			}
		});

		selector.setDogSelectorListener(new PetLogCatSelector.DogSelectorListener() {
			@Override
			public void onDogSelected(PetLogCat dog, int index) {
				selectCat(dog);
			}
		});

		boolean premium = getSharedPreferences("MyCat", 0).getBoolean("premium", false);
		List<PetLogCat> cats = new CustomSqlHelper(this).getAllPetLogDogs();

		// Exactly one of the three contents shows: the upgrade, the no-cat message or the form.
		normalContent.setVisibility(premium ? View.GONE : View.VISIBLE);
		// A premium owner with no cats sees only the blank content, while a non-premium owner sees
		// the upgrade content whatever the cat count.
		blankContent.setVisibility(premium && cats.size() == 0 ? View.VISIBLE : View.GONE);
		premiumContent.setVisibility(premium && cats.size() > 0 ? View.VISIBLE : View.GONE);
		save.setVisibility(premium && cats.size() > 0 ? View.VISIBLE : View.GONE);

		if (premium && cats.size() > 0) {
			// The first cat is selected, and fetched, through the listener.
			selector.setDogs(cats);
		}
	}

	/**
	 * Shows the cat's ids and fetches its owner's details. The same cat picked again is not
	 * fetched again, so edits in progress stay.
	 */
	private void selectCat(PetLogCat dog) {
		// The check compares references, so only the very same object counts as picked again.
		if (dog == cat) {
			return;
		}
		cat = dog;
		petlogId.setText(cat.getPetLogID());
		chipNumber.setText(cat.getChipNumber());
		for (EditText field : fields) {
			field.setText("");
			// The fields stay locked until this cat's details arrive, so no typing can be lost
			// when they are filled.
			field.setEnabled(false);
		}
		connecting.setText(connectingText);
		connecting.setVisibility(View.VISIBLE);
		new AsyncFetch().execute(cat);
	}

	private class AsyncFetch extends AsyncTask<PetLogCat, Void, Map<String, String>> {

		/**
		 * Each task has its own PetLogApi, so the response text of one request cannot be mixed
		 * with another's.
		 */
		private PetLogApi petLog = new PetLogApi();
		private PetLogCat fetched;

		@Override
		protected Map<String, String> doInBackground(PetLogCat... cats) {
			// The cat is recorded here so that onPostExecute can compare it with the cat selected
			// when the answer arrives.
			fetched = cats[0];
			return petLog.getOwnerDetails(fetched.getChipNumber(), fetched.getPetLogID());
		}

		@Override
		protected void onPostExecute(Map<String, String> details) {
			// An answer for a cat no longer picked is dropped.
			if (fetched != cat) {
				return;
			}
			if (details == null) {
				String text = petLog.getResponseText();
				// On a refusal or no answer, the fields stay empty and locked, and the message
				// takes the place of the connecting text.
				connecting.setText(text != null ? text : "An error occurred.");
				return;
			}
			connecting.setVisibility(View.GONE);
			for (int i = 0; i < KEYS.length; i++) {
				String value = details.get(KEYS[i]);
				// A key missing from Petlog's answer leaves its field empty instead of showing
				// "null".
				fields[i].setText(value != null ? value : "");
				fields[i].setEnabled(true);
			}
		}
	}

	private class AsyncUpdate extends AsyncTask<PetLogCat, Void, Boolean> {

		private PetLogApi petLog = new PetLogApi();
		/**
		 * A LinkedHashMap keeps the details in KEYS order.
		 */
		private Map<String, String> details = new LinkedHashMap<String, String>();

		@Override
		protected void onPreExecute() {
			// The field texts are read here on the main thread, before doInBackground runs,
			// because views must not be touched off the main thread.
			for (int i = 0; i < KEYS.length; i++) {
				details.put(KEYS[i], fields[i].getText().toString());
			}
		}

		@Override
		protected Boolean doInBackground(PetLogCat... cats) {
			return petLog.updateOwnerDetails(cats[0].getChipNumber(), cats[0].getPetLogID(), details);
		}

		@Override
		protected void onPostExecute(Boolean saved) {
			// Petlog's answer text is shown whether or not the save succeeded, or a generic
			// message when no answer came.
			String text = petLog.getResponseText();
			Toast.makeText(LostUpdateActivity.this, text != null ? text : "An error occurred.", Toast.LENGTH_LONG).show();
		}
	}

}
