/*
 * Describes one friend entry bound from JSON keys FriendFaceUrl, FriendIMId, FriendId, FriendName
 * and FriendState, on top of whatever CheckIsRegisted supplies. The five fields are private with
 * plain getters and setters and no logic of their own.
 */
package com.cyvavo.lozlife.protocol;

import org.codehaus.jackson.annotate.JsonProperty;

public class IMFriend extends CheckIsRegisted {

	@JsonProperty("FriendFaceUrl")
	private String friendFaceUrl;

	@JsonProperty("FriendIMId")
	private String friendIMId;

	@JsonProperty("FriendId")
	private int friendId;

	@JsonProperty("FriendName")
	private String friendName;

	/**
	 * Kept as the raw integer from the JSON; no mapping to named states is done here.
	 */
	@JsonProperty("FriendState")
	private int friendState;

	public String getFriendFaceUrl() {
		return friendFaceUrl;
	}

	public String getFriendIMId() {
		return friendIMId;
	}

	public int getFriendId() {
		return friendId;
	}

	public String getFriendName() {
		return friendName;
	}

	public int getFriendState() {
		return friendState;
	}

	public void setFriendFaceUrl(String friendFaceUrl) {
		this.friendFaceUrl = friendFaceUrl;
	}

	public void setFriendIMId(String friendIMId) {
		this.friendIMId = friendIMId;
	}

	public void setFriendId(int friendId) {
		this.friendId = friendId;
	}

	public void setFriendName(String friendName) {
		this.friendName = friendName;
	}

	public void setFriendState(int friendState) {
		this.friendState = friendState;
	}
}
