/*
 * Serializable record of a registered cat with its identifiers, owner contact details and two
 * status flags kept as ints. isLost and isPremium turn those ints into booleans; the other methods
 * only store and return values.
 */
package com.dalberio.mycat.model;

import java.io.Serializable;

public class PetLogCat implements Serializable{

	/**
	 * A fixed serialVersionUID keeps earlier serialized instances readable after compatible
	 * changes to the class.
	 */
	private static final long serialVersionUID = -6680104162330723480L;

	private int id;
	private String name;
	private String petLogID;
	private String chipNumber;
	
	private String email;
	private String mobilePhone;
	
	/**
	 * Only the value 1 counts as set: isLost and isPremium return false for 0, 2, -1 or any other
	 * number.
	 */
	private int lostInt;
	private int premiumInt;
	
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public String getPetLogID() {
		return petLogID;
	}
	public void setPetLogID(String petLogID) {
		this.petLogID = petLogID;
	}
	public String getChipNumber() {
		return chipNumber;
	}
	public void setChipNumber(String chipNumber) {
		this.chipNumber = chipNumber;
	}
	public int getLostInt() {
		return lostInt;
	}
	public void setLostInt(int lostInt) {
		this.lostInt = lostInt;
	}
	public boolean isLost(){
		return ( lostInt == 1)?true:false;
	}
	public int getPremiumInt() {
		return premiumInt;
	}
	public void setPremiumInt(int premiumInt) {
		this.premiumInt = premiumInt;
	}
	public boolean isPremium(){
		return ( premiumInt == 1)?true:false;
	}
	public String getMobilePhone() {
		return mobilePhone;
	}
	public void setMobilePhone(String mobilePhone) {
		this.mobilePhone = mobilePhone;
	}
	
}
