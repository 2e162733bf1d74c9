/*
 * Wraps replies to a topic as the "Replys" JSON array, with page number, code, message, extra
 * object and status kept out of JSON. Success is read from statues, which starts as OK.
 */
package com.cyvavo.lozlife.protocol;

import com.cyvavo.lozlife.mode.TopicReplyInfo;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonProperty;

public class TopicReplyList {
	@JsonIgnore
	private int pageNum;
	@JsonIgnore
	private HttpStatusEnum statues = HttpStatusEnum.OK;
	@JsonProperty("Replys")
	private TopicReplyInfo[] replys;
	/**
	 * Defaults to false and is excluded from JSON, like code, msg and obj.
	 */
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
	 * Null-safe reply count: no array gives 0, and two replies give 2.
	 */
	public int getCount() {
		return replys == null ? 0 : replys.length;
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

	public TopicReplyInfo[] getReplys() {
		return replys;
	}

	public HttpStatusEnum getStatues() {
		return statues;
	}

	/**
	 * False once statues is set to null or to anything other than OK.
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

	public void setReplys(TopicReplyInfo[] replys) {
		this.replys = replys;
	}

	public void setResult(boolean result) {
		this.result = result;
	}

	public void setStatues(HttpStatusEnum statues) {
		this.statues = statues;
	}

}
