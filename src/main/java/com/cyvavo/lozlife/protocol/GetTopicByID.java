/*
 * Wraps one TopicInfo mapped to the JSON key Topic, plus a status, a result flag, a message and a
 * code that @JsonIgnore keeps out of JSON.
 */
package com.cyvavo.lozlife.protocol;

import com.cyvavo.lozlife.mode.TopicInfo;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonProperty;

public class GetTopicByID {
	@JsonProperty("Topic")
	private TopicInfo topic;

	@JsonIgnore
	private HttpStatusEnum statues = HttpStatusEnum.OK;

	@JsonIgnore
	private boolean result = false;

	@JsonIgnore
	private String msg;

	@JsonIgnore
	private int code;

	public int getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}

	public HttpStatusEnum getStatues() {
		return statues;
	}

	public TopicInfo getTopic() {
		return topic;
	}

	/**
	 * Returns the stored flag, which starts false and is independent of statues. A new instance
	 * therefore has statues OK yet reports false until setResult(true) is called.
	 */
	public boolean isResult() {
		return result;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public void setResult(boolean result) {
		this.result = result;
	}

	public void setStatues(HttpStatusEnum statues) {
		this.statues = statues;
	}

	public void setTopic(TopicInfo topic) {
		this.topic = topic;
	}

}
