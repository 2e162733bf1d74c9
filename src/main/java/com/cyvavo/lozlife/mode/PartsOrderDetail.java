/*
 * Holds one detail row of a parts order, filled from JSON by Jackson through the field annotations
 * and passed between Android components as a Parcelable. writeToParcel and the Parcel constructor
 * move the five fields in one fixed order, and CREATOR is how the platform rebuilds instances from
 * that stream.
 */
package com.cyvavo.lozlife.mode;

import android.os.Parcel;
import android.os.Parcelable;

import org.codehaus.jackson.annotate.JsonProperty;

public class PartsOrderDetail implements Parcelable {
    @JsonProperty("DetailId")
    private int detailId;
    @JsonProperty("DetailImg")
    private String detailImg;
    @JsonProperty("DetailCount")
    private int detailCount;
    @JsonProperty("DetailColor")
    private String detailColor;
    @JsonProperty("DetailNo")
    private String detailNo;

    public PartsOrderDetail() {

    }

    /**
     * Reads fields in exactly the order writeToParcel writes them (int, string, int, string,
     * string); adding or reordering a field on one side without the other shifts every later read.
     */
    protected PartsOrderDetail(Parcel in) {
        detailId = in.readInt();
        detailImg = in.readString();
        detailCount = in.readInt();
        detailColor = in.readString();
        detailNo = in.readString();
    }

    /**
     * Static field the platform looks up by name to unparcel this type; newArray only allocates,
     * leaving every slot null.
     */
    public static final Creator<PartsOrderDetail> CREATOR = new Creator<PartsOrderDetail>() {
        @Override
        public PartsOrderDetail createFromParcel(Parcel in) {
            return new PartsOrderDetail(in);
        }

        @Override
        public PartsOrderDetail[] newArray(int size) {
            return new PartsOrderDetail[size];
        }
    };

    public String getDetailColor() {
        return detailColor;
    }

    public int getDetailCount() {
        return detailCount;
    }

    public int getDetailId() {
        return detailId;
    }

    public String getDetailImg() {
        return detailImg;
    }

    public String getDetailNo() {
        return detailNo;
    }

    public void setDetailColor(String detailColor) {
        this.detailColor = detailColor;
    }

    public void setDetailCount(int detailCount) {
        this.detailCount = detailCount;
    }

    public void setDetailId(int detailId) {
        this.detailId = detailId;
    }

    public void setDetailImg(String detailImg) {
        this.detailImg = detailImg;
    }

    public void setDetailNo(String detailNo) {
        this.detailNo = detailNo;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(detailId);
        dest.writeString(detailImg);
        dest.writeInt(detailCount);
        dest.writeString(detailColor);
        dest.writeString(detailNo);
    }
}
