/*
 * The home screen links each section button to its activity through open, which gives the button a
 * listener that starts the given class. The top bar's help button (button_function) opens
 * InformationActivity.
 */
package com.dalberio.mycat.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.dalberio.mycat.R;

/**
 * Home screen: one button for each section, and the top bar's help button for the information list.
 */
public class MainActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		open(R.id.button_function, InformationActivity.class);
		open(R.id.button_living_with_my_dog, LivingActivity.class);
		open(R.id.button_lost_and_found, LostActivity.class);
		open(R.id.button_directory, DirectoryActivity.class);
		open(R.id.button_keep_dog_safe, WellActivity.class);
		open(R.id.button_offersextras, OffersExtrasActivity.class);
	}

	/**
	 * The activity class is final so that the anonymous listener can capture it; every click
	 * starts a new instance.
	 */
	private void open(int buttonId, final Class<?> activity) {
		Button button = (Button) findViewById(buttonId);
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(MainActivity.this, activity));
			}
		});
	}
}
