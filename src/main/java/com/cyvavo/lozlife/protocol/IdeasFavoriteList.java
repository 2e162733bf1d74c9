/*
 * Wraps the Items array and Time value bound from JSON with @JsonIgnore fields that callers set
 * after the request, such as code, msg, pageNum and statues. getCount reports the array size and
 * isResult reports whether statues is OK.
 */
package com.cyvavo.lozlife.protocol;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonProperty;

public class IdeasFavoriteList {
	@JsonProperty("Items")
	private IdeasFavoriteInfo[] items;

	@JsonIgnore
	private int code = 0;

	@JsonIgnore
	private String msg;

	@JsonIgnore
	private Object obj;

	@JsonIgnore
	private HttpStatusEnum statues = HttpStatusEnum.OK;

	@JsonIgnore
	private int pageNum;

	@JsonIgnore
	private boolean result;

	@JsonProperty("Time")
	private long time;

	public int getCode() {
		return code;
	}

	/**
	 * Returns 0 for a null items array so callers can loop on the count without a null check, e.g.
	 * 0 before setItems is called.
	 */
	public int getCount() {
		if (this.items == null) {
			return 0;
		}
		return items.length;
	}

	public IdeasFavoriteInfo[] getItems() {
		return items;
	}

	public String getMsg() {
		return this.msg;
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

	public long getTime() {
		return time;
	}

	/**
	 * Reads statues, not the result field.
	 */
	public boolean isResult() {
		return this.statues == HttpStatusEnum.OK;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public void setItems(IdeasFavoriteInfo[] items) {
		this.items = items;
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

	public void setTime(long time) {
		this.time = time;
	}
}
