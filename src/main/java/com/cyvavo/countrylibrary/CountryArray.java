/*
 * Jackson container for the country list, read from "Array" together with a "Count" field.
 * CountryWheelAdapter sizes itself from the array's length, not from Count.
 */
package com.cyvavo.countrylibrary;

import org.codehaus.jackson.annotate.JsonProperty;

public class CountryArray {
	
	@JsonProperty("Count")
	private int count;
	
	
	@JsonProperty("Array")
	private Country[] array;

	public Country[] getArray() {
		return array;
	}

	public int getCount() {
		return count;
	}

	public void setArray(Country[] array) {
		this.array = array;
	}

	public void setCount(int count) {
		this.count = count;
	}
	
	
}
