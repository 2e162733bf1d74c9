/*
 * Carries one chat group's id, name, public flag, message-block and invite flags, owner and image
 * as public mutable fields, filled either field by field or through the six-argument constructor.
 * getOwnerId returns the int that FriendInfo.getFidFromIMId gives for the owner string.
 */
package com.cyvavo.lozlife.mode;

public class GroupInfo {
    public String groupId;
    public String groupName;
    public boolean mPublic = false;
    public boolean mMsgBlock = false;
    public boolean mAllowInvite = false;
    public String owner = "";
    public String groupImg = "";

    public GroupInfo() {

    }

    /**
     * The noticeType argument is stored in mMsgBlock; groupImg is not set here and keeps its
     * empty-string default, while the other fields take the arguments as given.
     */
    public GroupInfo(String groupid, String name, boolean isPublic,
                     boolean noticeType, boolean allowInvite, String owner) {
        this.groupId = groupid;
        this.groupName = name;
        this.mPublic = isPublic;
        this.owner = owner;
        this.mMsgBlock = noticeType;
        this.mAllowInvite = allowInvite;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public boolean isPublic() {
        return mPublic;
    }

    public boolean isMsgBlock() {
        return mMsgBlock;
    }

    public boolean isAllowInvite() {
        return mAllowInvite;
    }

    public String getOwner() {
        return owner;
    }

    public int getOwnerId(){
        return FriendInfo.getFidFromIMId(owner);
    }

    public String getGroupImg() {
        return groupImg;
    }
}
