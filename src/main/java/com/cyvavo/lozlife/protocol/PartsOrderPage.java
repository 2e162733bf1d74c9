/*
 * Carries an array of parts orders under the "Parts" JSON key, with a page number and status
 * details that are left out of JSON. Success is judged from statues, which starts as OK.
 */
package com.cyvavo.lozlife.protocol;

import com.cyvavo.lozlife.mode.PartsOrder;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonProperty;

public class PartsOrderPage {
	@JsonIgnore
	private int pageNum;
	@JsonIgnore
	private HttpStatusEnum statues = HttpStatusEnum.OK;
	@JsonProperty("Parts")
	private PartsOrder[] parts;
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

	/**
	 * Null-safe size: a null parts array counts as 0, otherwise its length, so 3 orders give 3.
	 */
	public int getCount() {
		return parts == null ? 0 : parts.length;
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

	public PartsOrder[] getParts() {
		return parts;
	}

	public HttpStatusEnum getStatues() {
		return statues;
	}

	/**
	 * True only while statues is OK; a null or any other status gives false.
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

	public void setPageNum(int pageNum) {
		this.pageNum = pageNum;
	}

	public void setParts(PartsOrder[] parts) {
		this.parts = parts;
	}

	public void setResult(boolean result) {
		this.result = result;
	}

	public void setStatues(HttpStatusEnum statues) {
		this.statues = statues;
	}

}
