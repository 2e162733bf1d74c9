/*
 * One notification switch read from JSON, whose int state means on when it equals 1; check and
 * isCheck translate between that state and a boolean.
 */
package com.cyvavo.lozlife.mode;

import org.codehaus.jackson.annotate.JsonProperty;

public class NoticeSetInfo {

    @JsonProperty("State")
    private int state;
    @JsonProperty("TypeName")
    private String typeName;
    @JsonProperty("UID")
    private int uid;

    public void check(boolean val) {
        state = val ? 1 : 0;
    }

    public int getState() {
        return state;
    }

    public String getTypeName() {
        return typeName;
    }

    public int getUid() {
        return uid;
    }

    /**
     * Any other state, such as 2 or -1, reads as off.
     */
    public boolean isCheck() {
        return state == 1;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }
}
