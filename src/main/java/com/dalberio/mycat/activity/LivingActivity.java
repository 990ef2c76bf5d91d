/*
 * Screen with three tappable sections. Two start other activities and the third opens a web page
 * through GlobalUtil. Each section gets its own anonymous click listener, set in onCreate right
 * after the views are found.
 */
package com.dalberio.mycat.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dalberio.mycat.R;
import com.dalberio.mycat.activity.wordpress.LivingWithMyCatActivity;
import com.dalberio.mycat.widget.GlobalUtil;

public class LivingActivity extends Activity {

	private RelativeLayout layoutLiving;
	private RelativeLayout layoutCattitude;
	private LinearLayout layoutRoyalCanin;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_living);
		
		layoutLiving = (RelativeLayout) findViewById(R.id.layout_living_with_cat);
		layoutCattitude = (RelativeLayout) findViewById(R.id.layout_cattitude);
		// This field holds the view with the layout_dog_plus_text id, and its listener below opens
		// the address from the royal_canin_web string resource.
		layoutRoyalCanin= (LinearLayout) findViewById(R.id.layout_dog_plus_text);
		
		layoutLiving.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(LivingActivity.this, LivingWithMyCatActivity.class));
			}
		});
		
		layoutCattitude.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(LivingActivity.this, LivingCattitudeActivity.class));				
			}
		});
		
		layoutRoyalCanin.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The address is read from a string resource at click time and handed to
				// GlobalUtil to open.
				GlobalUtil.visitWebsite(LivingActivity.this, getString(R.string.royal_canin_web));
			}
		});
		
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
}
