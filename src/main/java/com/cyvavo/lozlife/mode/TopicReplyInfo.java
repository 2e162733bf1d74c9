/*
 * Carries one reply entry bound from JSON by Jackson 1.x, pairing the reply's author and text with
 * the topic it belongs to. Its only logic is getDateTime, which turns the stored DateTime string
 * into a java.util.Date by reading the milliseconds between the first '(' and the first ')', while
 * DateTimeStr is kept separately as a plain string.
 */
package com.cyvavo.lozlife.mode;

import java.util.Date;

import org.codehaus.jackson.annotate.JsonProperty;

public class TopicReplyInfo {
    @JsonProperty("DateTime")
    private String dateTime;
    @JsonProperty("DateTimeStr")
    private String dateTimeStr;
    @JsonProperty("ReplyContent")
    private String replyContent;
    @JsonProperty("ReplyFaceUrl")
    private String replyFaceUrl;
    @JsonProperty("ReplyId")
    private int replyId;
    @JsonProperty("ReplyName")
    private String replyName;
    @JsonProperty("TopicContent")
    private String topicContent;
    @JsonProperty("TopicId")
    private int topicId;
    @JsonProperty("TopicPhoto")
    private String topicPhoto;

    // Reads the milliseconds between the parentheses; falls back to the epoch
    public Date getDateTime() {
        // Example: "x(1500)y" gives start 1 and end 6, so the substring is "1500" and the result
        // is a Date 1500 ms after the epoch; the string is parsed again and a new Date built on
        // every call.
        try {
            int start = this.dateTime.indexOf('(');
            // A missing ')' gives -1 and makes substring throw, a missing '(' starts the slice at
            // 0 so the prefix breaks the number parse, and a null string or any bracket text
            // Long.valueOf rejects also throws.
            int end = this.dateTime.indexOf(')');
            Date date = new Date( Long.valueOf(  this.dateTime.substring(start + 1, end)  ).longValue());
            return date;
        } catch (Exception e) {
        }
        // Every failure above ends here and returns the epoch, so callers get no signal that
        // parsing failed.
        return new Date(0L);
    }

    public String getDateTimeStr() {
        return this.dateTimeStr;
    }

    public String getReplyContent() {
        return this.replyContent;
    }

    public String getReplyFaceUrl() {
        return this.replyFaceUrl;
    }

    public int getReplyId() {
        return this.replyId;
    }

    public String getReplyName() {
        return this.replyName;
    }

    public String getTopicContent() {
        return this.topicContent;
    }

    public int getTopicId() {
        return this.topicId;
    }

    public String getTopicPhoto() {
        return this.topicPhoto;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public void setDateTimeStr(String dateTimeStr) {
        this.dateTimeStr = dateTimeStr;
    }

    public void setReplyContent(String replyContent) {
        this.replyContent = replyContent;
    }

    public void setReplyFaceUrl(String replyFaceUrl) {
        this.replyFaceUrl = replyFaceUrl;
    }

    public void setReplyId(int replyId) {
        this.replyId = replyId;
    }

    public void setReplyName(String replyName) {
        this.replyName = replyName;
    }

    public void setTopicContent(String topicContent) {
        this.topicContent = topicContent;
    }

    public void setTopicId(int topicId) {
        this.topicId = topicId;
    }

    public void setTopicPhoto(String topicPhoto) {
        this.topicPhoto = topicPhoto;
    }
}
