/*
 * Groups the NoticeSetInfo switches of one category, named by ClassName and identified by UID, as
 * read from JSON.
 */
package com.cyvavo.lozlife.mode;

import org.codehaus.jackson.annotate.JsonProperty;

public class NoticeSetNode {

    @JsonProperty("ClassName")
    private String className;
    @JsonProperty("Settings")
    private NoticeSetInfo[] settings;
    @JsonProperty("UID")
    private int uid;

    public String getClassName() {
        return className;
    }

    public NoticeSetInfo[] getSettings() {
        return settings;
    }

    public int getUid() {
        return uid;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public void setSettings(NoticeSetInfo[] settings) {
        this.settings = settings;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    /**
     * Counts the settings, giving 0 when the Settings key was absent and the array is null, so
     * callers can size a list by it without a null check.
     */
    public int getCount() {
        if (settings == null) {
            return 0;
        } else {
            return settings.length;
        }
    }

}
