package com.dalberio.mycat.model;

/**
 * One event of the phone's calendar as CalendarAPI reads and writes it. The dog name is only
 * added to the title when the event is written.
 */
public class Event {

	private long id;
	private long calendarId;
	private String title;
	private long dtstart;
	private String repeatRule;
	private int allDay;
	private String dogName;

	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public long getCalendarId() {
		return calendarId;
	}
	public void setCalendarId(long calendarId) {
		this.calendarId = calendarId;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public long getDtstart() {
		return dtstart;
	}
	public void setDtstart(long dtstart) {
		this.dtstart = dtstart;
	}
	public String getRepeatRule() {
		return repeatRule;
	}
	public void setRepeatRule(String repeatRule) {
		this.repeatRule = repeatRule;
	}
	public int getAllDay() {
		return allDay;
	}
	public void setAllDay(int allDay) {
		this.allDay = allDay;
	}
	public String getDogName() {
		return dogName;
	}
	public void setDogName(String dogName) {
		this.dogName = dogName;
	}
}
