/*
 * Collects a business recommendation from a form and sends it as an email. The fields are read
 * only when submit is tapped, while the check box keeps isBusiness up to date as it is clicked.
 * Both go to StringFormatter.formatEmailBody, and GlobalUtil.sendRecommendEmail sends the result
 * with a fixed subject.
 */
package com.dalberio.mycat.activity.directory;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import com.dalberio.mycat.R;
import com.dalberio.mycat.widget.GlobalUtil;
import com.dalberio.mycat.widget.StringFormatter;

public class RecommendActivity extends Activity {
	private EditText businessName, businessTown, businessemail, businessPhone;
	private CheckBox checkBox;
	private Spinner categorySpinner;
	private Button submitButton;
	private String businessNameString, businessCategoryString,
			businessTownString, businessEmailString, businessPhoneString,
			emailBodyString;
	/**
	 * This is true until the check box is first clicked, whatever checked state the layout gives
	 * the box.
	 */
	private boolean isBusiness = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recommend);
		initialUI();
		setUI();
	}

	public void initialUI() {
		businessName = (EditText) findViewById(R.id.place_name);
		categorySpinner = (Spinner) findViewById(R.id.category_spinner);
		businessTown = (EditText) findViewById(R.id.business_town);
		businessemail = (EditText) findViewById(R.id.business_email);
		businessPhone = (EditText) findViewById(R.id.business_phone);
		submitButton = (Button) findViewById(R.id.button_function);
		checkBox = (CheckBox) findViewById(R.id.checkBusinessOwner);

	}

	public void setUI() {
		categorySpinner
				.setOnItemSelectedListener(new CategoryOnItemSelectedListener());
		checkBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The state read here is the one after the click has toggled the box.
				if (((CheckBox) v).isChecked()) {
					isBusiness = true;
				} else {
					isBusiness = false;
				}
			}
		});
		submitButton.setText(getString(R.string.recommend_submit));
		submitButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				businessNameString = businessName.getText().toString();
				// The category is taken from the spinner's current item at submit time, so the
				// spinner listener does not need to track selections.
				businessCategoryString = categorySpinner.getSelectedItem()
						.toString();
				businessTownString = businessTown.getText().toString();
				businessEmailString = businessemail.getText().toString();
				businessPhoneString = businessPhone.getText().toString();
				// The values are passed by position in this order: name, town, email, phone,
				// category, together with the isBusiness flag.
				emailBodyString = StringFormatter.formatEmailBody(
						RecommendActivity.this, new String[] {
								businessNameString, businessTownString,
								businessEmailString, businessPhoneString,
								businessCategoryString }, isBusiness);
				GlobalUtil
						.sendRecommendEmail(
								RecommendActivity.this,
								getString(R.string.recommend_email_subject),
								emailBodyString, true);
			}
		});

	}

	// spinner for category
	private class CategoryOnItemSelectedListener implements
			AdapterView.OnItemSelectedListener {
		/**
		 * Selection changes are ignored, because the value is read on submit.
		 */
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int pos,
				long id) {
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	}
}
