/*
 * Carries a list of posts under "Posts" and a "Time" value, both serialized, while paging, status,
 * message and a cache string are excluded from JSON. getCount sizes the posts array, and isResult
 * derives success from statues.
 */
package com.cyvavo.lozlife.protocol;

import com.cyvavo.lozlife.mode.PostInfo;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Post list
 * 
 */
public class PostList {
	@JsonIgnore
	private int pageNum;
	@JsonIgnore
	private HttpStatusEnum statues = HttpStatusEnum.OK;
	@JsonProperty("Posts")
	private PostInfo[] posts;
	@JsonIgnore
	private int code = 0;
	@JsonIgnore
	private String msg;
	@JsonIgnore
	private Object obj;

	/**
	 * Apart from posts, this is the only field written to JSON, as "Time"; it defaults to 0.
	 */
	@JsonProperty("Time")
	private long time;
	/**
	 * Marked to stay out of JSON, so serialization does not carry it.
	 */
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
	 * A null posts array counts as 0 instead of throwing.
	 */
	public int getCount() {
		return posts == null ? 0 : posts.length;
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

	public PostInfo[] getPosts() {
		return posts;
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

	public void setPosts(PostInfo[] posts) {
		this.posts = posts;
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
