/*
 * Sub-menu with two rows, one opening OrganiserActivity and the other RemindersActivity. initialUI
 * must run before setUI, because setUI attaches this activity as click listener to the rows
 * initialUI looked up.
 */
package com.dalberio.mycat.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.dalberio.mycat.R;

public class WellMycatActivity extends Activity implements View.OnClickListener {
	
	private RelativeLayout mycatCatlog,mycatReminders;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_well_mycat);
		initialUI();
		setUI();
	}
	
	public void initialUI(){
		mycatCatlog = (RelativeLayout)findViewById(R.id.well_mycat_catlog);
		mycatReminders = (RelativeLayout)findViewById(R.id.well_mycat_reminders);
	}
	
	public void setUI(){
		mycatCatlog.setOnClickListener(this);
		mycatReminders.setOnClickListener(this);
		
	}
	
	@Override
	public void onClick(View v) {
		
		// Only the two rows registered in setUI reach here; any other id does nothing.
		switch (v.getId()){
		
			case R.id.well_mycat_catlog:
				startActivity(new Intent(WellMycatActivity.this, OrganiserActivity.class));
				break;
				
			case R.id.well_mycat_reminders:
				startActivity(new Intent(WellMycatActivity.this, RemindersActivity.class));
				break;
			
		}
	}
	
	/**
	 * Only forwards to the framework; this screen keeps no state to refresh.
	 */
	@Override
	public void onResume() {
		
		super.onResume();
		
	}  
	
	@Override
	public void onStart() {
		
		super.onStart();
		
	}  
}
