/*
 * Holds one parts order as the "Detail" JSON property, alongside status fields that @JsonIgnore
 * keeps out of JSON. Callers set statues, code, msg or obj to describe how a request went, and
 * isResult reads statues only.
 */
package com.cyvavo.lozlife.protocol;

import com.cyvavo.lozlife.mode.PartsOrder;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Parts detail
 * 
 */
public class PartsDetail {

	@JsonProperty("Detail")
	private PartsOrder detail;

	@JsonIgnore
	private int pageNum;

	/**
	 * Starts as OK, so a new instance reports success until another status is set.
	 */
	@JsonIgnore
	private HttpStatusEnum statues = HttpStatusEnum.OK;

	@JsonIgnore
	private int code = 0;

	@JsonIgnore
	private String msg;

	@JsonIgnore
	private Object obj;

	@JsonIgnore
	private boolean result = false;

	public int getCode() {
		return code;
	}

	public PartsOrder getDetail() {
		return detail;
	}

	public String getMsg() {
		return msg;
	}

	public Object getObj() {
		return obj;
	}

	public int getPageNum() {
		return pageNum;
	}

	public HttpStatusEnum getStatues() {
		return statues;
	}

	/**
	 * Derived, not stored: any statues other than OK, including null, yields false.
	 */
	public boolean isResult() {
		return statues == HttpStatusEnum.OK;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public void setDetail(PartsOrder detail) {
		this.detail = detail;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public void setObj(Object obj) {
		this.obj = obj;
	}

	public void setPageNum(int pageNum) {
		this.pageNum = pageNum;
	}

	public void setResult(boolean result) {
		this.result = result;
	}

	public void setStatues(HttpStatusEnum statues) {
		this.statues = statues;
	}

}
