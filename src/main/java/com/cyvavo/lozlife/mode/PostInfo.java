/*
 * Models one post in a feed as Jackson decodes it from JSON: text, author, tag, counters, media
 * links and embedded comments, with each field bound to a server key by its annotation. Most
 * members just store and return values. The exceptions are the two tag colour setters, which take
 * a string and turn it into a packed ARGB int with Color.parseColor, falling back to -1 when
 * parsing fails. Arrays and nested comment objects are held by reference, so callers share them
 * with this object.
 */
package com.cyvavo.lozlife.mode;

import android.graphics.Color;

import org.codehaus.jackson.annotate.JsonProperty;

public class PostInfo {
    @JsonProperty("CreateTime")
    private String createTime;
    @JsonProperty("Title")
    private String title;
    @JsonProperty("Content")
    private String content;
    @JsonProperty("PraiseNum")
    private int praiseNum;
    @JsonProperty("UserName")
    private String userName;
    /**
     * setTagBorderColor stores the colour here as a packed ARGB int.
     */
    @JsonProperty("TagBorderColor")
    private int tagBorderColor;
    @JsonProperty("TagFontColor")
    private int tagFontColor;
    /**
     * A single highlighted comment kept apart from the userComment array; either may be null when
     * its key is missing.
     */
    @JsonProperty("UserHotComment")
    private TopicCommentInfo userHotComment;
    /**
     * Heights and widths arrive as two separate int arrays; this class does not relate their
     * lengths to each other or to topicPhoto.
     */
    @JsonProperty("TopicPhotoSize_H")
    private int[] topicPhotoSize_H;
    @JsonProperty("TopicPhotoSize_W")
    private int[] topicPhotoSize_W;
    @JsonProperty("Sort")
    private int sort;
    /**
     * This key starts lower-case, unlike most keys here; the JSON name must match the annotation
     * string exactly.
     */
    @JsonProperty("showAddress")
    private boolean showAddress;
    @JsonProperty("IndexType")
    private int indexType;
    @JsonProperty("TagId")
    private int tagId;
    @JsonProperty("UserType")
    private int userType;
    @JsonProperty("HtmlHeadImg")
    private String htmlHeadImg;
    @JsonProperty("Address")
    private String address;
    /**
     * The JSON key carries an Is prefix that the field drops, giving the accessor pair isOriginal
     * and setOriginal.
     */
    @JsonProperty("IsOriginal")
    private boolean original;
    @JsonProperty("CommentsNum")
    private int commentsNum;
    @JsonProperty("videoType")
    private int videoType;
    @JsonProperty("Type")
    private int type;
    @JsonProperty("PostId")
    private int postId;
    @JsonProperty("TagName")
    private String tagName;
    @JsonProperty("State")
    private int state;
    @JsonProperty("fileSize")
    private int fileSize;
    @JsonProperty("ContentType")
    private int contentType;
    @JsonProperty("TopicPhotoThumb")
    private String[] topicPhotoThumb;
    @JsonProperty("UserComment")
    private TopicCommentInfo[] userComment;
    @JsonProperty("UserFaceUrl")
    private String userFaceUrl;
    /**
     * The key isCollection maps to the field collection, giving accessors isCollection and
     * setCollection.
     */
    @JsonProperty("isCollection")
    private boolean collection;
    @JsonProperty("UserId")
    private int userId;
    @JsonProperty("TagType")
    private int tagType;
    @JsonProperty("HtmlUrl")
    private String htmlUrl;
    @JsonProperty("videoURL")
    private String videoURL;
    @JsonProperty("TopicPhoto")
    private String[] topicPhoto;
    @JsonProperty("mediaHash")
    private String mediaHash;
    /**
     * hadPraise and collection are plain booleans, so a post decoded without these keys reads as
     * not praised and not collected.
     */
    @JsonProperty("hadPraise")
    private boolean hadPraise;

    public String getAddress() {
        return address;
    }

    public int getCommentsNum() {
        return commentsNum;
    }

    public String getContent() {
        return content;
    }

    public int getContentType() {
        return contentType;
    }

    public String getCreateTime() {
        return createTime;
    }

    public int getFileSize() {
        return fileSize;
    }

    public String getHtmlHeadImg() {
        return htmlHeadImg;
    }

    public String getHtmlUrl() {
        return htmlUrl;
    }

    public int getIndexType() {
        return indexType;
    }

    public String getMediaHash() {
        return mediaHash;
    }

    public int getPostId() {
        return postId;
    }

    public int getPraiseNum() {
        return praiseNum;
    }

    public int getSort() {
        return sort;
    }

    public int getState() {
        return state;
    }

    public int getTagBorderColor() {
        return tagBorderColor;
    }

    public int getTagFontColor() {
        return tagFontColor;
    }

    public int getTagId() {
        return tagId;
    }

    public String getTagName() {
        return tagName;
    }

    public int getTagType() {
        return tagType;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Returns the stored array itself, not a copy, so a caller's edits to its slots change this
     * post.
     */
    public String[] getTopicPhoto() {
        return topicPhoto;
    }

    public int[] getTopicPhotoSize_H() {
        return topicPhotoSize_H;
    }

    public int[] getTopicPhotoSize_W() {
        return topicPhotoSize_W;
    }

    public String[] getTopicPhotoThumb() {
        return topicPhotoThumb;
    }

    public int getType() {
        return type;
    }

    public TopicCommentInfo[] getUserComment() {
        return userComment;
    }

    public String getUserFaceUrl() {
        return userFaceUrl;
    }

    public TopicCommentInfo getUserHotComment() {
        return userHotComment;
    }

    public int getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public int getUserType() {
        return userType;
    }

    public int getVideoType() {
        return videoType;
    }

    public String getVideoURL() {
        return videoURL;
    }

    public boolean isCollection() {
        return collection;
    }

    public boolean isHadPraise() {
        return hadPraise;
    }

    public boolean isOriginal() {
        return original;
    }

    public boolean isShowAddress() {
        return showAddress;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setCollection(boolean collection) {
        this.collection = collection;
    }

    public void setCommentsNum(int commentsNum) {
        this.commentsNum = commentsNum;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setFileSize(int fileSize) {
        this.fileSize = fileSize;
    }

    public void setHadPraise(boolean hadPraise) {
        this.hadPraise = hadPraise;
    }

    public void setHtmlHeadImg(String htmlHeadImg) {
        this.htmlHeadImg = htmlHeadImg;
    }

    public void setHtmlUrl(String htmlUrl) {
        this.htmlUrl = htmlUrl;
    }

    public void setIndexType(int indexType) {
        this.indexType = indexType;
    }

    public void setMediaHash(String mediaHash) {
        this.mediaHash = mediaHash;
    }

    public void setOriginal(boolean original) {
        this.original = original;
    }

    public void setPostId(int postId) {
        this.postId = postId;
    }

    public void setPraiseNum(int praiseNum) {
        this.praiseNum = praiseNum;
    }

    public void setShowAddress(boolean showAddress) {
        this.showAddress = showAddress;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public void setState(int state) {
        this.state = state;
    }

    /**
     * Normalises the string to start with # and parses it with Color.parseColor, which accepts
     * #RRGGBB or #AARRGGBB. For example FF0000 becomes #FF0000 and is stored as 0xFFFF0000, which
     * is -65536, while 80FF0000 keeps its alpha byte as 0x80FF0000. Colour names such as red
     * become #red and fail. A null argument throws at startsWith and an unparseable string throws
     * inside parseColor. Both are caught and store -1, the same int that #FFFFFFFF (opaque white)
     * parses to, so the fallback cannot be told apart from white.
     */
    public void setTagBorderColor(String tagBorderColor) {
        try {
            if (!tagBorderColor.startsWith("#"))
                tagBorderColor = "#" + tagBorderColor;
            this.tagBorderColor = Color.parseColor(tagBorderColor);
        } catch (Exception e) {
            this.tagBorderColor = -1;
        }
    }

    /**
     * Same conversion as setTagBorderColor: prefix # when it is absent, parse to a packed ARGB
     * int, and store -1 on null or unparseable input. The two setters must be kept in step if the
     * accepted formats change.
     */
    public void setTagFontColor(String tagFontColor) {
        try {
            if (!tagFontColor.startsWith("#"))
                tagFontColor = "#" + tagFontColor;
            this.tagFontColor = Color.parseColor(tagFontColor);
        } catch (Exception e) {
            this.tagFontColor = -1;
        }
    }

    public void setTagId(int tagId) {
        this.tagId = tagId;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    public void setTagType(int tagType) {
        this.tagType = tagType;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTopicPhoto(String[] topicPhoto) {
        this.topicPhoto = topicPhoto;
    }

    public void setTopicPhotoSize_H(int[] topicPhotoSize_H) {
        this.topicPhotoSize_H = topicPhotoSize_H;
    }

    public void setTopicPhotoSize_W(int[] topicPhotoSize_W) {
        this.topicPhotoSize_W = topicPhotoSize_W;
    }

    public void setTopicPhotoThumb(String[] topicPhotoThumb) {
        this.topicPhotoThumb = topicPhotoThumb;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Stores the given array reference as is; null is accepted and is later returned by
     * getUserComment.
     */
    public void setUserComment(TopicCommentInfo[] userComment) {
        this.userComment = userComment;
    }

    public void setUserFaceUrl(String userFaceUrl) {
        this.userFaceUrl = userFaceUrl;
    }

    public void setUserHotComment(TopicCommentInfo userHotComment) {
        this.userHotComment = userHotComment;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public void setVideoType(int videoType) {
        this.videoType = videoType;
    }

    public void setVideoURL(String videoURL) {
        this.videoURL = videoURL;
    }
}
