/*
 * Describes one part request to be sent as JSON, with id, part number and count all held as
 * strings under the keys PId, PartNO and PartCount.
 */
package com.cyvavo.lozlife.mode;

import org.codehaus.jackson.annotate.JsonProperty;

public class PartPostItem {
    @JsonProperty("PId")
    private String pid;
    @JsonProperty("PartNO")
    private String partNO;
    @JsonProperty("PartCount")
    private String partCount;

    /**
     * The ints become decimal text through %d, so an id of 42 and a count of 3 are stored as "42"
     * and "3".
     */
    public PartPostItem(int id, String partNO, int count){
        this.pid=String.format("%d",id);
        this.partNO=partNO;
        this.partCount=String.format("%d",count);
    }

    public String getPartCount() {
        return partCount;
    }

    public String getPartNO() {
        return partNO;
    }

    public String getPid() {
        return pid;
    }

    public void setPartCount(String partCount) {
        this.partCount = partCount;
    }

    public void setPartNO(String partNO) {
        this.partNO = partNO;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }
}
