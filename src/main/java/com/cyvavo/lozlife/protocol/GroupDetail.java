/*
 * Holds one chat group as bound from JSON by Jackson: each @JsonProperty maps a capitalised JSON
 * key such as GroupId onto a field, while code, msg, obj, result and statues are @JsonIgnore state
 * that callers set after the request. The only logic is isExist, a member lookup over memberList,
 * and isResult, which derives success from statues. Several fields are public as well as having
 * accessors, so they can be read or written directly.
 */
package com.cyvavo.lozlife.protocol;

import com.cyvavo.lozlife.mode.GroupMemberInfo;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonProperty;

public class GroupDetail {
	@JsonIgnore
	private int code;
	@JsonProperty("CreateTime")
	public String createTime;
	@JsonProperty("GroupDesc")
	public String groupDesc;
	@JsonProperty("GroupId")
	public String groupId;
	@JsonProperty("GroupImg")
	public String groupImg;
	@JsonProperty("Id")
	private int id;
	@JsonProperty("MaxUserCount")
	private int maxUserCount;
	@JsonProperty("MemberList")
	private GroupMemberInfo[] memberList;
	@JsonProperty("GroupName")
	public String groupName;
	@JsonIgnore
	private String msg;
	@JsonProperty("Notic")
	public String notic;

	@JsonIgnore
	private Object obj;
	@JsonProperty("OwnerImage")
	public String ownerImage;

	@JsonProperty("OwnerId")
	private int ownerId;
	@JsonProperty("OwnerName")
	public String ownerName;
	@JsonIgnore
	private boolean result;

	@JsonProperty("Type")
	private int type;
	@JsonProperty("Style")
	private int style;

	@JsonProperty("UserCount")
	private int userCount;

	/**
	 * Starts as OK, so a new instance reports success through isResult until setStatues stores
	 * another value.
	 */
	@JsonIgnore
	private HttpStatusEnum statues = HttpStatusEnum.OK;

	/**
	 * Scans memberList front to back and returns true at the first entry whose getUserId equals
	 * userId; a null or empty list gives false. For members with ids 3 and 7, isExist(7) returns
	 * true on the second entry and isExist(5) returns false after checking both.
	 */
	public boolean isExist(int userId) {
		if (this.memberList != null && this.memberList.length > 0) {
			for (GroupMemberInfo member : this.memberList) {
				if (member.getUserId() == userId) {
					return true;
				}
			}
		}
		return false;
	}

	public int getCode() {
		return code;
	}

	public String getCreateTime() {
		return createTime;
	}

	public String getGroupDesc() {
		return this.groupDesc;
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

	public int getId() {
		return id;
	}

	public int getMaxUserCount() {
		return maxUserCount;
	}

	public GroupMemberInfo[] getMemberList() {
		return memberList;
	}

	public String getMsg() {
		return msg;
	}

	public String getNotic() {
		return notic;
	}

	public Object getObj() {
		return obj;
	}

	public int getOwnerId() {
		return ownerId;
	}

	public String getOwnerImage() {
		return ownerImage;
	}

	public String getOwnerName() {
		return ownerName;
	}

	public HttpStatusEnum getStatues() {
		return this.statues;
	}

	public int getStyle() {
		return this.style;
	}

	public int getType() {
		return type;
	}

	public int getUserCount() {
		return this.userCount;
	}

	/**
	 * Reads statues only, not the result field: true while it is OK, so after
	 * setStatues(HttpStatusEnum.ServerError) this returns false.
	 */
	public boolean isResult() {
		return this.statues == HttpStatusEnum.OK;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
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

	public void setId(int id) {
		this.id = id;
	}

	public void setMaxUserCount(int maxUserCount) {
		this.maxUserCount = maxUserCount;
	}

	public void setMemberList(GroupMemberInfo[] memberList) {
		this.memberList = memberList;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public void setNotic(String notic) {
		this.notic = notic;
	}

	public void setObj(Object obj) {
		this.obj = obj;
	}

	public void setOwnerId(int ownerId) {
		this.ownerId = ownerId;
	}

	public void setOwnerImage(String ownerImage) {
		this.ownerImage = ownerImage;
	}

	public void setOwnerName(String ownerName) {
		this.ownerName = ownerName;
	}

	public void setResult(boolean result) {
		this.result = result;
	}

	public void setStatues(HttpStatusEnum statues) {
		this.statues = statues;
	}

	public void setStyle(int style) {
		this.style = style;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setUserCount(int userCount) {
		this.userCount = userCount;
	}
}
