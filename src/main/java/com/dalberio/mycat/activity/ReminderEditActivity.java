/*
 * Edits or deletes an existing Reminder passed in the "reminder" extra, keeping its local database
 * row and its device calendar event in step. onCreate reads the reminder, populateForm fills the
 * title, date, time and repeat choice and creates both picker dialogs, and only after that are the
 * click listeners attached, since they use those dialogs. Saving updates the calendar event when
 * it can be loaded, or creates a new one and records its id, then writes the reminder back;
 * deleting removes the event when an id is stored and then the row. Default reminders get a
 * read-only title and no delete button.
 */
package com.dalberio.mycat.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.method.KeyListener;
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

public class ReminderEditActivity extends FragmentActivity implements DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener{

	private Reminder reminder;
	private CustomSqlHelper db;
	
	private EditText title;
	private RadioButton once;
	private RadioButton weekly;
	private RadioButton monthly;
	private RadioButton yearly;
	
	private TextView date;
	private Button setDate;
    private DatePickerDialog datePickerDialog;
	
	private TextView time;
	private Button setTime;
    private TimePickerDialog timePickerDialog;
    
	private Button delete;
	
	private Button edit;
	
	/**
	 * Loaded from the reminder in populateForm, then replaced on save by the rule for whichever
	 * radio button is checked.
	 */
	private String repeatRule = null;
	
	private static final String CALENDAR_NAME = "MyCat";
	
	private CalendarAPI api;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reminder_edit);
		
		api = new CalendarAPI();
		
		db = new CustomSqlHelper(this);
		
		title = (EditText) findViewById(R.id.title);
		
		once = (RadioButton) findViewById(R.id.once);
		weekly = (RadioButton) findViewById(R.id.weekly);
		monthly = (RadioButton) findViewById(R.id.monthly);
		yearly = (RadioButton) findViewById(R.id.yearly);
		
		edit = (Button) findViewById(R.id.button_function);
		edit.setText("save");
		
		delete = (Button) findViewById(R.id.button_delete);
		
		date = (TextView) findViewById(R.id.reminder_date);
		date.setBackgroundResource(R.drawable.bg_text_box);
		setDate = (Button) findViewById(R.id.button_datepicker);
		
		time = (TextView) findViewById(R.id.reminder_time);
		time.setBackgroundResource(R.drawable.bg_text_box);
		setTime = (Button) findViewById(R.id.button_timepicker);
		
		if(getIntent().hasExtra("reminder") && getIntent().getExtras().containsKey("reminder")) {
			reminder = (Reminder) getIntent().getExtras().getSerializable("reminder");
		}
		
		// populateForm must run before the listeners are attached because it creates both picker
		// dialogs; the return stops the rest of onCreate from touching a null reminder.
		if(reminder != null) {
			populateForm();
		} else {
			finish();
			return;
		}
		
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
    	
    	edit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				processForm();
			}
		});
		
    	// Default reminders cannot be deleted from this screen.
    	if(reminder.getDefault()) {
    		delete.setVisibility(View.GONE);
    	} else {
    		delete.setVisibility(View.VISIBLE);
    	}
    	
		delete.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				deleteReminder();
			}
		});
	}

	/**
	 * The calendar event is deleted only when an event id is stored; the database row is deleted
	 * in every case and the screen closes.
	 */
	private void deleteReminder() {
		
		if(reminder.getEventId() != null && !reminder.getEventId().isEmpty()) {
			Event event = new Event();
			event.setId(Long.parseLong(reminder.getEventId()));
			api.deleteEvent(this, event);
		}
		
		db.deleteReminder(reminder);
		
		finish();
		
	}

	private void populateForm() {
		
		title.setText(reminder.getTitle());
		
		// The tag keeps the original KeyListener so it can be put back; a null KeyListener stops
		// typing in the title for default reminders.
		title.setTag(title.getKeyListener()); //stores currently used KeyListener in to a tag
		
		if(reminder.getDefault()) {
			title.setKeyListener(null); //makes the field non-editable
		} else {
			title.setKeyListener((KeyListener) title.getTag()); //restores original KeyListener
		}
		
		// A stored start time is in epoch millis, so both the date and the time text are filled
		// and the pickers open at that moment.
		if(reminder.getStartDate() != null && !reminder.getStartDate().isEmpty()) {
			
			Calendar calendar = GregorianCalendar.getInstance();
			calendar.setTimeInMillis(Long.parseLong(reminder.getStartDate()));
			
	    	int year = calendar.get(Calendar.YEAR);
	    	int month = calendar.get(Calendar.MONTH);
	    	int day = calendar.get(Calendar.DAY_OF_MONTH);
	    	
	    	int hour = calendar.get(Calendar.HOUR_OF_DAY);
	    	int min = calendar.get(Calendar.MINUTE);
	    	
	    	datePickerDialog = DatePickerDialog.newInstance(this, year, month, day, false);
	    	timePickerDialog = TimePickerDialog.newInstance(this, hour, min, true, false);
	    	
	    	date.setText(day + "/" + (month + 1) + "/" + year);
	    	
			if(min < 10) {
				time.setText(hour + ":0" + min);
			} else {
				time.setText(hour + ":" + min);
			}
			
		} else if (reminder.getDay() != 0 && reminder.getMonth() != 0) {
			
			// With no start time but a stored day and one-based month, the date is shown in the
			// current year and the time text stays empty, while the time picker opens at the
			// current time.
			Calendar calendar = GregorianCalendar.getInstance();
			
	    	int year = calendar.get(Calendar.YEAR);
	    	
	    	int hour = calendar.get(Calendar.HOUR_OF_DAY);
	    	int min = calendar.get(Calendar.MINUTE);
	    	
	    	datePickerDialog = DatePickerDialog.newInstance(this, year, reminder.getMonth() - 1, reminder.getDay(), false);
	    	timePickerDialog = TimePickerDialog.newInstance(this, hour, min, true, false);
	    	
	    	date.setText(reminder.getDay() + "/" + reminder.getMonth() + "/" + year);
	    	
		} else {
			
			// With nothing stored, both texts stay empty and the pickers open at now; saving is
			// refused until a date is picked.
			Calendar calendar = GregorianCalendar.getInstance();
			
	    	int year = calendar.get(Calendar.YEAR);
	    	int month = calendar.get(Calendar.MONTH);
	    	int day = calendar.get(Calendar.DAY_OF_MONTH);
	    	
	    	int hour = calendar.get(Calendar.HOUR_OF_DAY);
	    	int min = calendar.get(Calendar.MINUTE);
	    	
	    	datePickerDialog = DatePickerDialog.newInstance(this, year, month, day, false);
	    	timePickerDialog = TimePickerDialog.newInstance(this, hour, min, true, false);
	    	
		}
		
		// Matching is by substring, so "FREQ=DAILY;COUNT=1" written by processForm maps back to
		// "once", and any rule that matches none of the four also selects "once".
		repeatRule = reminder.getRepeatRule();
		
		if(repeatRule.contains("DAILY")) {
			once.setChecked(true);
		} else if(repeatRule.contains("WEEKLY")) {
			weekly.setChecked(true);
		} else if(repeatRule.contains("MONTHLY")) {
			monthly.setChecked(true);
		} else if(repeatRule.contains("YEARLY")) {
			yearly.setChecked(true);
		} else {
			once.setChecked(true);
		}
		
	}

	/**
	 * Validates the form like the add screen, then updates or creates the calendar event and
	 * writes the reminder back with its new title, start time and rule.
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
				
				String[] vals = date.getText().toString().split("/");
				
				day = Integer.parseInt(vals[0]);
				month = Integer.parseInt(vals[1]);
				year = Integer.parseInt(vals[2]);
				
				if(!time.getText().toString().isEmpty()) {
					vals = time.getText().toString().split(":");
					hour = Integer.parseInt(vals[0]);
					minute = Integer.parseInt(vals[1]);
				}
				
				// All-day is decided by the values rather than by an empty time field, so an empty
				// time and a picked "0:00" both give hour 0 and minute 0 and set allDay to 1.
				if(hour == 0 && minute == 0) {
					allDay = 1;
				}
				
				// As on the add screen, seconds and milliseconds come from the current clock, not
				// from the form.
				Calendar calendar = Calendar.getInstance();
				calendar.set(year, month - 1, day, hour, minute);
				
				Event event = null;
				
				// If no event id is stored, or getEvent returns null for it, the else branch
				// creates a fresh event in the app calendar instead.
				if(reminder.getEventId() != null && !reminder.getEventId().isEmpty()) {
					event = api.getEvent(this, Long.parseLong(reminder.getEventId()));
				}
				
				if(event != null) {
					
					event.setTitle(title.getText().toString());
					event.setDtstart(calendar.getTimeInMillis());
					event.setRepeatRule(repeatRule);
					
					// The cat's name for the event is looked up through the reminder's dog id,
					// parsed as an int.
					Cat cat = db.getDog(Integer.parseInt(reminder.getDogId()));
					
					event.setDogName(cat.getName());
					event.setAllDay(allDay);
					
					api.editEvent(this, event);
					
				} else {
					
					long calendarId = api.getCustomCalendarId(this, CALENDAR_NAME);
					
					event = new Event();
					
					event.setTitle(title.getText().toString());
					event.setDtstart(calendar.getTimeInMillis());
					event.setRepeatRule(repeatRule);
					event.setCalendarId(calendarId);
					event.setAllDay(allDay);
					
					Cat cat = db.getDog(Integer.parseInt(reminder.getDogId()));
					
					event.setDogName(cat.getName());
					
					long id = api.addEvent(this, event);
					
					// The returned id is saved on the reminder, so later saves and deletes reach
					// this new event.
					reminder.setEventId(String.valueOf(id));
					
				}
				
				// Saving always marks the reminder active again, including one that
				// RemindersActivity had marked inactive.
				reminder.setActive(true);
				reminder.setTitle(title.getText().toString());
				reminder.setStartDate(String.valueOf(calendar.getTimeInMillis()));
				reminder.setRepeatRule(repeatRule);
				
				db.editReminder(reminder);
				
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
		// Same one-based day/month/year format that processForm and populateForm use.
		date.setText(day + "/" + (month + 1) + "/" + year);
	}

	@Override
	public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute) {
		// Minutes are padded to two digits; the hour is not.
		if(minute < 10) {
			time.setText(hourOfDay + ":0" + minute);
		} else {
			time.setText(hourOfDay + ":" + minute);
		}
	}
	
}
