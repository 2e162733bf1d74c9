/*
 * Holds a UserInfo array mapped to the JSON key Follows and a long mapped to Time. It also keeps
 * status, message, code, object, page number and a cache string, which @JsonIgnore keeps out of
 * JSON. getCount returns the array length, or zero when the array is null, so it can be called
 * before setFollows.
 */
package com.cyvavo.lozlife.protocol;

import com.cyvavo.lozlife.mode.UserInfo;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonProperty;

public class FollowList {

	@JsonProperty("Follows")
	private UserInfo[] follows;

	@JsonProperty("Time")
	private long time;

	@JsonIgnore
	private HttpStatusEnum statues=HttpStatusEnum.OK;

	@JsonIgnore
	private boolean result;

	@JsonIgnore
	private String msg;

	@JsonIgnore
	private int code=0;

	@JsonIgnore
	private Object obj;

	@JsonIgnore
	private int pageNum;
	
	@JsonIgnore
	private String cache;

	public String getCache() {
		return cache;
	}

	public int getCode() {
		return code;
	}

	public int getCount() {
		if (follows == null) {
			return 0;
		}
		return follows.length;
	}
	public UserInfo[] getFollows() {
		return follows;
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

	public long getTime() {
		return time;
	}

	/**
	 * Derives success from statues, which defaults to OK, rather than from the result field, so
	 * setResult changes nothing that this method returns.
	 */
	public boolean isResult() {
		return this.statues==HttpStatusEnum.OK;
	}

	public void setCache(String cache) {
		this.cache = cache;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public void setFollows(UserInfo[] follows) {
		this.follows = follows;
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
