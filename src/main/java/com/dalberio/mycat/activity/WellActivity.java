/*
 * Shows a menu whose two rows open WellMycatActivity or WellCatCareActivity, plus a partner advert
 * row that alternates between two partners each time the screen is created. initialUI reads the
 * advert choice from DogSharePref once into isTracerAdvert. setUI then stores the opposite value
 * for the next visit, while onClick keeps using the value read at start, so the site opened
 * matches the advert shown.
 */
package com.dalberio.mycat.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalberio.mycat.R;
import com.dalberio.mycat.activity.wordpress.WellCatCareActivity;
import com.dalberio.mycat.widget.DogSharePref;
import com.dalberio.mycat.widget.GlobalUtil;

public class WellActivity extends Activity implements View.OnClickListener{
	private RelativeLayout reminderLayout, catCareLayout;
	private LinearLayout advertLayout;
	private DogSharePref dogSharePref;
	/**
	 * The advert for this visit, as stored by the previous visit; setUI changes only the stored
	 * value, not this field.
	 */
	private boolean isTracerAdvert;
	private ImageView advertImage;
	private TextView advertText;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_well);
		initialUI();
		setUI();
	}
	
	public void initialUI(){
		reminderLayout = (RelativeLayout)findViewById(R.id.layout_well_mycat);
		catCareLayout = (RelativeLayout)findViewById(R.id.layout_well_cat_care);
		advertLayout = (LinearLayout)findViewById(R.id.layout_dog_plus_text);
		advertText = (TextView)findViewById(R.id.dog_plus_text);
		advertImage = (ImageView)findViewById(R.id.dog_plus_advert);
		dogSharePref = new DogSharePref(this);
		
		isTracerAdvert = dogSharePref.isTracerAdvert();
	}
	
	public void setUI(){
		reminderLayout.setOnClickListener(this);
		catCareLayout.setOnClickListener(this);
		advertLayout.setOnClickListener(this);
		
		// Alternate between the two partner adverts on each visit
		if(isTracerAdvert){
			advertText.setText(R.string.keeping_mycat_well_advert);
			advertImage.setImageDrawable(getResources().getDrawable(R.drawable.icn_partner_tracer));
			// Example: stored true shows this advert and writes false, so the next creation shows
			// the other partner while this field stays true for onClick.
			dogSharePref.setTracerAdvert(false);
		} else {
			advertText.setText(R.string.well_mycat_jungle_advert);
			advertImage.setImageDrawable(getResources().getDrawable(R.drawable.icn_partner_jungle));
			dogSharePref.setTracerAdvert(true);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_dog_plus_text:
			// Same flag as setUI used, so the link opened belongs to the partner whose text and
			// image are on screen.
			if(isTracerAdvert){
				GlobalUtil.visitWebsite(this, getString(R.string.tracer_web));
			} else {
				GlobalUtil.visitWebsite(this, getString(R.string.jungle_web));
			}
			
			break;	
		case R.id.layout_well_mycat:
			startActivity(new Intent(WellActivity.this, WellMycatActivity.class));
			break;
		case R.id.layout_well_cat_care:
			startActivity(new Intent(WellActivity.this, WellCatCareActivity.class));
			break;	
		default:
			break;
		}
	}

}
