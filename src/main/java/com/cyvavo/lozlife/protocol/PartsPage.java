/*
 * Wraps an array of parts info records under the "Parts" JSON key, together with paging and status
 * fields that @JsonIgnore excludes from JSON. Callers read success through isResult.
 */
package com.cyvavo.lozlife.protocol;

import com.cyvavo.lozlife.mode.PartsInfo;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonProperty;

public class PartsPage {
	@JsonIgnore
	private int pageNum;
	@JsonIgnore
	private HttpStatusEnum statues = HttpStatusEnum.OK;
	@JsonProperty("Parts")
	private PartsInfo[] parts;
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
	 * Returns 0 for a null array rather than failing, else the array length.
	 */
	public int getCount() {
		return parts == null ? 0 : parts.length;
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

	public PartsInfo[] getParts() {
		return parts;
	}

	public HttpStatusEnum getStatues() {
		return statues;
	}

	/**
	 * Compares statues with OK by identity, so it stays true until setStatues is given another
	 * value.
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

	public void setParts(PartsInfo[] parts) {
		this.parts = parts;
	}

	public void setResult(boolean result) {
		this.result = result;
	}

	public void setStatues(HttpStatusEnum statues) {
		this.statues = statues;
	}

}
