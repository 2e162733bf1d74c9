/*
 * Holds a decoded location-lookup response: the lowercase "result" and "status" JSON keys map onto
 * a LocationAndAddress payload and an integer status code.
 */
package com.cyvavo.lozlife.mode;

import org.codehaus.jackson.annotate.JsonProperty;

public class GetLocationToAddress {
    @JsonProperty("result")
	private LocationAndAddress	result;
    @JsonProperty("status")
	private int status;
	
	public LocationAndAddress getResult() {
		return result;
	}
	
	public int getStatus() {
		return status;
	}
	
	public void setResult(LocationAndAddress result) {
		this.result = result;
	}
	
	public void setStatus(int status) {
		this.status = status;
	}
}
