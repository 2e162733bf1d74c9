/*
 * Holds one favourited item as bound from JSON: its title, head image, type and topic id, comment
 * and praise counts, and a user's id, name and face image. All fields are private with plain
 * getters and setters, and nothing is computed here.
 */
package com.cyvavo.lozlife.protocol;

import org.codehaus.jackson.annotate.JsonProperty;

public class IdeasFavoriteInfo {

	/**
	 * CommentsNum and PraiseNum are taken as sent in the JSON; this class does not recount them
	 * from any list.
	 */
	@JsonProperty("CommentsNum")
	private int commentsNum;

	@JsonProperty("DateTime")
	private String dateTime;

	@JsonProperty("HtmlHeadImg")
	private String htmlHeadImg;

	@JsonProperty("PraiseNum")
	private int praiseNum;

	@JsonProperty("Title")
	private String title;

	@JsonProperty("TopicId")
	private int topicId;

	/**
	 * Kept as the raw integer from the JSON key Type; no interpretation happens here.
	 */
	@JsonProperty("Type")
	private int type;

	@JsonProperty("UserFaceUrl")
	private String userFaceUrl;

	@JsonProperty("UserId")
	private int userId;

	@JsonProperty("UserName")
	private String userName;

	public int getCommentsNum() {
		return commentsNum;
	}

	public String getDateTime() {
		return dateTime;
	}

	public String getHtmlHeadImg() {
		return htmlHeadImg;
	}

	public int getPraiseNum() {
		return praiseNum;
	}

	public String getTitle() {
		return title;
	}

	public int getTopicId() {
		return topicId;
	}

	public int getType() {
		return type;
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

	public void setCommentsNum(int commentsNum) {
		this.commentsNum = commentsNum;
	}

	public void setDateTime(String dateTime) {
		this.dateTime = dateTime;
	}

	public void setHtmlHeadImg(String htmlHeadImg) {
		this.htmlHeadImg = htmlHeadImg;
	}

	public void setPraiseNum(int praiseNum) {
		this.praiseNum = praiseNum;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTopicId(int topicId) {
		this.topicId = topicId;
	}

	public void setType(int type) {
		this.type = type;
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
