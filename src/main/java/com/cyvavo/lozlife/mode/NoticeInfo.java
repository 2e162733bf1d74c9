/*
 * Holds one notice read by Jackson from the JSON keys named in its annotations. Jackson fills the
 * private fields directly, and the class has only getters, so the values do not change after
 * reading. Keys missing from the JSON leave 0 or null.
 */
package com.cyvavo.lozlife.mode;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * One notice of NoticeList's Notices: who caused it, on which post or comment, and when
 * (DateTime as text, LongTime in milliseconds).
 */
public class NoticeInfo {

    /**
     * Stored as plain ints; the meaning of each value is not defined here.
     */
    @JsonProperty("NoticeClass")
    private int noticeClass;
    @JsonProperty("NoticeType")
    private int noticeType;
    @JsonProperty("PostId")
    private int postId;
    @JsonProperty("CommentId")
    private int commentId;
    @JsonProperty("UserId")
    private int userId;
    @JsonProperty("UserName")
    private String userName;
    @JsonProperty("UserFaceUrl")
    private String userFaceUrl;
    @JsonProperty("Title")
    private String title;
    @JsonProperty("Content")
    private String content;
    @JsonProperty("Photo")
    private String photo;
    @JsonProperty("DateTime")
    private String dateTime;
    /**
     * A primitive long, so an absent LongTime reads as 0 rather than null.
     */
    @JsonProperty("LongTime")
    private long longTime;

    public int getNoticeClass() {
        return noticeClass;
    }

    public int getNoticeType() {
        return noticeType;
    }

    public int getPostId() {
        return postId;
    }

    public int getCommentId() {
        return commentId;
    }

    public int getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserFaceUrl() {
        return userFaceUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getPhoto() {
        return photo;
    }

    public String getDateTime() {
        return dateTime;
    }

    public long getLongTime() {
        return longTime;
    }

}
