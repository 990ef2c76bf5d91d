/*
 * Holds one search result for display: every field starts null, and each setter stores its value
 * as given, with no checks or formatting.
 */
package com.dalberio.mycat.model;

import android.location.Location;

/**
 * One business of a directory search, built from its SearchResult by GlobalUtil.getBusiness.
 * The distance is the formatted number of miles from the searched location.
 */
public class Business {

	private String name;
	private String buildingNumber;
	private String secondLineAddress;
	private String city;
	private String postcode;
	private String phone;
	private String email;
	private String website;
	/**
	 * Distance is kept as text, so comparing two distances as strings does not order them by size;
	 * for example, "10.2" sorts before "9.5".
	 */
	private String distance;
	private String specialOffer;
	private String extraInformation;
	/**
	 * Kept as an android.location.Location, which carries latitude and longitude and can give the
	 * distance to another Location through distanceTo.
	 */
	private Location location;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getBuildingNumber() {
		return buildingNumber;
	}

	public void setBuildingNumber(String buildingNumber) {
		this.buildingNumber = buildingNumber;
	}

	public String getSecondLineAddress() {
		return secondLineAddress;
	}

	public void setSecondLineAddress(String secondLineAddress) {
		this.secondLineAddress = secondLineAddress;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getPostcode() {
		return postcode;
	}

	public void setPostcode(String postcode) {
		this.postcode = postcode;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getWebsite() {
		return website;
	}

	public void setWebsite(String website) {
		this.website = website;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public String getSpecialOffer() {
		return specialOffer;
	}

	public void setSpecialOffer(String specialOffer) {
		this.specialOffer = specialOffer;
	}

	public String getExtraInformation() {
		return extraInformation;
	}

	public void setExtraInformation(String extraInformation) {
		this.extraInformation = extraInformation;
	}

	public Location getLocation() {
		return location;
	}

	public void setLocation(Location location) {
		this.location = location;
	}
}
