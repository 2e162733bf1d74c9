/*
 * Combines a user profile with a login outcome. Jackson fills Result and Msg from the response
 * body, while the HTTP status is set afterwards in code, so a non-OK status overrides a true
 * Result.
 */
package com.cyvavo.lozlife.protocol;

import android.annotation.SuppressLint;

import com.cyvavo.lozlife.mode.UserInfo;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * The user's profile plus the CheckIsRegisted result fields.
 */
@SuppressLint("ParcelCreator")
public class Login extends UserInfo {

	@JsonProperty("Result")
	private boolean result = false;

	@JsonProperty("Msg")
	private String msg;

	@JsonIgnore
	private HttpStatusEnum statues = HttpStatusEnum.OK;

	public String getMsg() {
		return msg;
	}

	/**
	 * False when the status is anything but OK, whatever the Result key said.
	 */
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
