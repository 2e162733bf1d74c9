/*
 * Describes one image on a photo wall, with its id, pixel size, address and creation time. It is
 * decoded from JSON by Jackson and parceled for handing between Android components. The Parcel
 * constructor and writeToParcel share one field order, and the public no-argument constructor lets
 * Jackson create instances before it sets the fields.
 */
package com.cyvavo.lozlife.mode;

import android.os.Parcel;
import android.os.Parcelable;

import org.codehaus.jackson.annotate.JsonProperty;

public class PhotoWallInfo implements Parcelable {
    @JsonProperty("pID")
    private int pID;
    /**
     * Width and height are ints that stay 0 when the key is absent, so any aspect ratio computed
     * from them must guard against division by zero.
     */
    @JsonProperty("imageWidth")
    private int imageWidth;
    @JsonProperty("imageHeight")
    private int imageHeight;
    @JsonProperty("imageUrl")
    private String imageUrl;
    @JsonProperty("imageCreateTime")
    private String imageCreateTime;

    /**
     * Reads three ints and then two strings, mirroring writeToParcel; both must change together.
     */
    protected PhotoWallInfo(Parcel in) {
        pID = in.readInt();
        imageWidth = in.readInt();
        imageHeight = in.readInt();
        imageUrl = in.readString();
        imageCreateTime = in.readString();
    }

    public static final Creator<PhotoWallInfo> CREATOR = new Creator<PhotoWallInfo>() {
        @Override
        public PhotoWallInfo createFromParcel(Parcel in) {
            return new PhotoWallInfo(in);
        }

        @Override
        public PhotoWallInfo[] newArray(int size) {
            return new PhotoWallInfo[size];
        }
    };

    public PhotoWallInfo() {

    }

    public String getImageCreateTime() {
        return imageCreateTime;
    }

    public int getImageHeight() {
        return imageHeight;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getImageWidth() {
        return imageWidth;
    }

    public int getpID() {
        return pID;
    }

    public void setImageCreateTime(String imageCreateTime) {
        this.imageCreateTime = imageCreateTime;
    }

    public void setImageHeight(int imageHeight) {
        this.imageHeight = imageHeight;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setImageWidth(int imageWidth) {
        this.imageWidth = imageWidth;
    }

    public void setpID(int pID) {
        this.pID = pID;
    }

    @Override
    public int describeContents() {
        // No file descriptors are included, hence no content flags.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(pID);
        dest.writeInt(imageWidth);
        dest.writeInt(imageHeight);
        dest.writeString(imageUrl);
        dest.writeString(imageCreateTime);
    }
}
