/*
 * Groups the views of one reminder row in public fields so they can be looked up once and reused;
 * it has no behaviour.
 */
package com.dalberio.mycat.view;

import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class ReminderHolder {
	public ImageView indicator;
	public TextView title;
	public TextView description;
	public ImageButton showHide;
	public RelativeLayout hidden;
	public Button edit;
	public RadioButton off;
	public RadioButton on;
	public SegmentedRadioGroup onoffGroup; 
}
