/*
 * Holds a list of users under "UserInfoList", together with the caller's own entry as "MyInfo" and
 * position as "MyIndex", all written to JSON. Page number, code, message, extra object and status
 * are excluded, and success comes from statues through isResult.
 */
package com.cyvavo.lozlife.protocol;

import com.cyvavo.lozlife.mode.UserInfo;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonProperty;

public class ScoreList {
	@JsonIgnore
	private int pageNum;
	@JsonIgnore
	private HttpStatusEnum statues = HttpStatusEnum.OK;
	@JsonProperty("UserInfoList")
	private UserInfo[] userInfoList;
	@JsonIgnore
	private int code = 0;
	@JsonIgnore
	private String msg;
	@JsonIgnore
	private Object obj;

	@JsonIgnore
	private boolean result = false;

	@JsonProperty("MyInfo")
	private UserInfo myInfo;

	/**
	 * A string, not a number, so it is carried as given, with no arithmetic on it.
	 */
	@JsonProperty("MyIndex")
	private String myIndex;

	public int getCode() {
		return code;
	}

	/**
	 * Counts only userInfoList, not myInfo: null gives 0, and 20 users give 20.
	 */
	public int getCount() {
		return userInfoList == null ? 0 : userInfoList.length;
	}

	public String getMsg() {
		return msg;
	}

	public String getMyIndex() {
		return myIndex;
	}

	public UserInfo getMyInfo() {
		return myInfo;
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

	public UserInfo[] getUserInfoList() {
		return userInfoList;
	}

	/**
	 * True while statues is OK, which is how a new instance starts.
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

	public void setMyIndex(String myIndex) {
		this.myIndex = myIndex;
	}

	public void setMyInfo(UserInfo myInfo) {
		this.myInfo = myInfo;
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

	public void setUserInfoList(UserInfo[] userInfoList) {
		this.userInfoList = userInfoList;
	}

}
