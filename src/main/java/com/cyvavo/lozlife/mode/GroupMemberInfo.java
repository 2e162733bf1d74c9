/*
 * Holds one group member as read by Jackson, each field bound to the capitalized JSON key in its
 * annotation, such as UserId to userId.
 */
package com.cyvavo.lozlife.mode;

import org.codehaus.jackson.annotate.JsonProperty;

public class GroupMemberInfo {

    @JsonProperty("FaceUrl")
    public String faceUrl;
    /**
     * Kept as the raw integer from the JSON; nothing in this class gives its values a meaning.
     */
    @JsonProperty("GroupUserType")
    public int groupUserType;
    @JsonProperty("NickName")
    public String nickName;
    @JsonProperty("UserId")
    public int userId;

    public String getFaceUrl() {
        return faceUrl;
    }

    public int getGroupUserType() {
        return groupUserType;
    }

    public String getNickName() {
        return nickName;
    }

    public int getUserId() {
        return userId;
    }

    public void setFaceUrl(String faceUrl) {
        this.faceUrl = faceUrl;
    }

    public void setGroupUserType(int groupUserType) {
        this.groupUserType = groupUserType;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

}
