package com.cyvavo.countrylibrary.area;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * A district of a City, mapped from JSON keys Did and Name.
 */
public class Area {
    @JsonProperty("Did")
	private int 		code;
    @JsonProperty("Name")
	private String 		name;

	public int getCode() {
		return code;
	}
	public String getName() {
		return name;
	}
}
