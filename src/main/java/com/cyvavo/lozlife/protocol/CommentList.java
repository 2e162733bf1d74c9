/*
 * Holds a TopicCommentInfo array from the JSON key Comments and a long from Time. Status, message,
 * code, object and page number are excluded from JSON by @JsonIgnore. getCount gives the array
 * length, or zero while the array is null.
 */
package com.cyvavo.lozlife.protocol;

import com.cyvavo.lozlife.mode.TopicCommentInfo;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonProperty;

public class CommentList {

	@JsonProperty("Comments")
	private TopicCommentInfo[] comments;

	@JsonProperty("Time")
	private long time;

	@JsonIgnore
	private int pageNum;

	/**
	 * Starts at OK, and isResult compares only this field, so success is reported until setStatues
	 * assigns another value; the result field set by setResult has no effect on it.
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

	public int getCode() {
		return code;
	}

	public TopicCommentInfo[] getComments() {
		return comments;
	}

	public int getCount() {
		if (comments == null) {
			return 0;
		} else {
			return comments.length;
		}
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

	public boolean isResult() {
		return statues == HttpStatusEnum.OK;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public void setComments(TopicCommentInfo[] comments) {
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
