package com.dalberio.mycat.model;

/**
 * Petlog's answer to a chip validation. Status is "OK" or "fail"; on "fail" the text names the
 * field that did not match. On "OK" the animal's name, the chip status (e.g. "MISSING") and the
 * premium flag ("Y" or "N") are filled.
 */
public class ValidateChipResponse {

	private String status;
	private String text;
	private String animalName;
	private String chipStatus;
	private String premium;

	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getText() {
		return text;
	}
	public void setText(String text) {
		this.text = text;
	}
	public String getAnimalName() {
		return animalName;
	}
	public void setAnimalName(String animalName) {
		this.animalName = animalName;
	}
	public String getChipStatus() {
		return chipStatus;
	}
	public void setChipStatus(String chipStatus) {
		this.chipStatus = chipStatus;
	}
	public String getPremium() {
		return premium;
	}
	public void setPremium(String premium) {
		this.premium = premium;
	}

}
