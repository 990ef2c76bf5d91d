package com.dalberio.mycat.model;

/**
 * Petlog's answer to a chip lookup: the chip's premium membership flag, "Y" or "N".
 */
public class LookupChipResponse {

	private String premium;

	public String getPremium() {
		return premium;
	}
	public void setPremium(String premium) {
		this.premium = premium;
	}

}
