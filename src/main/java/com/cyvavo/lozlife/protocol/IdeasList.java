/*
 * Wraps one page of IdeasInfo records from a JSON response, the Ideas array plus a Time value. The
 * @JsonIgnore fields are never bound from JSON; they carry the request outcome that callers set
 * through setters after the call.
 */
package com.cyvavo.lozlife.protocol;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonProperty;

public class IdeasList {

	@JsonProperty("Ideas")
	private IdeasInfo[] ideas;
	
	@JsonProperty("Time")
	private long time;

	/**
	 * Http请求返回的状态码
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
	
	@JsonIgnore
	private int pageNum;

	public int getCode() {
		return code;
	}

	/**
	 * Returns 0 when the Ideas key was absent or null, so a caller can size lists without a null
	 * check; otherwise it returns the array length.
	 */
	public int getCount(){
		return null == ideas ? 0 : ideas.length;
	}

	public IdeasInfo[] getIdeas() {
		return ideas;
	}

	public String getMsg() {
		return msg;
	}

	public Object getObj() {
		return obj;
	}

	public int getPageNum(){
		return pageNum;
	}
	
	public HttpStatusEnum getStatues() {
		return statues;
	}

	public long getTime() {
		return time;
	}
	/**
	 * Derived only from statues, which starts as OK, so an object never given another status
	 * reports success.
	 */
	public boolean isResult() {
		return statues == HttpStatusEnum.OK;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public void setIdeas(IdeasInfo[] ideas) {
		this.ideas = ideas;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public void setObj(Object obj) {
		this.obj = obj;
	}

	public void setPageNum(int pageNum){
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
