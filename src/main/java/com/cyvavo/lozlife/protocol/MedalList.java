/*
 * Wraps the Medals array of a JSON response together with request-outcome fields. Only medals is
 * bound from JSON; the @JsonIgnore fields are set by callers, and isResult compares statues with
 * OK.
 */
package com.cyvavo.lozlife.protocol;

import com.cyvavo.lozlife.mode.MedalInfo;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonProperty;

public class MedalList {

	@JsonProperty("Medals")
	private MedalInfo[] medals;
    
	/**
	 * Http请求返回的状态码
	 */
	@JsonIgnore
	private HttpStatusEnum statues = HttpStatusEnum.OK;

	@JsonIgnore
	private boolean result;

	@JsonIgnore
	private String msg;

	@JsonIgnore
	private int code = 0;

	@JsonIgnore
	private Object obj;
	
	@JsonIgnore
	private int pageNum;

	public int getCode() {
		return code;
	}

	/**
	 * Gives 0 when the Medals key was missing or null, otherwise the array length, so callers can
	 * loop without a null check.
	 */
	public int getCount(){
		return null == medals ? 0 : medals.length;
	}

	public MedalInfo[] getMedals() {
		return medals;
	}

	
	public String getMsg() {
		return msg;
	}

	public Object getObj() {
		return obj;
	}

	public int getPageNum(){
		return pageNum;
	}
	
	public HttpStatusEnum getStatues() {
		return statues;
	}

	/**
	 * Reads statues, not any other field, so an object left at its initial OK status reports
	 * success.
	 */
	public boolean isResult() {
		return statues == HttpStatusEnum.OK;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public void setMedals(MedalInfo[] medals) {
		this.medals = medals;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public void setObj(Object obj) {
		this.obj = obj;
	}

	public void setPageNum(int pageNum){
		this.pageNum = pageNum;
	}
	
	public void setResult(boolean result) {
		this.result = result;
	}

	public void setStatues(HttpStatusEnum statues) {
		this.statues = statues;
	}
	
}
