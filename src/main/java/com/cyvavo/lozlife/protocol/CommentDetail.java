/*
 * Wraps a single TopicCommentInfo mapped to the JSON key Detail. It also holds status, message,
 * code, object and page fields that Jackson ignores and the caller fills in. isResult tests
 * statues against OK. Because statues starts at OK, a new instance reports success until
 * setStatues changes it, and the value given to setResult is stored but never read here.
 */
package com.cyvavo.lozlife.protocol;

import com.cyvavo.lozlife.mode.TopicCommentInfo;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonProperty;

public class CommentDetail {

	@JsonProperty("Detail")
	private TopicCommentInfo detail;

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
	
	/**
	 * Counts the comments nested inside the detail, and falls back to zero when either the detail
	 * or its comments array is null.
	 */
	public int getCount() {
		if (detail == null) {
			return 0;
		}
		if (detail.getComments() != null) {
			return detail.getComments().length;
		} else {
			return 0;
		}
	}

	public TopicCommentInfo getDetail() {
		return detail;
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

	public boolean isResult() {
		return this.statues==HttpStatusEnum.OK;
	}

	

	public void setCode(int code) {
		this.code = code;
	}

	public void setDetail(TopicCommentInfo detail) {
		this.detail = detail;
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
