package com.dalberio.mycat.api;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Calendars;
import android.provider.CalendarContract.Events;
import android.text.format.DateUtils;

import com.dalberio.mycat.model.Event;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * Reads and writes the reminders' events in a local calendar of the phone through
 * CalendarContract. Event titles are written as "<title> - <cat name>".
 */
public class CalendarAPI {

	private static final String[] EVENT_PROJECTION = { Events._ID, Events.TITLE, Events.DTSTART, Events.RRULE,
			Events.ALL_DAY };

	private static final TimeZone UTC = TimeZone.getTimeZone("UTC");

	/**
	 * Returns the id of the local calendar of that name, creating it when there is none. Returns 0
	 * when it can be neither found nor created.
	 */
	public long getCustomCalendarId(Context context, String name) {
		ContentResolver resolver = context.getContentResolver();
		long id = 0;
		try {
			Cursor cursor = resolver.query(Calendars.CONTENT_URI, new String[] { Calendars._ID },
					Calendars.ACCOUNT_TYPE + " = ? AND " + Calendars.NAME + " = ?",
					new String[] { CalendarContract.ACCOUNT_TYPE_LOCAL, name }, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					id = cursor.getLong(0);
				}
				cursor.close();
			}
			if (id == 0) {
				// Only a sync adapter may create a calendar, so the insert names the local account.
				Uri uri = Calendars.CONTENT_URI.buildUpon()
						.appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
						.appendQueryParameter(Calendars.ACCOUNT_NAME, name)
						.appendQueryParameter(Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL).build();
				ContentValues values = new ContentValues();
				values.put(Calendars.ACCOUNT_NAME, name);
				values.put(Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL);
				values.put(Calendars.NAME, name);
				values.put(Calendars.CALENDAR_DISPLAY_NAME, name);
				values.put(Calendars.CALENDAR_COLOR, Color.rgb(0, 150, 136));
				values.put(Calendars.CALENDAR_ACCESS_LEVEL, Calendars.CAL_ACCESS_OWNER);
				values.put(Calendars.OWNER_ACCOUNT, name);
				values.put(Calendars.CALENDAR_TIME_ZONE, TimeZone.getDefault().getID());
				values.put(Calendars.VISIBLE, 1);
				values.put(Calendars.SYNC_EVENTS, 1);
				Uri created = resolver.insert(uri, values);
				if (created != null) {
					id = ContentUris.parseId(created);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return id;
	}

	/**
	 * The midnight, in zone to, of the day that millis falls on in zone from.
	 */
	private static long midnight(long millis, TimeZone from, TimeZone to) {
		Calendar day = Calendar.getInstance(from);
		day.setTimeInMillis(millis);
		Calendar result = Calendar.getInstance(to);
		result.clear();
		result.set(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
		return result.getTimeInMillis();
	}

	/**
	 * Event columns shared by add and edit. A repeating event has a duration instead of an end.
	 */
	private ContentValues eventValues(Event event) {
		ContentValues values = new ContentValues();
		values.put(Events.TITLE, event.getTitle() + " - " + event.getDogName());
		// An all-day event starts at the UTC midnight of its day, as CalendarContract requires.
		long start = event.getAllDay() == 1 ? midnight(event.getDtstart(), TimeZone.getDefault(), UTC) : event.getDtstart();
		values.put(Events.DTSTART, start);
		values.put(Events.ALL_DAY, event.getAllDay());
		values.put(Events.EVENT_TIMEZONE, event.getAllDay() == 1 ? UTC.getID() : TimeZone.getDefault().getID());
		// The rule is stored as given, so getEvent hands back the same rule.
		values.put(Events.RRULE, event.getRepeatRule());
		String duration = event.getAllDay() == 1 ? "P1D" : "PT1H";
		if (event.getRepeatRule() != null && !event.getRepeatRule().isEmpty()) {
			values.put(Events.DURATION, duration);
			values.putNull(Events.DTEND);
		} else {
			values.putNull(Events.DURATION);
			values.put(Events.DTEND, start + (event.getAllDay() == 1 ? DateUtils.DAY_IN_MILLIS : DateUtils.HOUR_IN_MILLIS));
		}
		return values;
	}

	/**
	 * Adds the event to its calendar and returns the new event id, or 0 when the insert fails.
	 */
	public long addEvent(Context context, Event event) {
		try {
			ContentValues values = eventValues(event);
			values.put(Events.CALENDAR_ID, event.getCalendarId());
			Uri uri = context.getContentResolver().insert(Events.CONTENT_URI, values);
			if (uri != null) {
				return ContentUris.parseId(uri);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * Returns the event with that id as the calendar holds it now, or null when it is gone (a deleted event may
	 * stay marked DELETED until the calendar syncs).
	 */
	public Event getEvent(Context context, long id) {
		Event event = null;
		Cursor cursor = context.getContentResolver().query(ContentUris.withAppendedId(Events.CONTENT_URI, id),
				EVENT_PROJECTION, Events.DELETED + " = 0", null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				event = new Event();
				event.setId(cursor.getLong(0));
				event.setTitle(cursor.getString(1));
				event.setDtstart(cursor.getLong(2));
				event.setRepeatRule(cursor.getString(3));
				event.setAllDay(cursor.getInt(4));
				if (event.getAllDay() == 1) {
					event.setDtstart(midnight(event.getDtstart(), UTC, TimeZone.getDefault()));
				}
			}
			cursor.close();
		}
		return event;
	}

	public int editEvent(Context context, Event event) {
		return context.getContentResolver().update(ContentUris.withAppendedId(Events.CONTENT_URI, event.getId()),
				eventValues(event), null, null);
	}

	public int deleteEvent(Context context, Event event) {
		return context.getContentResolver().delete(ContentUris.withAppendedId(Events.CONTENT_URI, event.getId()),
				null, null);
	}

}
