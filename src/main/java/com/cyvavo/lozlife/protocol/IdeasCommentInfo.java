/*
 * Holds one comment as bound from JSON: its id, content, time and author, plus a group of
 * Reply-prefixed fields. It has plain accessors and no logic; the Reply fields carry initial
 * values, so an object whose JSON lacks those keys still holds non-null strings and fixed numbers
 * instead of nulls.
 */
package com.cyvavo.lozlife.protocol;

import org.codehaus.jackson.annotate.JsonProperty;

public class IdeasCommentInfo {

	@JsonProperty("CommentId")
	private int commentId;

	@JsonProperty("Content")
	private String content;

	@JsonProperty("DateTime")
	private String dateTime;

	/**
	 * Starts as an empty string rather than null and keeps that value when the JSON omits
	 * ReplyCommentContent.
	 */
	@JsonProperty("ReplyCommentContent")
	private String replyCommentContent = "";

	/**
	 * This id and ReplyUserID both start at 0 and keep that value when their keys are missing from
	 * the JSON.
	 */
	@JsonProperty("ReplyCommentId")
	private int replyCommentId = 0;

	/**
	 * Defaults to 1, not 0, when ReplyCommentState is absent; what the value means is not decided
	 * in this class.
	 */
	@JsonProperty("ReplyCommentState")
	private int replyCommentState = 1;

	@JsonProperty("ReplyUserID")
	private int replyUserID = 0;

	/**
	 * Empty-string default like ReplyCommentContent, kept when ReplyUserName is absent.
	 */
	@JsonProperty("ReplyUserName")
	private String replyUserName = "";

	@JsonProperty("UserFaceUrl")
	private String userFaceUrl;

	@JsonProperty("UserId")
	private int userId;

	@JsonProperty("UserName")
	private String userName;

	public int getCommentId() {
		return commentId;
	}

	public String getContent() {
		return content;
	}

	public String getDateTime() {
		return dateTime;
	}

	public String getReplyCommentContent() {
		return replyCommentContent;
	}

	public int getReplyCommentId() {
		return replyCommentId;
	}

	public int getReplyCommentState() {
		return replyCommentState;
	}

	public int getReplyUserID() {
		return replyUserID;
	}

	public String getReplyUserName() {
		return replyUserName;
	}

	public String getUserFaceUrl() {
		return userFaceUrl;
	}

	public int getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setCommentId(int commentId) {
		this.commentId = commentId;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setDateTime(String dateTime) {
		this.dateTime = dateTime;
	}

	public void setReplyCommentContent(String replyCommentContent) {
		this.replyCommentContent = replyCommentContent;
	}

	public void setReplyCommentId(int replyCommentId) {
		this.replyCommentId = replyCommentId;
	}

	public void setReplyCommentState(int replyCommentState) {
		this.replyCommentState = replyCommentState;
	}

	public void setReplyUserID(int replyUserID) {
		this.replyUserID = replyUserID;
	}

	public void setReplyUserName(String replyUserName) {
		this.replyUserName = replyUserName;
	}

	public void setUserFaceUrl(String userFaceUrl) {
		this.userFaceUrl = userFaceUrl;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}
}
