/*
 * Describes one video item: its id, title, URLs, size, type and state, the related user's id, name
 * and face URL, praise and comment counts, and dimensions. Jackson fills it from JSON through the
 * field annotations, or it is rebuilt from an Android Parcel. The Parcel constructor and
 * writeToParcel walk the fields in one fixed sequence that must stay identical in both.
 * getVideoName derives a file name from the video URL and falls back to a time-based name when the
 * URL cannot be read.
 */
package com.cyvavo.lozlife.mode;

import android.os.Parcel;
import android.os.Parcelable;

import org.codehaus.jackson.annotate.JsonProperty;

public class VideoInfo implements Parcelable {


    /**
     * Parcelable factory; createFromParcel delegates to the protected Parcel constructor.
     */
    public static final Creator<VideoInfo> CREATOR = new Creator<VideoInfo>() {
        @Override
        public VideoInfo createFromParcel(Parcel in) {
            return new VideoInfo(in);
        }

        @Override
        public VideoInfo[] newArray(int size) {
            return new VideoInfo[size];
        }
    };

    /**
     * JSON keys here are lower camel case and must match exactly; the key userFace fills
     * userFaceUrl.
     */
    @JsonProperty("videoId")
    private int videoId;
    @JsonProperty("videoTitle")
    private String videoTitle;
    @JsonProperty("createTime")
    private String createTime;
    @JsonProperty("videoURL")
    private String videoURL;
    @JsonProperty("thumbURL")
    private String thumbURL;
    @JsonProperty("fileSize")
    private int fileSize;
    @JsonProperty("videoType")
    private int videoType;
    @JsonProperty("videoState")
    private int videoState;
    @JsonProperty("userId")
    private int userId;
    @JsonProperty("userName")
    private String userName;
    @JsonProperty("userFace")
    private String userFaceUrl;
    /**
     * Filled from the JSON key isPraise and parceled as a single byte.
     */
    @JsonProperty("isPraise")
    private boolean isPraise;
    @JsonProperty("praiseNum")
    private int praiseNum;
    @JsonProperty("mediaHash")
    private String mediaHash;
    @JsonProperty("width")
    private int width;
    @JsonProperty("height")
    private int height;
    @JsonProperty("commentNum")
    private int commentNum;

    /**
     * Unlike UserInfo, this constructor leaves every field at its Java default, so strings absent
     * from the JSON stay null.
     */
    public VideoInfo() {
    }

    /**
     * Reads in the same order writeToParcel writes. The praise flag is one byte, read back as true
     * for any non-zero value, so changing it to an int on only one side would misalign every field
     * after it.
     */
    protected VideoInfo(Parcel in) {
        videoId = in.readInt();
        videoTitle = in.readString();
        createTime = in.readString();
        videoURL = in.readString();
        thumbURL = in.readString();
        fileSize = in.readInt();
        videoType = in.readInt();
        videoState = in.readInt();
        userId = in.readInt();
        userName = in.readString();
        userFaceUrl = in.readString();
        isPraise = in.readByte() != 0;
        praiseNum = in.readInt();
        mediaHash = in.readString();
        width = in.readInt();
        height = in.readInt();
        commentNum = in.readInt();
    }



    public int describeContents() {
        return 0;
    }

    public int getCommentNum() {
        return commentNum;
    }

    public String getCreateTime() {
        return createTime;
    }

    public int getFileSize() {
        return fileSize;
    }

    public int getHeight() {
        return height;
    }

    public String getMediaHash() {
        return mediaHash;
    }

    public int getPraiseNum() {
        return praiseNum;
    }

    public String getThumbURL() {
        return thumbURL;
    }

    public String getUserFaceUrl() {
        return userFaceUrl;
    }

    public int getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public int getVideoId() {
        return videoId;
    }

    /**
     * Returns the text after the last slash, so a/b/c.mp4 gives c.mp4; with no slash, lastIndexOf
     * is -1 and the whole URL comes back. A null videoURL throws inside the try, and the result is
     * then the current time in milliseconds followed by .mp4, so two calls in that case can return
     * different names.
     */
    public String getVideoName() {
        try {
            int lastIndex = videoURL.lastIndexOf("/");
            return videoURL.substring(lastIndex + 1);
        } catch(Exception e) {
            return String.valueOf(System.currentTimeMillis() + ".mp4");
        }

    }

    public int getVideoState() {
        return videoState;
    }

    public String getVideoTitle() {
        return videoTitle;
    }

    public int getVideoType() {
        return videoType;
    }

    public String getVideoURL() {
        return videoURL;
    }

    public int getWidth() {
        return width;
    }

    public boolean isPraise() {
        return isPraise;
    }

    public void setCommentNum(int commentNum) {
        this.commentNum = commentNum;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setFileSize(int fileSize) {
        this.fileSize = fileSize;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setMediaHash(String mediaHash) {
        this.mediaHash = mediaHash;
    }

    public void setPraise(boolean isPraise) {
        this.isPraise = isPraise;
    }

    public void setPraiseNum(int praiseNum) {
        this.praiseNum = praiseNum;
    }

    public void setThumbURL(String thumbURL) {
        this.thumbURL = thumbURL;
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

    public void setVideoId(int videoId) {
        this.videoId = videoId;
    }

    public void setVideoState(int videoState) {
        this.videoState = videoState;
    }

    public void setVideoTitle(String videoTitle) {
        this.videoTitle = videoTitle;
    }

    public void setVideoType(int videoType) {
        this.videoType = videoType;
    }

    public void setVideoURL(String videoURL) {
        this.videoURL = videoURL;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    /**
     * Writes in the order the Parcel constructor reads; isPraise is written as a byte of 1 or 0,
     * not an int.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(videoId);
        dest.writeString(videoTitle);
        dest.writeString(createTime);
        dest.writeString(videoURL);
        dest.writeString(thumbURL);
        dest.writeInt(fileSize);
        dest.writeInt(videoType);
        dest.writeInt(videoState);
        dest.writeInt(userId);
        dest.writeString(userName);
        dest.writeString(userFaceUrl);
        dest.writeByte((byte) (isPraise ? 1 : 0));
        dest.writeInt(praiseNum);
        dest.writeString(mediaHash);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeInt(commentNum);
    }
}
