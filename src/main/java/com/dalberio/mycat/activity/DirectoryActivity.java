/*
 * Menu screen with three tappable rows. Two rows open other activities and the third opens a web
 * page through GlobalUtil. initialUI finds the rows and registers this activity as their shared
 * click listener. onClick then picks the action from the clicked view's id.
 */
package com.dalberio.mycat.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dalberio.mycat.R;
import com.dalberio.mycat.activity.directory.CategoryListActivity;
import com.dalberio.mycat.activity.directory.RecommendActivity;
import com.dalberio.mycat.widget.GlobalUtil;

public class DirectoryActivity extends Activity implements View.OnClickListener {

	private RelativeLayout layoutRecommend;
	private RelativeLayout layoutCategories;
	private LinearLayout layoutPurina;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_directory);
		
		initialUI();
		setUI();
	}
	
	public void initialUI() {
		layoutRecommend = (RelativeLayout) findViewById(R.id.layout_recommend);
		layoutCategories = (RelativeLayout) findViewById(R.id.layout_categories);
		layoutPurina = (LinearLayout) findViewById(R.id.layout_purina);
		
		layoutRecommend.setOnClickListener(this);
		layoutCategories.setOnClickListener(this);
		layoutPurina.setOnClickListener(this);
	}
	
	public void setUI() {
		
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		// Only the three rows registered in initialUI call this method, and any id not listed
		// falls through with no action.
		switch(v.getId()) {
		case R.id.layout_recommend:
			startActivity(new Intent(this, RecommendActivity.class));
			break;
		case R.id.layout_categories:
			startActivity(new Intent(this, CategoryListActivity.class));
			break;
		case R.id.layout_purina:
			// The target address is read from a string resource when the row is tapped.
			GlobalUtil.visitWebsite(this, getString(R.string.pet_corner_web));
			break;
		}
	}
}
