/*
 * Stores a country code and name, forwarding each as it is set to SpinnerItem's setId or setText;
 * with no constructor declared, both fields start null.
 */
package com.belrania.iebapp.model;

public class Country extends SpinnerItem {

	private String CountryCode;

	private String CountryName;

	public String getCountryCode() {
		return CountryCode;
	}

	public void setCountryCode(String countryCode) {
        super.setId(countryCode);
		this.CountryCode = countryCode;
	}

	public String getCountryName() {
		return CountryName;
	}

	public void setCountryName(String countryName) {
        super.setText(countryName);
		this.CountryName = countryName;
	}


}
