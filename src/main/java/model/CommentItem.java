/*
 * Mutable holder for one comment in a thread. Each value has one field, and the alternate getter
 * and setter names forward to that same field, so a screen that calls setPraised and another that
 * calls isHadPraise see the same state. Replies form a tree of the same type; addReply creates the
 * list on its first call.
 */
package model;

import java.util.ArrayList;
import java.util.List;

/**
 * A comment with its author, the user it replies to, its praise state and its nested replies.
 * Replies are also called comments, and the reply count the comment count, by other screens.
 */
public class CommentItem {
    private int commentId;
    /**
     * Author of this comment. replyUser is the user it answers and stays null until set.
     */
    private CommentUser user;
    private CommentUser replyUser;
    private String content;
    private String replyContent;
    private int replyCommentId;
    private int replyCommentState;
    private String dateTime;
    private int replyCount;
    private boolean hadPraise;
    private int praiseNum;
    /**
     * Null until setReplies or the first addReply; callers of getReplies must handle null, while
     * hasReplies covers both null and empty.
     */
    private List<CommentItem> replies;

    public int getCommentId() {
        return commentId;
    }

    public void setCommentId(int commentId) {
        this.commentId = commentId;
    }

    public CommentUser getUser() {
        return user;
    }

    public void setUser(CommentUser user) {
        this.user = user;
    }

    public CommentUser getReplyUser() {
        return replyUser;
    }

    public void setReplyUser(CommentUser replyUser) {
        this.replyUser = replyUser;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getReplyContent() {
        return replyContent;
    }

    public void setReplyContent(String replyContent) {
        this.replyContent = replyContent;
    }

    public void setReplyCommentId(int replyCommentId) {
        this.replyCommentId = replyCommentId;
    }

    public void setReplyCommentState(int replyCommentState) {
        this.replyCommentState = replyCommentState;
    }

    public void setReplyState(int replyState) {
        setReplyCommentState(replyState);
    }

    public String getDateTime() {
        return dateTime;
    }

    /**
     * Returns the same dateTime string, with no formatting applied.
     */
    public String getTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public int getReplyCount() {
        return replyCount;
    }

    public void setReplyCount(int replyCount) {
        this.replyCount = replyCount;
    }

    /**
     * Returns the stored replyCount, not the size of replies. The two differ when only one of them
     * is updated.
     */
    public int getCommentCount() {
        return replyCount;
    }

    public void setCommentCount(int commentCount) {
        setReplyCount(commentCount);
    }

    public boolean isHadPraise() {
        return hadPraise;
    }

    public void setHadPraise(boolean hadPraise) {
        this.hadPraise = hadPraise;
    }

    public boolean isPraised() {
        return hadPraise;
    }

    /**
     * Sets only the flag; praiseNum is left for the caller to change.
     */
    public void setPraised(boolean praised) {
        setHadPraise(praised);
    }

    public int getPraiseNum() {
        return praiseNum;
    }

    public void setPraiseNum(int praiseNum) {
        this.praiseNum = praiseNum;
    }

    public int getPraiseCount() {
        return praiseNum;
    }

    public void setPraiseCount(int praiseCount) {
        setPraiseNum(praiseCount);
    }

    public List<CommentItem> getReplies() {
        return replies;
    }

    /**
     * Stores the given list itself, so later addReply calls append to the caller's list.
     */
    public void setReplies(List<CommentItem> replies) {
        this.replies = replies;
    }

    public List<CommentItem> getComments() {
        return replies;
    }

    public void setComments(List<CommentItem> comments) {
        setReplies(comments);
    }

    public boolean hasReplies() {
        return replies != null && replies.size() > 0;
    }

    public boolean hasComments() {
        return hasReplies();
    }

    /**
     * The list is created on first use. A duplicate reply is appended again, and replyCount is not
     * changed.
     */
    public void addReply(CommentItem reply) {
        if (replies == null) {
            replies = new ArrayList<CommentItem>();
        }
        replies.add(reply);
    }

    public void addComment(CommentItem comment) {
        addReply(comment);
    }
}
