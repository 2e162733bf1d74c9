/*
 * Wraps one ComponentOrder mapped to the JSON key Detail. Alongside it are status, message, code,
 * object and page number, which @JsonIgnore keeps out of JSON and callers set after parsing.
 */
package com.cyvavo.lozlife.protocol;

import com.cyvavo.lozlife.mode.ComponentOrder;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonProperty;

public class ComponentOrderDetail {

	@JsonProperty("Detail")
	private ComponentOrder detail;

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

	public ComponentOrder getDetail() {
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
	 * Success is derived from statues alone, which defaults to OK, so a fresh instance reports
	 * true; the flag written by setResult is never consulted.
	 */
	public boolean isResult() {
		return this.statues == HttpStatusEnum.OK;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public void setDetail(ComponentOrder detail) {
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
