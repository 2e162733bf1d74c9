/*
 * Extends MedalInfo with the request-outcome fields used by the other response wrappers. Every
 * field declared here is @JsonIgnore, so none of them is filled from JSON; callers set them
 * through setters, and isResult reads statues.
 */
package com.cyvavo.lozlife.protocol;

import com.cyvavo.lozlife.mode.MedalInfo;

import org.codehaus.jackson.annotate.JsonIgnore;

public class Medal extends MedalInfo {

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
	 * Counts the array returned by the inherited getMedalProducts, giving 0 when that array is
	 * null.
	 */
	public int getCount(){
		return null == getMedalProducts() ? 0 : getMedalProducts().length;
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
	 * True only while statues is OK, its initial value, so an object whose status was never set
	 * counts as a success.
	 */
	public boolean isResult() {
		return statues == HttpStatusEnum.OK;
	}

	public void setCode(int code) {
		this.code = code;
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
