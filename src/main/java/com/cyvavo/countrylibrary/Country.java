/*
 * A country record mapped from JSON by Jackson (Name, ShortName, PhoneCode). The field defaults
 * make a freshly constructed instance act as an "unknown" fallback, which the lookups in
 * CountryWheelAdapter return when nothing matches.
 */
package com.cyvavo.countrylibrary;

import java.util.Locale;

import org.codehaus.jackson.annotate.JsonProperty;

public class Country {

	public int getPhoneCode() {
		return phoneCode;
	}

	@JsonProperty("Name")
	private String name = "未知";
	
	
	@JsonProperty("ShortName")
	private String shortName = "Unknow";
	
	
	@JsonProperty("PhoneCode")
	private int phoneCode = 0;

	public int getFlagId() {
		// The flag resource name comes from the short name, for example "CN" becomes "flag_cn".
		// Locale.ROOT keeps the lowercasing the same on every device locale.
		String flagName = "flag_" + this.getShortName().toLowerCase(Locale.ROOT);
		return CountryTool.getResId(flagName);
	}

	public String getName() {
		return name;
	}

	public String getShortName() {
		return shortName;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPhoneCode(int phoneCode) {
		this.phoneCode = phoneCode;
	}

	public void setShortName(String shortName) {
		this.shortName = shortName;
	}
}
