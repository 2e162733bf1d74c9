/*
 * Wraps the List array and Time value of a JSON response. The @JsonIgnore fields carry the request
 * outcome and are set by callers, not bound from JSON; isResult compares statues with OK.
 */
package com.cyvavo.lozlife.protocol;

import com.cyvavo.lozlife.mode.NoticeSetNode;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonProperty;

public class NoticeSetList {

	@JsonProperty("List")
	private NoticeSetNode[] list;

	@JsonProperty("Time")
	private long time;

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
	 * Stays null when the List key was absent, because Jackson leaves the field at its default.
	 */
	public NoticeSetNode[] getList() {
		return list;
	}

	public String getMsg() {
		return msg;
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
	 * Only statues is consulted, so an object left at its initial OK status reports success.
	 */
	public boolean isResult() {
		return statues == HttpStatusEnum.OK;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public void setList(NoticeSetNode[] list) {
		this.list = list;
	}

	public void setMsg(String msg) {
		this.msg = msg;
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
