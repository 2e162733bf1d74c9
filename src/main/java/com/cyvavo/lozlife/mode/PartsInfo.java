/*
 * Describes one part as read from JSON and carries it between Android components as a Parcelable.
 * Alongside the server fields it keeps selectCount, a local choice of how many of the part's
 * partCount pieces are selected; Jackson ignores it, yet it is written to the Parcel so the choice
 * survives being passed on. The setter clamps requests below 0 up to 0 and requests above
 * partCount down to partCount. The Parcel constructor must read the nine values in the order
 * writeToParcel writes them.
 */
package com.cyvavo.lozlife.mode;

import android.os.Parcel;
import android.os.Parcelable;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonProperty;

public class PartsInfo implements Parcelable {

    @JsonProperty("PartId")
    private int partId;
    @JsonProperty("PartIndex")
    private int partIndex;
    @JsonProperty("PartNo")
    private String partNo;
    @JsonProperty("PartType")
    private int partType;
    @JsonProperty("PartColor")
    private String partColor;
    @JsonProperty("PartImg")
    private String partImg;
    @JsonProperty("PartCount")
    private int partCount;
    @JsonProperty("PartCreateTime")
    private String partCreateTime;

    /**
     * Not bound to JSON, so it is 0 after parsing; it changes through setSelectCount, the reset in
     * getSelectCount or the Parcel constructor.
     */
    @JsonIgnore
    private int selectCount;

    public static final Creator<PartsInfo> CREATOR = new Creator<PartsInfo>() {
        @Override
        public PartsInfo createFromParcel(Parcel in) {
            return new PartsInfo(in);
        }

        @Override
        public PartsInfo[] newArray(int size) {
            return new PartsInfo[size];
        }
    };

    public int getPartId() {
        return partId;
    }

    public int getPartIndex() {
        return partIndex;
    }

    public String getPartNo() {
        return partNo;
    }

    public int getPartType() {
        return partType;
    }

    public String getPartColor() {
        return partColor;
    }

    public String getPartImg() {
        return partImg;
    }

    public int getPartCount() {
        return partCount;
    }

    public String getPartCreateTime() {
        return partCreateTime;
    }

    public void setPartId(int partId) {
        this.partId = partId;
    }

    public void setPartIndex(int partIndex) {
        this.partIndex = partIndex;
    }

    public void setPartNo(String partNo) {
        this.partNo = partNo;
    }

    public void setPartType(int partType) {
        this.partType = partType;
    }

    public void setPartColor(String partColor) {
        this.partColor = partColor;
    }

    public void setPartImg(String partImg) {
        this.partImg = partImg;
    }

    public void setPartCount(int partCount) {
        this.partCount = partCount;
    }

    public void setPartCreateTime(String partCreateTime) {
        this.partCreateTime = partCreateTime;
    }

    /**
     * A negative value, for instance one read back from a Parcel, is reset to 0 and stored before
     * being returned.
     */
    public int getSelectCount() {

        if (selectCount < 0)
            selectCount = 0;

        return selectCount;
    }

    /**
     * Returns false only when the request exceeds partCount and was cut down: with partCount 5,
     * asking for 7 stores 5 and returns false, asking for -2 stores 0 and returns true, and asking
     * for 3 stores 3 and returns true.
     */
    public boolean setSelectCount(int selectCount) {

        if (selectCount < 0)
            this.selectCount = 0;
        else if (selectCount > this.partCount) {
            this.selectCount = this.partCount;
            return false;
        }else
            this.selectCount = selectCount;
        return true;
    }

    public PartsInfo() {
    }

    /**
     * Reads in writeToParcel's order, ending with the local selectCount.
     */
    protected PartsInfo(Parcel in) {
        partId = in.readInt();
        partIndex = in.readInt();
        partNo = in.readString();
        partType = in.readInt();
        partColor = in.readString();
        partImg = in.readString();
        partCount = in.readInt();
        partCreateTime = in.readString();
        selectCount = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int i) {
        dest.writeInt(partId);
        dest.writeInt(partIndex);
        dest.writeString(partNo);
        dest.writeInt(partType);
        dest.writeString(partColor);
        dest.writeString(partImg);
        dest.writeInt(partCount);
        dest.writeString(partCreateTime);
        dest.writeInt(selectCount);
    }
}
