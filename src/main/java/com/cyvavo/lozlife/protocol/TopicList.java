/*
 * Holds topics under the "Topics" JSON key and a "Time" long, both serialized, while page number,
 * status, code, message, extra object and cache string are kept out of JSON. getCount and isResult
 * derive their answers from the topics array and from statues.
 */
package com.cyvavo.lozlife.protocol;

import com.cyvavo.lozlife.mode.TopicInfo;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Topic list
 * 
 */
public class TopicList {
	@JsonIgnore
	private int pageNum;
	@JsonIgnore
	private HttpStatusEnum statues = HttpStatusEnum.OK;
	@JsonProperty("Topics")
	private TopicInfo[] topics;
	@JsonIgnore
	private int code = 0;
	@JsonIgnore
	private String msg;
	@JsonIgnore
	private Object obj;

	/**
	 * Written to JSON as "Time"; it is 0 until setTime is called.
	 */
	@JsonProperty("Time")
	private long time;
	@JsonIgnore
	private String cache;

	@JsonIgnore
	private boolean result = false;

	public String getCache() {
		return cache;
	}

	public int getCode() {
		return code;
	}

	/**
	 * Null topics count as 0; otherwise the result is the array length, for example 7.
	 */
	public int getCount() {
		return topics == null ? 0 : topics.length;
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

	public TopicInfo[] getTopics() {
		return topics;
	}

	/**
	 * Compared by identity with OK, so null or any other status returns false.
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

	public void setTopics(TopicInfo[] topics) {
		this.topics = topics;
	}

}
