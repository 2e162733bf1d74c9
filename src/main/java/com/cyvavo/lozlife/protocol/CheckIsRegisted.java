package com.cyvavo.lozlife.protocol;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * The common result envelope: Result, Code and Msg are bound to JSON, the status is set only
 * in code. Success needs both the OK status and a true Result.
 */
public class CheckIsRegisted {

	@JsonProperty("Result")
	private boolean result = false;

	@JsonProperty("Code")
	private int code = 0;

	@JsonProperty("Msg")
	private String msg;

	@JsonIgnore
	private HttpStatusEnum statues = HttpStatusEnum.OK;

	public int getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}

	public boolean isResult() {
		return statues == HttpStatusEnum.OK && result;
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

}
