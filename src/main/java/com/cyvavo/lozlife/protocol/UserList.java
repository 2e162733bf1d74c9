/*
 * Carries users under the "Users" JSON key and a "Time" long, both serialized, while status, code,
 * message, extra object, cache string and page number stay out of JSON. Counting reads the users
 * array, and success reads statues.
 */
package com.cyvavo.lozlife.protocol;

import com.cyvavo.lozlife.mode.UserInfo;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonProperty;

public class UserList {
	@JsonIgnore
	private HttpStatusEnum statues = HttpStatusEnum.OK;
	@JsonProperty("Users")
	private UserInfo[] users;
	@JsonIgnore
	private int code = 0;
	@JsonIgnore
	private String msg;
	@JsonIgnore
	private Object obj;

	/**
	 * The only field besides users that reaches JSON; it defaults to 0.
	 */
	@JsonProperty("Time")
	private long time;
	@JsonIgnore
	private String cache;

	@JsonIgnore
	private boolean result = false;
	@JsonIgnore
	private int pageNum;

	public String getCache() {
		return cache;
	}

	public int getCode() {
		return code;
	}

	/**
	 * Returns 0 when users is null, else its length, for example 12.
	 */
	public int getCount() {
		return users == null ? 0 : users.length;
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

	public UserInfo[] getUsers() {
		return users;
	}

	/**
	 * True only while statues is OK, which is also its starting value.
	 */
	public boolean isResult() {
		return statues == HttpStatusEnum.OK;
	}

	public void setCache(String cache) {
		this.cache = cache;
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

	public void setResult(boolean result) {
		this.result = result;
	}

	public void setStatues(HttpStatusEnum statues) {
		this.statues = statues;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public void setUsers(UserInfo[] users) {
		this.users = users;
	}

}
