/*
 * Carries one group application record as mapped by Jackson from JSON keys such as ApplyId,
 * ApplyUser and GroupName, together with the group's name, image and description. Every field
 * except state is public, so it can be read directly or through its getter; the class holds no
 * logic beyond plain accessors.
 */
package com.cyvavo.lozlife.protocol;

import org.codehaus.jackson.annotate.JsonProperty;

public class GroupUser {

	@JsonProperty("ApplyId")
	public int applyId;

	/**
	 * Named with a capital letter unlike its neighbours; Jackson takes the key ApplyMsg from the
	 * annotation, not from the field name.
	 */
	@JsonProperty("ApplyMsg")
	public String ApplyMsg;

	@JsonProperty("ApplyUser")
	public String applyUser;

	@JsonProperty("GroupDesc")
	public String groupDesc;

	@JsonProperty("GroupId")
	public String groupId;

	@JsonProperty("GroupImg")
	public String groupImg;

	@JsonProperty("GroupName")
	public String groupName;

	@JsonProperty("ModifyTime")
	public String modifyTime;

	/**
	 * The only private field here, so callers reach it through getState and setState.
	 */
	@JsonProperty("State")
	private int state;

	public int getApplyId() {
		return applyId;
	}

	public String getApplyMsg() {
		return ApplyMsg;
	}

	public String getApplyUser() {
		return applyUser;
	}

	public String getGroupDesc() {
		return groupDesc;
	}

	public String getGroupId() {
		return groupId;
	}

	public String getGroupImg() {
		return groupImg;
	}

	public String getGroupName() {
		return this.groupName;
	}

	public String getModifyTime() {
		return modifyTime;
	}

	public int getState() {
		return state;
	}

	public void setApplyId(int applyId) {
		this.applyId = applyId;
	}

	public void setApplyMsg(String applyMsg) {
		ApplyMsg = applyMsg;
	}

	public void setApplyUser(String applyUser) {
		this.applyUser = applyUser;
	}

	public void setGroupDesc(String groupDesc) {
		this.groupDesc = groupDesc;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public void setGroupImg(String groupImg) {
		this.groupImg = groupImg;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public void setModifyTime(String modifyTime) {
		this.modifyTime = modifyTime;
	}

	public void setState(int state) {
		this.state = state;
	}
}
