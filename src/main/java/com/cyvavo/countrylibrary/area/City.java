/*
 * Jackson-bound city record: Cid maps to code, Name to name, and DistrictList to the areas shown
 * on the third wheel, which stay null when that key is absent.
 */
package com.cyvavo.countrylibrary.area;

import org.codehaus.jackson.annotate.JsonProperty;

public class City {
    @JsonProperty("Cid")
	private int 		code;
    @JsonProperty("Name")
	private String 		name;
    @JsonProperty("DistrictList")
	private Area[]  	areas;
	
	public int getCode() {
		return code;
	}
	public String getName() {
		return name;
	}

	public Area[] getAreas() {
		return areas;
	}

	public void setAreas(Area[] areas) {
		this.areas = areas;
	}

	public void setCode(int code) {
		this.code = code;
	}
	public void setName(String name) {
		this.name = name;
	}
}
