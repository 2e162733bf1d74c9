/*
 * Holds one post as the "Detail" JSON property, plus status fields hidden from JSON. Its count
 * comes from the comments attached to that post rather than from a list of its own.
 */
package com.cyvavo.lozlife.protocol;

import com.cyvavo.lozlife.mode.PostInfo;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Post detail
 * 
 */
public class PostDetail {

	@JsonProperty("Detail")
	private PostInfo detail;

	@JsonIgnore
	private int pageNum;

	/**
	 * Initialised to OK, so callers that never set a status see success.
	 */
	@JsonIgnore
	private HttpStatusEnum statues = HttpStatusEnum.OK;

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
	 * Guards both levels: no detail or no comment array gives 0, and a post with 4 user comments
	 * gives 4.
	 */
	public int getCount() {
		return detail == null || detail.getUserComment() == null ? 0 : detail
				.getUserComment().length;
	}

	public PostInfo getDetail() {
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

	/**
	 * True only while statues is OK, its initial value.
	 */
	public boolean isResult() {
		return statues == HttpStatusEnum.OK;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public void setDetail(PostInfo detail) {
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
