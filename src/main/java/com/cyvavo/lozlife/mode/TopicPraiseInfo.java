/*
 * Carries one praise entry on a topic, bound from JSON by Jackson 1.x through the key named in
 * each @JsonProperty, with plain accessors and no logic of its own.
 */
package com.cyvavo.lozlife.mode;

import org.codehaus.jackson.annotate.JsonProperty;

public class TopicPraiseInfo {
    /**
     * DateTime stays the raw JSON string; unlike TopicReplyInfo, nothing here parses it into a
     * Date.
     */
    @JsonProperty("DateTime")
    private String dateTime;
    @JsonProperty("PraiseId")
    private int praiseId;
    @JsonProperty("UserId")
    private int userId;
    @JsonProperty("UserName")
    private String userName;

    public String getDateTime() {
        return this.dateTime;
    }

    public int getPraiseId() {
        return this.praiseId;
    }

    public int getUserId() {
        return this.userId;
    }

    public String getUserName() {
        return this.userName;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public void setPraiseId(int praiseId) {
        this.praiseId = praiseId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
