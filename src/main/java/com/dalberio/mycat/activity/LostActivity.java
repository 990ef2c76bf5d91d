/*
 * Hub for lost-cat options. Each of three tappable layouts opens one destination: the help post in
 * LostPostContentActivity, the Petlog website through GlobalUtil, or LostPetlogAlertActivity.
 */
package com.dalberio.mycat.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dalberio.mycat.R;
import com.dalberio.mycat.activity.wordpress.LostPostContentActivity;
import com.dalberio.mycat.widget.GlobalUtil;

public class LostActivity extends Activity {

	private RelativeLayout layoutPetlogAlert;
	private RelativeLayout layoutHelpMyDog;
	private LinearLayout layoutPetlog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lost);
		layoutPetlogAlert = (RelativeLayout) findViewById(R.id.layout_petlog_alert);
		layoutHelpMyDog = (RelativeLayout) findViewById(R.id.layout_find_my_dog);
		layoutPetlog = (LinearLayout) findViewById(R.id.layout_petlog);
		layoutHelpMyDog.setOnClickListener(new RelativeLayout.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LostActivity.this, LostPostContentActivity.class);
				// LostPostContentActivity gets this extra under a key from the string resources.
				// LostPetlogAlertActivity opens the same class with other keys and values.
				intent.putExtra(getString(R.string.intent_wordpress_is_from_lost_help), "lost-cat-alert_help");
				startActivity(intent);
			}
		});
		layoutPetlog.setOnClickListener(new LinearLayout.OnClickListener() {
			@Override
			public void onClick(View v) {
				GlobalUtil.visitWebsite(LostActivity.this, getString(R.string.petlog_web));
			}
		});
		layoutPetlogAlert.setOnClickListener(new RelativeLayout.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(LostActivity.this, LostPetlogAlertActivity.class));
			}
		});
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

}
