/*
 * Wraps the Notices array and Time value of a JSON response. The @JsonIgnore fields are never read
 * from JSON; callers set them through setters, and isResult compares statues with OK.
 */
package com.cyvavo.lozlife.protocol;

import com.cyvavo.lozlife.mode.NoticeInfo;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonProperty;

public class NoticeList {

	@JsonProperty("Notices")
	private NoticeInfo[] notices;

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
	 * Returns 0 for an absent or null Notices array, otherwise its length, so callers can size a
	 * list without checking for null.
	 */
	public int getCount() {
		return null == notices ? 0 : notices.length;
	}

	public String getMsg() {
		return msg;
	}

	public NoticeInfo[] getNotices() {
		return notices;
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
	 * Depends only on statues, which starts as OK, so an object never given another status reports
	 * success.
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

	public void setNotices(NoticeInfo[] notices) {
		this.notices = notices;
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
