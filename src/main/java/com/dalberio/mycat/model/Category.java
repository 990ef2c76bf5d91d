/*
 * Holds the state of one business category for a map screen: display names, icon ids, map
 * coordinates, the business list, the selected business and an active search string. Each setter
 * stores the reference it is given, so callers share the lists and arrays with this object.
 * isSearchingNow derives its answer from the search string alone.
 */
package com.dalberio.mycat.model;

import com.google.android.gms.maps.model.LatLng;

import java.util.List;

public class Category {

	/**
	 * Stored as passed in; later changes a caller makes to this list are visible through the
	 * getter.
	 */
	private List<LatLng> listOfBusinessLocation;
	private int []businessIcon;
	private String [] categoryName;
	private String categoryNameString;
	private int categoryNumber;
	private String selectedSoapSearchString;
	private Business selectedBusiness;
	private List<Business> listOfbusiness;
	
	
	
	public List<Business> getListOfbusiness() {
		return listOfbusiness;
	}

	public void setListOfbusiness(List<Business> listOfbusiness) {
		this.listOfbusiness = listOfbusiness;
	}

	public String getSelectedSoapSearchString() {
		return selectedSoapSearchString;
	}

	public void setSelectedSoapSearchString(String selectedSoapSearchString) {
		this.selectedSoapSearchString = selectedSoapSearchString;
	}

	public Business getSelectedBusiness() {
		return selectedBusiness;
	}

	public void setSelectedBusiness(Business selectedBusiness) {
		this.selectedBusiness = selectedBusiness;
	}

	/**
	 * True whenever the search string is non-null, including the empty string; only setting it
	 * back to null ends the searching state.
	 */
	public boolean isSearchingNow() {
		return (selectedSoapSearchString != null)? true : false;
	}

	public List<LatLng> getListOfBusinessLocation() {
		return listOfBusinessLocation;
	}

	public void setListOfBusinessLocation(List<LatLng> listOfBusinessLocation) {
		this.listOfBusinessLocation = listOfBusinessLocation;
	}

	public int[] getBusinessIcon() {
		return businessIcon;
	}

	public void setBusinessIcon(int[] businessIcon) {
		this.businessIcon = businessIcon;
	}

	public String[] getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String[] categoryName) {
		this.categoryName = categoryName;
	}

	public String getCategoryNameString() {
		return categoryNameString;
	}

	public void setCategoryNameString(String categoryNameString) {
		this.categoryNameString = categoryNameString;
	}

	public int getCategoryNumber() {
		return categoryNumber;
	}

	public void setCategoryNumber(int categoryNumber) {
		this.categoryNumber = categoryNumber;
	}
}
