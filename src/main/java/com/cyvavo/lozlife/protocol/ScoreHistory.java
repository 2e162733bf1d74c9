/*
 * Describes one score record, with every field bound to a capitalized JSON name such as "Score" or
 * "Date". Unlike the paged wrappers, it keeps no status enum: result and code are JSON fields
 * themselves, and isResult returns the stored flag.
 */
package com.cyvavo.lozlife.protocol;

import org.codehaus.jackson.annotate.JsonProperty;

public class ScoreHistory {

	/**
	 * False until set by setResult or by a "Result" value in the JSON.
	 */
	@JsonProperty("Result")
	private boolean result = false;

	/**
	 * Starts at -99 rather than 0, so a record keeps -99 until "Code" or setCode supplies a value.
	 */
	@JsonProperty("Code")
	private int code = -99;

	@JsonProperty("Msg")
	private String msg;

	@JsonProperty("Obj")
	private Object obj;

	@JsonProperty("ScoreType")
	private int scoreType = 0;

	@JsonProperty("ScoreId")
	private long scoreId = 0;

	/**
	 * Kept as a plain string; no date parsing happens here.
	 */
	@JsonProperty("Date")
	private String date;

	@JsonProperty("Remark")
	private String remark;

	@JsonProperty("Score")
	private int score = 0;

	public int getCode() {
		return code;
	}

	public String getDate() {
		return date;
	}

	public String getMsg() {
		return msg;
	}

	public Object getObj() {
		return obj;
	}

	public String getRemark() {
		return remark;
	}

	public int getScore() {
		return score;
	}

	public long getScoreId() {
		return scoreId;
	}

	public int getScoreType() {
		return scoreType;
	}

	public boolean isResult() {
		return result;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public void setObj(Object obj) {
		this.obj = obj;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void setResult(boolean result) {
		this.result = result;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public void setScoreId(long scoreId) {
		this.scoreId = scoreId;
	}

	public void setScoreType(int scoreType) {
		this.scoreType = scoreType;
	}

}
