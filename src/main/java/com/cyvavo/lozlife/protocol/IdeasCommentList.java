/*
 * Wraps the Comments array and Time value bound from JSON, alongside @JsonIgnore fields for code,
 * message, extra object, page number and status that callers set themselves. getCount and isResult
 * derive their answers from the array and from statues.
 */
package com.cyvavo.lozlife.protocol;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonProperty;

public class IdeasCommentList {
	@JsonProperty("Comments")
	private IdeasCommentInfo[] comments;

	@JsonIgnore
	private int code = 0;

	@JsonIgnore
	private String msg;

	@JsonIgnore
	private Object obj;

	/**
	 * Initialised to OK, so isResult is true until another status is stored.
	 */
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

	public IdeasCommentInfo[] getComments() {
		return comments;
	}

	/**
	 * Null-safe size: 0 when no Comments were bound, else the array length, e.g. 10 for ten
	 * comments.
	 */
	public int getCount() {
		if (this.comments == null) {
			return 0;
		}
		return comments.length;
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

	public boolean isResult() {
		return this.statues == HttpStatusEnum.OK;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public void setComments(IdeasCommentInfo[] comments) {
		this.comments = comments;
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
