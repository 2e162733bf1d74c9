/*
 * Jackson-bound province record: Pid maps to code, Name to name, and CityList to the cities, which
 * stay null when that key is absent and then make getDistrictId return -2.
 */
package com.cyvavo.countrylibrary.area;

import org.codehaus.jackson.annotate.JsonProperty;

public class Province {
	@JsonProperty("Pid")
	private int 	code;
	@JsonProperty("Name")
	private String 	name;
	@JsonProperty("CityList")
	private City[] 	citys;
	
	public int getCode() {
		return code;
	}
	public String getName() {
		return name;
	}

	public City[] getCitys() {
		return citys;
	}

	public void setCitys(City[] citys) {
		this.citys = citys;
	}

	public void setCode(int code) {
		this.code = code;
	}
	public void setName(String name) {
		this.name = name;
	}
}
