/*
 * Names the app stores; each constant keeps a label string returned by getLabel, and BLACKBERRY's
 * label is "RIM".
 */
package com.soltador.store;

/**
 * 
 * Enum representing a app store/market
 * 
 * 
 */
public enum Market {
	GOOGLE_PLAY("GooglePlay"), AMAZON("Amazon"), SAMSUNG("Samsung"), BLACKBERRY(
			"RIM"), OTHERS("Others");

	private String label;

	private Market(String label) {
		this.label = label;
	}

	public String getLabel() {
		return label;
	}

}
