/*
 * Wraps one business search result as a map of string keys to string values, filled through put.
 * Named getters read fixed, case-sensitive keys and return null when a key is missing.
 * getInformationMap builds a text block per business category from the category-specific keys,
 * using formatInformation and isValidInformation to drop unusable values.
 */
package com.dalberio.mycat.model;

import android.location.Location;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class SearchResult implements Serializable {
	
	/**
	 * Keys must match exactly, for example "Contact_name" and "Other_services", or the getters
	 * return null.
	 */
	private Map<String, String> props = new HashMap<String, String>();

	public void put(String key, String val) {
		props.put(key,val);
	}

	public String get(String key) {
		return props.get(key);
	}

	public String getBusinessName() {
		return get("BusinessName");
	}

	public String getAddress1() {
		return get("Address1");
	}

	public String getAddress2() {
		return get("Address2");
	}

	public String getAddress3() {
		return get("Address3");
	}

	public String getAddress4() {
		return get("Address4");
	}

	public String getPostcode() {
		return get("Postcode");
	}

	public String getTelephone() {
		return get("Telephone");
	}

	public String getContactName() {
		return get("Contact_name");
	}

	public String getWebsite() {
		return get("Website");
	}

	public String getEmail() {
		return get("Email");
	}

	public String getOtherServices() {
		return get("Other_services");
	}

	/**
	 * Parses the "lon" and "lat" entries; a missing key makes parseDouble throw
	 * NullPointerException and non-numeric text throws NumberFormatException.
	 */
	public Location getLocation() {
		Location location = new Location("search-result");
		location.setLongitude(Double.parseDouble(get("lon")));
		location.setLatitude(Double.parseDouble(get("lat")));
		return location;
	}

	/**
	 * Throws the same way as getLocation when "Distance" is missing or not numeric.
	 */
	public double getDistance() {
		return Double.parseDouble(get("Distance"));
	}

	public String getSponser() {
		return get("Sponser");
	}
	
	/**
	 * Values differ by category: breeders, clubs and rescue shelters are always "", formatted
	 * categories give "" when no field is valid, and pet supplies and trainers give null when
	 * their single value is rejected.
	 */
	public Map<String,String> getInformationMap(){
		Map<String, String> information = new HashMap<String, String>();
		information.put("BREEDERS", getBreedersInfo());
		information.put("CATTERIES", getCatteriesInfo());
		information.put("CLUBS", getClubsInfor());
		information.put("PETSUPPLIES", getPetSuppliesInfo());
		information.put("RESCUESHELTERS", getResueInfor());
		information.put("SITTERS", getSitterInfor());
		information.put("TRAINERS", getTrainerInfor());
		information.put("VETS", getVetsInfor());
		return information;
	}
	
	
	public String getBreedersInfo(){
		return "";
	}
	
	public String getCatteriesInfo(){
		String [] result = {get("DepositRequired"), get("MaximumDuration"), get("OtherAnimalsOnSite")};
		String [] header = {"Deposit Required: ", "Maximum Duration: ", "Other Animals OnSite: "};
		return formatInformation(result, header);
	}
	
	/**
	 * The label is prepended before the check, so a missing value yields "Home Deliveries: null",
	 * which contains "null" and becomes null; the length test can never match here because of the
	 * prefix.
	 */
	public String getPetSuppliesInfo(){		
		String result = "Home Deliveries: " + get("HomeDeliveries");
		if(result.contains("null") || (result.length() == 0) || result.contains("x") || result.contains("xx")){
			result = null;	
		}
		return result;
	}
	
	public String getClubsInfor(){
		return "";
	}
	
	public String getResueInfor(){
		return "";
	}
	
	public String getSitterInfor(){
		String [] result = {get("HourlyFee"), get("MaxNumberCats")};
		String [] header = {"Hourly Fee: ", "Maximum number of Cats: "};
		return formatInformation(result, header);
	}
	
	public String getTrainerInfor(){	
		String result = "Hourly Fee: " + get("HourlyFee");
		if(result.contains("null") || (result.length() == 0) || result.contains("x") || result.contains("xx")){
			result = null;	
		}
		return result;
	}
	
	public String getVetsInfor(){
		String [] result = {get("CatFriendly"), get("DedicatedCatArea"), get("EmergencyOutOfHours")};
		String [] header = {"Cat Friendly: ", "Dedicated Cat Area: ", "Emergency Out Of Hours: "};
		return formatInformation(result, header);
		
	}
	
	
	/**
	 * Rejects null, empty text and any text containing "null" or a lowercase x: "Yes" passes,
	 * while "xx" and "2 x daily" fail.
	 */
	private static boolean isValidInformation(final String result) {
		return (result != null && !result.contains("null") && result.length() != 0 && !result.contains("x") && !result.contains("xx"));
	}
	/**
	 * Pairs result[i] with header[i] by index, so header must be at least as long as result. For
	 * vets, {"Yes", null, "No"} gives "Cat Friendly: Yes\n\nEmergency Out Of Hours: No\n\n".
	 */
	private static String formatInformation(final String[] result,final String[] header) {
		String contentString = "";
    	if(result != null && result.length > 0 && header != null && header.length > 0){
    		for (int i = 0; i < result.length; i++) {
    			if(isValidInformation(result[i])){
    				contentString = contentString + (header[i] + result[i] + "\n\n");
    			}
    		}
    	}
		return contentString;
	}

}
