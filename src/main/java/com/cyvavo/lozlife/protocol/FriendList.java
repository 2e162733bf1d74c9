/*
 * Holds a FriendInfo array mapped to the JSON key Friends, alongside status, message, code, object
 * and page number that @JsonIgnore excludes from JSON and the caller sets directly. getCount
 * yields the array length, or zero while the array is null, so an unset list counts as empty.
 */
package com.cyvavo.lozlife.protocol;

import com.cyvavo.lozlife.mode.FriendInfo;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonProperty;

public class FriendList {

	@JsonProperty("Friends")
	private FriendInfo[] friends;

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
	

	public int getCode() {
		return code;
	}

	public int getCount() {
		if (friends == null) {
			return 0;
		}
		return friends.length;
	}
	public FriendInfo[] getFriends() {
		return friends;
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
	 * Returns true whenever statues is OK, its initial value, regardless of what was passed to
	 * setResult.
	 */
	public boolean isResult() {
		return this.statues==HttpStatusEnum.OK;
	}



	public void setCode(int code) {
		this.code = code;
	}

	public void setFriends(FriendInfo[] friends) {
		this.friends = friends;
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
