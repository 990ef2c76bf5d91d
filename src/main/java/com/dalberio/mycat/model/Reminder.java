package com.dalberio.mycat.model;

import java.io.Serializable;

/**
 * A reminder of one cat, kept in the reminders table. The start date is in milliseconds as text,
 * the event id names its calendar event (null or empty when it has none), and day and month
 * (1-based, 0 when unset) come from the default reminders of raw/config.
 */
public class Reminder implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;
	private String dogId;
	private String title;
	private String description;
	private String startDate;
	private String repeatRule;
	private String eventId;
	private int day;
	private int month;
	private boolean active;
	private boolean isDefault;

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getDogId() {
		return dogId;
	}
	public void setDogId(String dogId) {
		this.dogId = dogId;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getStartDate() {
		return startDate;
	}
	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}
	public String getRepeatRule() {
		return repeatRule;
	}
	public void setRepeatRule(String repeatRule) {
		this.repeatRule = repeatRule;
	}
	public String getEventId() {
		return eventId;
	}
	public void setEventId(String eventId) {
		this.eventId = eventId;
	}
	public int getDay() {
		return day;
	}
	public void setDay(int day) {
		this.day = day;
	}
	public int getMonth() {
		return month;
	}
	public void setMonth(int month) {
		this.month = month;
	}
	public boolean isActive() {
		return active;
	}
	public void setActive(boolean active) {
		this.active = active;
	}
	public boolean getDefault() {
		return isDefault;
	}
	public void setDefault(boolean isDefault) {
		this.isDefault = isDefault;
	}
}
