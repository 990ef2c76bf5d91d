/*
 * Binds reminders to expandable rows with a title, an optional description, an active indicator
 * dot and an on/off toggle that adds or removes a calendar event. The views of each row are cached
 * in a ReminderHolder stored as the row's tag, so a recycled row skips the findViewById lookups.
 * Turning a reminder on builds an Event from it, adds the event to the custom calendar through
 * CalendarAPI, and saves the returned event id and the active flag through CustomSqlHelper.
 * Turning it off deletes that event and clears both values. The Reminder objects in the list are
 * changed in place, so a rebind reads their new state.
 */
package com.dalberio.mycat.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalberio.mycat.R;
import com.dalberio.mycat.activity.ReminderEditActivity;
import com.dalberio.mycat.api.CalendarAPI;
import com.dalberio.mycat.database.CustomSqlHelper;
import com.dalberio.mycat.model.Cat;
import com.dalberio.mycat.model.Event;
import com.dalberio.mycat.model.Reminder;
import com.dalberio.mycat.view.ReminderHolder;
import com.dalberio.mycat.view.SegmentedRadioGroup;

import java.util.ArrayList;
import java.util.List;

public class ReminderAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private Context context;
	private List<Reminder> reminders = new ArrayList<Reminder>();
	private CalendarAPI api;
	private CustomSqlHelper db;

	public ReminderAdapter(Context context, List<Reminder> reminders) {
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		this.reminders = reminders;
		this.api = new CalendarAPI();
		this.db = new CustomSqlHelper(context);
	}

	@Override
	public int getCount() {
		return reminders.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ReminderHolder holder;
		// The holder is built only for a freshly inflated row; a recycled row brings its holder
		// back through getTag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.listview_reminders,
					parent, false);
			holder = new ReminderHolder();
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.description = (TextView) convertView
					.findViewById(R.id.description);
			holder.showHide = (ImageButton) convertView
					.findViewById(R.id.button_showhide);
			holder.edit = (Button) convertView.findViewById(R.id.button_edit);
			holder.indicator = (ImageView) convertView
					.findViewById(R.id.indicator);
			holder.hidden = (RelativeLayout) convertView
					.findViewById(R.id.hidden);
			holder.on = (RadioButton) convertView.findViewById(R.id.button_on);
			holder.off = (RadioButton) convertView
					.findViewById(R.id.button_off);
			holder.onoffGroup = (SegmentedRadioGroup) convertView.findViewById(R.id.radiogroup_onoff);

			convertView.setTag(holder);
		} else {
			holder = (ReminderHolder) convertView.getTag();
		}
		if (reminders.get(position).isActive()) {
			holder.indicator.setImageResource(R.drawable.dot_green);
		} else {
			holder.indicator.setImageResource(R.drawable.dot_red);
		}
		holder.title.setText(reminders.get(position).getTitle());
		holder.description.setText(reminders.get(position).getDescription());
		if (reminders.get(position).getDescription() == null
				|| reminders.get(position).getDescription().isEmpty()) {
			holder.description.setVisibility(View.GONE);
		} else {
			holder.description.setVisibility(View.VISIBLE);
		}
		//hide on/off if there is no start date
		if (reminders.get(position).getStartDate() == null
				|| reminders.get(position).getStartDate().isEmpty()) {
			holder.onoffGroup.setVisibility(View.GONE);
		} else {
			holder.onoffGroup.setVisibility(View.VISIBLE);
		}
		// A recycled row may have been expanded for another reminder, so each bind starts collapsed.
		holder.hidden.setVisibility(View.GONE);
		holder.showHide.setImageResource(R.drawable.arrow_down);
		// A final copy lets the listeners below reach the views of this particular row.
		final ReminderHolder capturedHolder = holder;
		holder.showHide.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (capturedHolder.hidden.getVisibility() == View.GONE) {
					capturedHolder.hidden.setVisibility(View.VISIBLE);
					capturedHolder.showHide
							.setImageResource(R.drawable.arrow_up);
				} else {
					capturedHolder.hidden.setVisibility(View.GONE);
					capturedHolder.showHide
							.setImageResource(R.drawable.arrow_down);

				}

			}
		});

		holder.edit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Each listener captures the position it was bound with and reads the list only
				// when it is clicked.
				Reminder reminder = reminders.get(position);
				Intent intent = new Intent(context, ReminderEditActivity.class);
				intent.putExtra("reminder", reminder);
				context.startActivity(intent);
			}

		});

		holder.on.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Reminder reminder = reminders.get(position);
				// Without a start date nothing happens; such rows also have the toggle hidden
				// above.
				if(reminder.getStartDate() != null && !reminder.getStartDate().isEmpty()) {
				Event event = new Event();
				event.setTitle(reminder.getTitle());
				// The start date is stored as a decimal number string, and a non-numeric value
				// throws NumberFormatException.
				event.setDtstart(Long.parseLong(reminder.getStartDate()));
				event.setRepeatRule(reminder.getRepeatRule());
				// An event is added only when the reminder is not already active, so tapping "on"
				// a second time adds no duplicate event.
				if (!reminder.isActive()) {
					long calId = api
							.getCustomCalendarId(context, "MyCat");
					event.setCalendarId(calId);
					// The reminder's dog id string is parsed to an int to look up the Cat whose
					// name goes into the event.
					Cat dog = db.getDog(Integer.parseInt(reminder
							.getDogId()));
					event.setDogName(dog.getName());
					long id = api.addEvent(context, event);

					// An id of 0 is treated as failure: the reminder is not marked active, nothing
					// is saved and the toggle goes back to off.
					if (id != 0L) {	
						capturedHolder.indicator
							.setImageResource(R.drawable.dot_green);
						reminder.setEventId(String.valueOf(id));
						reminder.setActive(true);
						db.editReminder(reminder);
					} else {
						capturedHolder.off.setChecked(true);
					}
				}
				}
			}
		});

		holder.off.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Reminder reminder = reminders.get(position);
				// Without a stored event id, a tap on "off" changes nothing: neither the
				// indicator, the active flag nor the database.
				if (reminder.getEventId() != null) {
					Event event = new Event();
					event.setId(Long.parseLong(reminder.getEventId()));
					api.deleteEvent(context, event);
					capturedHolder.title.setText(reminder.getTitle());

					capturedHolder.indicator
							.setImageResource(R.drawable.dot_red);

					reminder.setEventId(null);
					reminder.setActive(false);
					db.editReminder(reminder);
				}
			}
		});

		// The checked state is set after the listeners are attached; setChecked does not fire
		// click listeners, so this restores the toggle without adding or deleting events.
		if (reminders.get(position).isActive()) {
			holder.on.setChecked(true);
			holder.off.setChecked(false);
		} else {
			holder.on.setChecked(false);
			holder.off.setChecked(true);
		}

		return convertView;
	}

}
