/*
 * Holds a TopNum array mapped to the JSON key Tops. Status, message, code, object and page number
 * are marked @JsonIgnore, so JSON mapping skips them and the caller sets them. getCount returns
 * the array length, or zero when tops is null.
 */
package com.cyvavo.lozlife.protocol;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonProperty;

public class GetTopNum {

	
	@JsonProperty("Tops")
	private TopNum[] tops;
	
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
		if (tops == null) {
			return 0;
		}
		return tops.length;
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

	public TopNum[] getTops() {
		return tops;
	}
	
	/**
	 * Computed from statues, which defaults to OK, so the flag stored by setResult never reaches
	 * callers of this method.
	 */
	public boolean isResult() {
		return this.statues==HttpStatusEnum.OK;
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

	public void setTops(TopNum[] tops) {
		this.tops = tops;
	}
	
	
}
