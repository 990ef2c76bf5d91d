/*
 * Plain holder for a lost pet report: identifiers for the pet, where it was seen and how to reach
 * the reporter. Every field is a String that stays null until its setter runs, and nothing here
 * validates or converts values.
 */
package com.dalberio.mycat.model;

public class LostPetAlert {
	
	private String chipNumber;
	private String petLogId;
	
	private String locationText;
	private String tempTelNo;
	/**
	 * Coordinates are kept as text with no parsing or range check, so a caller that converts them
	 * must handle non-numeric or missing values.
	 */
	private String GPSLongitude;
	private String GPSLatitude;
	
	private String contactName;
	private String contactNumber;
	private String comments;
	
	public String getChipNumber() {
		return chipNumber;
	}
	public void setChipNumber(String chipNumber) {
		this.chipNumber = chipNumber;
	}
	public String getPetLogId() {
		return petLogId;
	}
	public void setPetLogId(String petLogId) {
		this.petLogId = petLogId;
	}
	public String getGPSLongitude() {
		return GPSLongitude;
	}
	/**
	 * The parameter differs from the field only in letter case, which is why the assignment
	 * reaches the field without this.
	 */
	public void setGPSLongitude(String gPSLongitude) {
		GPSLongitude = gPSLongitude;
	}
	public String getGPSLatitude() {
		return GPSLatitude;
	}
	public void setGPSLatitude(String gPSLatitude) {
		GPSLatitude = gPSLatitude;
	}
	public String getContactName() {
		return contactName;
	}
	public void setContactName(String contactName) {
		this.contactName = contactName;
	}
	public String getContactNumber() {
		return contactNumber;
	}
	public void setContactNumber(String contactNumber) {
		this.contactNumber = contactNumber;
	}
	public String getComments() {
		return comments;
	}
	public void setComments(String comments) {
		this.comments = comments;
	}
	public String getTempTelNo() {
		return tempTelNo;
	}
	public void setTempTelNo(String tempTelNo) {
		this.tempTelNo = tempTelNo;
	}
	public String getLocationText() {
		return locationText;
	}
	public void setLocationText(String locationText) {
		this.locationText = locationText;
	}
	
	

}
