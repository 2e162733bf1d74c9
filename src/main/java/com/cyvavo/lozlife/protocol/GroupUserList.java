/*
 * Wraps the Users array and Time value bound from JSON, with @JsonIgnore fields for code, message,
 * page number and status that are set in code rather than parsed. The array is reached through
 * getGroupUsers and setGroupUsers, and getCount gives its size.
 */
package com.cyvavo.lozlife.protocol;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonProperty;

public class GroupUserList {
	@JsonProperty("Users")
	private GroupUser[] users;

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
	 * Returns 0 when users is null, otherwise the array length, so a response without Users counts
	 * as empty.
	 */
	public int getCount() {
		if (this.users == null) {
			return 0;
		}
		return users.length;
	}

	public GroupUser[] getGroupUsers() {
		return users;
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
	 * Success comes from statues alone, which starts at OK.
	 */
	public boolean isResult() {
		return this.statues == HttpStatusEnum.OK;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public void setGroupUsers(GroupUser[] users) {
		this.users = users;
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
