/*
 * Carries one topic comment as bound from JSON through Jackson 1.x, where each @JsonProperty gives
 * the exact, case-sensitive key read into its field. Comments nest: the Comments array holds more
 * objects of this same class, so one parsed response can form a tree whose depth is set by the
 * data alone. The reply-prefixed fields sit beside the comment's own author fields, and the class
 * adds no logic beyond plain accessors.
 */
package com.cyvavo.lozlife.mode;

import org.codehaus.jackson.annotate.JsonProperty;

public class TopicCommentInfo {
    /**
     * Primitive ints such as this stay 0 when their key is absent from the JSON, which cannot be
     * told apart from a real zero.
     */
    @JsonProperty("CommentId")
    private int commentId;
    /**
     * Recursive array of this same type; it is null, not empty, when the key is missing, so code
     * walking the tree must check for null at each level.
     */
    @JsonProperty("Comments")
    private TopicCommentInfo[] comments;
    @JsonProperty("Content")
    private String content;
    @JsonProperty("DateTime")
    private String dateTime;
    /**
     * Unlike its neighbours this key starts lower-case; because Jackson matches keys by exact
     * case, a payload sending HadPraise would leave this false.
     */
    @JsonProperty("hadPraise")
    private boolean hadPraise;
    @JsonProperty("PraiseNum")
    private int praiseNum;
    @JsonProperty("ReplyCommentContent")
    private String replyCommentContent;
    @JsonProperty("ReplyCommentId")
    private int replyCommentId;
    /**
     * Kept as a raw int; nothing in this class gives meaning to its values.
     */
    @JsonProperty("ReplyCommentState")
    private int replyCommentState;
    @JsonProperty("ReplyCount")
    private int replyCount;
    @JsonProperty("ReplyUserFaceUrl")
    private String replyUserFaceUrl;
    @JsonProperty("ReplyUserId")
    private int replyUserId;
    @JsonProperty("ReplyUserName")
    private String replyUserName;
    @JsonProperty("UserFaceUrl")
    private String userFaceUrl;
    @JsonProperty("UserId")
    private int userId;
    @JsonProperty("UserName")
    private String userName;

    public int getCommentId() {
        return this.commentId;
    }

    /**
     * Returns the stored array itself, not a copy, so edits to its elements change this object.
     */
    public TopicCommentInfo[] getComments() {
        return this.comments;
    }

    public String getContent() {
        return this.content;
    }

    public String getDateTime() {
        return this.dateTime;
    }

    public int getPraiseNum() {
        return this.praiseNum;
    }

    public String getReplyCommentContent() {
        return this.replyCommentContent;
    }

    public int getReplyCommentId() {
        return this.replyCommentId;
    }

    public int getReplyCommentState() {
        return this.replyCommentState;
    }

    public int getReplyCount() {
        return this.replyCount;
    }

    public String getReplyUserFaceUrl() {
        return this.replyUserFaceUrl;
    }

    public int getReplyUserId() {
        return this.replyUserId;
    }

    public String getReplyUserName() {
        return this.replyUserName;
    }

    public String getUserFaceUrl() {
        return this.userFaceUrl;
    }

    public int getUserId() {
        return this.userId;
    }

    public String getUserName() {
        return this.userName;
    }

    public boolean isHadPraise() {
        return this.hadPraise;
    }

    public void setCommentId(int commentId) {
        this.commentId = commentId;
    }

    /**
     * Stores the caller's array by reference; later changes the caller makes to it show up here.
     */
    public void setComments(TopicCommentInfo[] comments) {
        this.comments = comments;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public void setHadPraise(boolean hadPraise) {
        this.hadPraise = hadPraise;
    }

    public void setPraiseNum(int praiseNum) {
        this.praiseNum = praiseNum;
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

    public void setReplyCount(int replyCount) {
        this.replyCount = replyCount;
    }

    public void setReplyUserFaceUrl(String replyUserFaceUrl) {
        this.replyUserFaceUrl = replyUserFaceUrl;
    }

    public void setReplyUserId(int replyUserId) {
        this.replyUserId = replyUserId;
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
