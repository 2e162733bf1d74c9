package com.cyvavo.lozlife.protocol;

import android.annotation.SuppressLint;

import com.cyvavo.lozlife.mode.VideoInfo;

import org.codehaus.jackson.annotate.JsonIgnore;

/**
 * The video itself as the body; status and message are set only in code.
 */
@SuppressLint("ParcelCreator")
public class VideoDetail extends VideoInfo {

	@JsonIgnore
	private HttpStatusEnum statues = HttpStatusEnum.OK;

	@JsonIgnore
	private String msg;

	public String getMsg() {
		return msg;
	}

	public boolean isResult() {
		return statues == HttpStatusEnum.OK;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public void setStatues(HttpStatusEnum statues) {
		this.statues = statues;
	}

}
