/*
 * Collects a title, repeat choice, date and optional time for the cat passed in the "cat" extra,
 * then writes an event to the device calendar through CalendarAPI and, when that returns a nonzero
 * id, stores a matching Reminder row through CustomSqlHelper. The date and time pickers write
 * their choices into the date and time views as day/month/year and hour:minute text, and
 * processForm later parses that same text back, so the two formats must stay in step. With no cat
 * supplied the activity finishes itself.
 */
package com.dalberio.mycat.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.dalberio.mycat.R;
import com.dalberio.mycat.api.CalendarAPI;
import com.dalberio.mycat.database.CustomSqlHelper;
import com.dalberio.mycat.model.Cat;
import com.dalberio.mycat.model.Event;
import com.dalberio.mycat.model.Reminder;
import com.fourmob.datetimepicker.date.DatePickerDialog;
import com.sleepbot.datetimepicker.time.RadialPickerLayout;
import com.sleepbot.datetimepicker.time.TimePickerDialog;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class ReminderAddActivity extends FragmentActivity implements DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener{

	private Cat cat;
	private CustomSqlHelper db;
	
	private EditText title;
	private RadioButton once;
	private RadioButton weekly;
	private RadioButton monthly;
	private RadioButton yearly;
	
	private TextView date;
	private Button setDate;
    private DatePickerDialog datePickerDialog;
    private TimePickerDialog timePickerDialog;
	
	private TextView time;
	private Button setTime;
	
	private Button add;
	
	/**
	 * Stays null until processForm finds a checked radio button; if none is checked, null is what
	 * reaches both the event and the reminder.
	 */
	private String repeatRule = null;
	
	private CalendarAPI api;
	
	private static final String CALENDAR_NAME = "MyCat";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reminder_add);
		
		api = new CalendarAPI();
		
		db = new CustomSqlHelper(this);
		
		title = (EditText) findViewById(R.id.title);
		
		once = (RadioButton) findViewById(R.id.once);
		weekly = (RadioButton) findViewById(R.id.weekly);
		monthly = (RadioButton) findViewById(R.id.monthly);
		yearly = (RadioButton) findViewById(R.id.yearly);
		
		date = (TextView) findViewById(R.id.reminder_date);
		date.setBackgroundResource(R.drawable.bg_text_box);
		setDate = (Button) findViewById(R.id.button_datepicker);
		
		time = (TextView) findViewById(R.id.reminder_time);
		time.setBackgroundResource(R.drawable.bg_text_box);
		setTime = (Button) findViewById(R.id.button_timepicker);
		
		add = (Button) findViewById(R.id.button_function);
		add.setText("save");
		
		if(getIntent().hasExtra("cat") && getIntent().getExtras().containsKey("cat")) {
			cat = (Cat) getIntent().getExtras().getSerializable("cat");
		}
		
		// Both pickers open at the current date and time; Calendar.MONTH is zero-based, which is
		// what DatePickerDialog receives here.
		Calendar calendar = GregorianCalendar.getInstance();
		
    	int year = calendar.get(Calendar.YEAR);
    	int month = calendar.get(Calendar.MONTH);
    	int day = calendar.get(Calendar.DAY_OF_MONTH);
    	
    	int hour = calendar.get(Calendar.HOUR_OF_DAY);
    	int min = calendar.get(Calendar.MINUTE);
    	
    	datePickerDialog = DatePickerDialog.newInstance(this, year, month, day, false);
    	timePickerDialog = TimePickerDialog.newInstance(this, hour, min, true, false);
    	
    	date.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				datePickerDialog.setVibrate(false);
                datePickerDialog.setYearRange(1985, 2028);
                datePickerDialog.show(getSupportFragmentManager(), "datepicker");
			}
		});
        
    	setDate.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				datePickerDialog.setVibrate(false);
                datePickerDialog.setYearRange(1985, 2028);
                datePickerDialog.show(getSupportFragmentManager(), "datepicker");
			}
		});
        
    	time.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				timePickerDialog.setVibrate(false);
				timePickerDialog.show(getSupportFragmentManager(), "timepicker");
			}
		});
    	
    	setTime.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				timePickerDialog.setVibrate(false);
				timePickerDialog.show(getSupportFragmentManager(), "timepicker");
			}
		});
		
    	// finish() only asks for the activity to close, so onCreate still runs on and attaches the
    	// save listener below.
    	if(cat == null) {
    		finish();
    	}
    	
    	add.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				processForm();
			}
		});
	}

	/**
	 * Checks the title first, then the date, showing a toast and staying open on either gap;
	 * "once" is stored as a daily rule limited to a single occurrence.
	 */
	private void processForm() {
		
		if(title.getText().toString().isEmpty()) {
			Toast.makeText(this, "Please set the reminder name", Toast.LENGTH_SHORT).show();
		} else {
			
			if(once.isChecked()) {
				repeatRule = "FREQ=DAILY;COUNT=1";
			} else if (weekly.isChecked()){
				repeatRule = "FREQ=WEEKLY";
			} else if (monthly.isChecked()) {
				repeatRule = "FREQ=MONTHLY";
			} else if (yearly.isChecked()) {
				repeatRule = "FREQ=YEARLY";
			}
			
			if(!date.getText().toString().isEmpty()) {
				
				int day;
				int month;
				int year;
				int allDay = 0;
				
				int hour = 0;
				int minute = 0;
				
				// The text comes from onDateSet with a one-based month, so the fifth day of the
				// third month reads "5/3/" plus the year and gives day 5 and month 3, which
				// calendar.set then lowers to 2.
				String[] vals = date.getText().toString().split("/");
				
				day = Integer.parseInt(vals[0]);
				month = Integer.parseInt(vals[1]);
				year = Integer.parseInt(vals[2]);
				
				// With no time chosen, hour and minute stay 0 and the event is flagged all-day.
				if(!time.getText().toString().isEmpty()) {
					vals = time.getText().toString().split(":");
					hour = Integer.parseInt(vals[0]);
					minute = Integer.parseInt(vals[1]);
				} else {
					allDay = 1;
				}
				
				Calendar calendar = Calendar.getInstance();
				// This overload sets only year to minute, so seconds and milliseconds keep the
				// current values from getInstance and end up in the stored start time.
				calendar.set(year, month - 1, day, hour, minute);
				
				// The event goes into the calendar found under CALENDAR_NAME.
				long calendarId = api.getCustomCalendarId(this, CALENDAR_NAME);
				
				Event event = new Event();
				
				event.setTitle(title.getText().toString());
				event.setDtstart(calendar.getTimeInMillis());
				event.setRepeatRule(repeatRule);
				event.setCalendarId(calendarId);
				event.setAllDay(allDay);
				event.setDogName(cat.getName());
				
				long id = api.addEvent(this, event);
				
				// An id of 0 is taken as a failed insert: no local reminder is written, but the
				// screen still closes.
				if(id != 0) {
					
					Reminder reminder = new Reminder();
					// The cat id, start millis and calendar event id are all kept as strings;
					// RemindersActivity later parses the event id back with Long.parseLong.
					reminder.setDogId(String.valueOf(cat.getId()));
					reminder.setStartDate(String.valueOf(calendar.getTimeInMillis()));
					reminder.setEventId(String.valueOf(id));
					reminder.setTitle(title.getText().toString());
					reminder.setRepeatRule(repeatRule);
					reminder.setActive(true);
					
					db.addReminder(reminder);
					
				}
				
				finish();
				
			} else {
				Toast.makeText(this, "Please set the date", Toast.LENGTH_SHORT).show();
			}
			
		}
		
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onDateSet(DatePickerDialog datePickerDialog, int year,
			int month, int day) {
		// The picker month is zero-based, so one is added for display; processForm subtracts it
		// again.
		date.setText(day + "/" + (month + 1) + "/" + year);
	}

	@Override
	public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute) {
		// Minutes below ten get a leading zero, for example 9 and 5 become "9:05"; the hour is
		// never padded.
		if(minute < 10) {
			time.setText(hourOfDay + ":0" + minute);
		} else {
			time.setText(hourOfDay + ":" + minute);
		}
	}
	
}
