/*
 * Lists the reminders of the cat chosen in a DogSelector and opens the add-reminder and cat-edit
 * screens. On each resume it reloads all cats; with none it shows only a message, otherwise it
 * refreshes every active reminder from its calendar event before handing the cats to the selector.
 * A selection stores the cat, which the add button passes to ReminderAddActivity, and refills the
 * list from the database.
 */
package com.dalberio.mycat.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.dalberio.mycat.R;
import com.dalberio.mycat.adapter.ReminderAdapter;
import com.dalberio.mycat.api.CalendarAPI;
import com.dalberio.mycat.database.CustomSqlHelper;
import com.dalberio.mycat.model.Cat;
import com.dalberio.mycat.model.Event;
import com.dalberio.mycat.model.Reminder;
import com.dalberio.mycat.view.DogSelector;
import com.dalberio.mycat.view.DogSelector.DogEditClickListener;
import com.dalberio.mycat.view.DogSelector.DogSelectorListener;

import java.util.List;

public class RemindersActivity extends Activity {

	private DogSelector selector;
	private Button add;
	
	private CustomSqlHelper db;
	private CalendarAPI api;
	
	/**
	 * Null until the selector reports a choice; pressing add before that passes null, and
	 * ReminderAddActivity then finishes itself.
	 */
	private Cat cat = null;
	
	private ListView list;
	private List<Reminder> reminders;
	
	private List<Cat> dogs;
	
	private TextView message;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reminders);
		
		list = (ListView) findViewById(R.id.listview);
		
		selector = (DogSelector) findViewById(R.id.selector);
		selector.hideEditButton(true);
		
		message = (TextView) findViewById(R.id.reminder_message);
		
		api = new CalendarAPI();
		db = new CustomSqlHelper(this);
		
		add = (Button) findViewById(R.id.button_function);
		add.setText("add");
		add.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(RemindersActivity.this, ReminderAddActivity.class);
				intent.putExtra("cat", cat);
				startActivity(intent);
			}
		});
		
		selector.setDogSelectorListener(new DogSelectorListener() {
			@Override
			public void onDogSelected(Cat cat, int position) {
				RemindersActivity.this.cat = cat;
				populateData(cat);
			}
		});
		
		selector.setDogEditClickListener(new DogEditClickListener() {
			@Override
			public void onEditClick(Cat cat, int position) {
				Intent intent = new Intent(RemindersActivity.this, OrganiserEditActivity.class);
				intent.putExtra("cat", cat);
				startActivity(intent);
			}
		});
		
	}
	
	/**
	 * For each active reminder with an event id, copies title, start time and repeat rule back
	 * from its calendar event, stripping a " - name" suffix, so "Vet - Tom" for a cat named Tom
	 * becomes "Vet"; a reminder whose event is gone is marked inactive. Any exception ends the
	 * whole pass and is only printed.
	 */
	private void synchroniseData(List<Cat> doggies) {
		try {
			
			for(Cat doggy : doggies) {
				
				List<Reminder> reminders = db.getRemindersForDog(doggy.getId());
				
				for(Reminder reminder : reminders) {
					if(reminder.getEventId() != null && !reminder.getEventId().isEmpty() && reminder.isActive()) {
						Event event = api.getEvent(this, Long.parseLong(reminder.getEventId()));
						if(event != null) {
							String title = event.getTitle();
							if(title.contains(doggy.getName())) {
								title = title.replace(" - " + doggy.getName(), "");
							}
							reminder.setTitle(title);
							reminder.setStartDate(String.valueOf(event.getDtstart()));
							reminder.setRepeatRule(event.getRepeatRule());
							reminder.setActive(true);
							db.editReminder(reminder);
						} else {
							reminder.setActive(false);
							db.editReminder(reminder);
						}
					}
				}
				
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void populateData(Cat cat) {
		reminders = db.getRemindersForDog(cat.getId());
		
		ReminderAdapter adapter = new ReminderAdapter(this, reminders);
		list.setAdapter(adapter);
	}
	
	@Override
	public void onResume() {
		
		// Runs on first start and on every return from the add, edit and cat screens, so cats and
		// reminders are re-read each time; syncing happens before the selector receives the cats.
		dogs = db.getAllDogs();
		
		if(dogs.size() == 0) {
			message.setVisibility(View.VISIBLE);
			selector.setVisibility(View.GONE);
			list.setVisibility(View.GONE);
			add.setVisibility(View.GONE);
		} else {
			synchroniseData(dogs);
			message.setVisibility(View.GONE);
			selector.setVisibility(View.VISIBLE);
			list.setVisibility(View.VISIBLE);
			selector.setDogs(dogs);
			add.setVisibility(View.VISIBLE);
		}
		
		super.onResume();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

}
