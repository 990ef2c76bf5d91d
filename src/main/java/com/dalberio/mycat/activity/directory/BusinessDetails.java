/*
 * Shows one business picked from the directory: name, address, distance, offer, information and
 * four contact buttons. The business is the one the list screen stored as selected in the
 * application-wide Category. initialUI reads it and builds the contacts array. setUI closes the
 * screen when nothing is selected, or else fills the views and enables only buttons with usable
 * contact values, so onClick receives clicks only for buttons backed by data.
 */
package com.dalberio.mycat.activity.directory;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dalberio.mycat.MyCat;
import com.dalberio.mycat.R;
import com.dalberio.mycat.model.Business;
import com.dalberio.mycat.model.Category;
import com.dalberio.mycat.widget.DogSharePref;
import com.dalberio.mycat.widget.GlobalUtil;
import com.dalberio.mycat.widget.StringFormatter;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BusinessDetails extends Activity implements View.OnClickListener {
	private Button callButton, routeButton, websiteButton, emailButton, mapButton;
	/**
	 * Call, route, email, website in that order; index i pairs with contacts[i] and with the grey
	 * icon images[i] in setUI.
	 */
	private Button[] contactButton;

	private TextView businessName, distance, businessAddress, specialOffer, information, specialOfferLabel, titleTextView;
	private Business business;
	private Category category;
	private DogSharePref dogPref;
	/**
	 * Stays null when no business is selected; setUI checks it before walking it.
	 */
	private String[] contacts;
	/**
	 * Receives the business coordinates in setUI when the business has a location.
	 */
	private List<LatLng> listOfLocation;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_directory_business_details);
		initialUI();
		setUI();
	}

	public void initialUI() {
		MyCat app = (MyCat) getApplication();
		category = app.getCategory();
		dogPref = new DogSharePref(this);
		listOfLocation = new ArrayList<LatLng>();
		business = category.getSelectedBusiness();
		businessName = (TextView) findViewById(R.id.business_name);
		distance = (TextView) findViewById(R.id.distance);
		businessAddress = (TextView) findViewById(R.id.business_address);
		specialOffer = (TextView) findViewById(R.id.special_offer);
		information = (TextView) findViewById(R.id.information);
		specialOfferLabel = (TextView) findViewById(R.id.special_offer_label);
		titleTextView = (TextView) findViewById(R.id.top_title);
		callButton = (Button) findViewById(R.id.btn_call);
		routeButton = (Button) findViewById(R.id.btn_route);
		emailButton = (Button) findViewById(R.id.btn_email);
		websiteButton = (Button) findViewById(R.id.btn_website);
		mapButton = (Button) findViewById(R.id.button_function);
		contactButton = new Button[] {callButton, routeButton, emailButton, websiteButton};

		// Contact values line up with contactButton by index
		if (business != null) {
			// The order is phone, postcode, email, website. It must match contactButton here and
			// the icon array in setUI, because they are walked together by index.
			// The route needs the business location, so without one it counts as absent.
			contacts = new String[] { business.getPhone(), business.getLocation() == null ? null : business.getPostcode(), business.getEmail(), business.getWebsite() };
		}
	}

	public void setUI() {
		// Without a selected business, for example after the process was restored, there is
		// nothing to show, so the screen closes.
		if (business == null) {
			finish();
			return;
		}
		String info = business.getExtraInformation();
		String special = business.getSpecialOffer();
		titleTextView.setText(category.getCategoryNameString());
		mapButton.setText("map");
		mapButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(BusinessDetails.this, BusinessDetailsMapActivity.class));
				
			}
		});
		
		int[] images = {R.drawable.icn_phone_disable, R.drawable.icn_route_disable, R.drawable.icn_mail_disable, R.drawable.icn_website_disable} ;
		
		if (business.getLocation() != null) {
			listOfLocation.add(new LatLng(business.getLocation().getLatitude(), business.getLocation().getLongitude()));
		}
		if (contacts != null) {
			for (int i = 0; i < contactButton.length; i++) {
				// A value counts as present only with at least two characters: null, "" or a
				// single character disables the button and shows the grey icon instead of
				// attaching the listener.
				if(contacts[i] != null && contacts[i].length() > 1){
					contactButton[i].setOnClickListener(this);
				} else {
					contactButton[i].setEnabled(false);
					contactButton[i].setCompoundDrawablesWithIntrinsicBounds(0, images[i], 0, 0);
				}
			}
		}
		// Same two-character rule as the contacts; without an offer both the text and its label
		// leave the layout.
		if (special != null && special.length() > 1) {
			specialOffer.setText(special);
		} else {
			specialOffer.setVisibility(View.GONE);
			specialOfferLabel.setVisibility(View.GONE);
		}
		// Here one character is enough; an empty or null value shows the fixed no-information
		// text.
		if (info != null && info.length() > 0) {
			information.setText(info);
		} else {
			information.setText(getString(R.string.directory_business_details_no_information));
		}
		
		businessName.setText(business.getName());
		businessAddress.setText(StringFormatter.formatAddressLine(business));
		
		if (business.getDistance() != null) {
			// Shown as given with a miles suffix, e.g. 1.2 becomes "1.2 mi."; when null the view
			// keeps its layout text.
			distance.setText(business.getDistance() + " mi.");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_call:

			GlobalUtil.call(this, business.getPhone());
			break;

		case R.id.btn_route:
			// Route runs from the location stored in preferences to the business. This button is
			// only enabled when the business has a location and a postcode of two or more
			// characters.
			GlobalUtil.showRouteOnMap(this, dogPref.getUserStoredLocation().getLatitude(), dogPref.getUserStoredLocation().getLongitude(),
			        business.getLocation());

			break;

		case R.id.btn_email:

			GlobalUtil.sendEmailByIntent(this, business.getEmail());
			break;

		case R.id.btn_website:

			GlobalUtil.visitWebsite(this, business.getWebsite());
			break;

		default:
			break;
		}
	}
}
