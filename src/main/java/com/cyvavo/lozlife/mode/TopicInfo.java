/*
 * Carries one topic as bound from JSON through Jackson 1.x, including its author, tag, photo
 * arrays and the embedded comment and praise lists typed by TopicCommentInfo and TopicPraiseInfo.
 * Almost all accessors just store and return fields. The exceptions are the two tag colour
 * setters, which take a colour string and keep the packed int that android.graphics.Color
 * produces, so getTagBorderColor and getTagFontColor hand back a value ready for Android drawing
 * calls. The four photo arrays are unrelated fields as far as this class goes, so any pairing of
 * them by index rests on the payload.
 */
package com.cyvavo.lozlife.mode;

import android.graphics.Color;

import org.codehaus.jackson.annotate.JsonProperty;

public class TopicInfo
{
    @JsonProperty("Address")
    private String address;
    /**
     * JSON key isCollection binds to a field named collection, so the Java accessors are
     * isCollection and setCollection.
     */
    @JsonProperty("isCollection")
    private boolean collection;
    @JsonProperty("Content")
    private String content;
    @JsonProperty("ContentType")
    private int contentType;
    @JsonProperty("DateTime")
    private String dateTime;
    @JsonProperty("HadPraise")
    private boolean hadPraise;
    @JsonProperty("HtmlHeadImg")
    private String htmlHeadImg;
    @JsonProperty("HtmlUrl")
    private String htmlUrl;
    /**
     * Same pattern: key IsOriginal binds to the field original, read through isOriginal.
     */
    @JsonProperty("IsOriginal")
    private boolean original;
    @JsonProperty("showAddress")
    private boolean showAddress;
    @JsonProperty("Sort")
    private int sort;
    @JsonProperty("State")
    private int state;
    /**
     * Stored as an int ARGB colour although its setter accepts a string; setTagBorderColor turns
     * the text into this value.
     */
    @JsonProperty("TagBorderColor")
    private int tagBorderColor;
    @JsonProperty("TagFontColor")
    private int tagFontColor;
    @JsonProperty("TagId")
    private int tagId;
    @JsonProperty("TagName")
    private String tagName;
    @JsonProperty("TagType")
    private int tagType;
    @JsonProperty("Title")
    private String title;
    @JsonProperty("TopicId")
    private int topicId;
    /**
     * TopicPhoto, TopicPhotoThumb, TopicPhotoSize_W and TopicPhotoSize_H are not linked or
     * length-checked here, so code pairing index i across them depends on the payload keeping
     * their lengths equal.
     */
    @JsonProperty("TopicPhoto")
    private String[] topicPhoto;
    @JsonProperty("TopicPhotoSize_H")
    private int[] topicPhotoSize_H;
    @JsonProperty("TopicPhotoSize_W")
    private int[] topicPhotoSize_W;
    @JsonProperty("TopicPhotoThumb")
    private String[] topicPhotoThumb;
    @JsonProperty("Type")
    private int type;
    @JsonProperty("UserFaceUrl")
    private String userFaceUrl;
    @JsonProperty("UserId")
    private int userId;
    @JsonProperty("UserName")
    private String userName;
    /**
     * Embedded comments, each of which may carry its own nested Comments array.
     */
    @JsonProperty("UserTopicComment")
    private TopicCommentInfo[] userTopicComment;
    @JsonProperty("UserTopicPraise")
    private TopicPraiseInfo[] userTopicPraise;
    @JsonProperty("UserType")
    private int userType;

    public String getAddress()
    {
        return this.address;
    }

    public String getContent()
    {
        return this.content;
    }

    public int getContentType()
    {
        return this.contentType;
    }

    public String getDateTime()
    {
        return this.dateTime;
    }

    public String getHtmlHeadImg()
    {
        return this.htmlHeadImg;
    }

    public String getHtmlUrl()
    {
        return this.htmlUrl;
    }

    public int getSort()
    {
        return this.sort;
    }

    public int getState()
    {
        return this.state;
    }

    public int getTagBorderColor()
    {
        return this.tagBorderColor;
    }

    public int getTagFontColor()
    {
        return this.tagFontColor;
    }

    public int getTagId()
    {
        return this.tagId;
    }

    public String getTagName()
    {
        return this.tagName;
    }

    public int getTagType()
    {
        return this.tagType;
    }

    public String getTitle()
    {
        return this.title;
    }

    public int getTopicId()
    {
        return this.topicId;
    }

    /**
     * Returns the live array; callers that mutate it change this topic.
     */
    public String[] getTopicPhoto()
    {
        return this.topicPhoto;
    }

    public int[] getTopicPhotoSize_H()
    {
        return this.topicPhotoSize_H;
    }

    public int[] getTopicPhotoSize_W()
    {
        return this.topicPhotoSize_W;
    }

    public String[] getTopicPhotoThumb()
    {
        return this.topicPhotoThumb;
    }

    public int getType()
    {
        return this.type;
    }

    public String getUserFaceUrl()
    {
        return this.userFaceUrl;
    }

    public int getUserId()
    {
        return this.userId;
    }

    public String getUserName()
    {
        return this.userName;
    }

    public TopicCommentInfo[] getUserTopicComment()
    {
        return this.userTopicComment;
    }

    public TopicPraiseInfo[] getUserTopicPraise()
    {
        return this.userTopicPraise;
    }

    public int getUserType()
    {
        return this.userType;
    }

    public boolean isCollection()
    {
        return this.collection;
    }

    public boolean isHadPraise()
    {
        return this.hadPraise;
    }

    public boolean isOriginal()
    {
        return this.original;
    }

    public boolean isShowAddress()
    {
        return this.showAddress;
    }

    public void setAddress(String address)
    {
        this.address = address;
    }

    public void setCollection(boolean collection)
    {
        this.collection = collection;
    }

    public void setContent(String content)
    {
        this.content = content;
    }

    public void setContentType(int contentType)
    {
        this.contentType = contentType;
    }

    public void setDateTime(String dateTime)
    {
        this.dateTime = dateTime;
    }

    public void setHadPraise(boolean hadPraise)
    {
        this.hadPraise = hadPraise;
    }

    public void setHtmlHeadImg(String htmlHeadImg)
    {
        this.htmlHeadImg = htmlHeadImg;
    }

    public void setHtmlUrl(String htmlUrl)
    {
        this.htmlUrl = htmlUrl;
    }

    public void setOriginal(boolean original)
    {
        this.original = original;
    }

    public void setShowAddress(boolean showAddress)
    {
        this.showAddress = showAddress;
    }

    public void setSort(int sort)
    {
        this.sort = sort;
    }

    public void setState(int state)
    {
        this.state = state;
    }

    // Accepts colours with or without a leading '#'; falls back to -1 if unparsable
    public void setTagBorderColor(String color)
    {
        // Example: "FF8800" gains the prefix to become "#FF8800", and parseColor returns
        // 0xFFFF8800 because a six-digit form is taken as fully opaque.
        try
        {
            // A null colour throws NullPointerException on startsWith, which the catch below also
            // turns into -1.
            if (!color.startsWith("#"))
                color = "#" + color;
            this.tagBorderColor = Color.parseColor(color);
            return;
        }
        catch (Exception e)
        {
            // -1 is the int form of 0xFFFFFFFF, so the fallback reads as opaque white to Android
            // drawing code and cannot be told apart from a real white value.
            this.tagBorderColor = -1;
        }
    }

    // Accepts colours with or without a leading '#'; falls back to -1 if unparsable
    public void setTagFontColor(String color)
    {
        // Same prefixing and parsing as setTagBorderColor; for example "#00FF00" is left unchanged
        // and stored as 0xFF00FF00.
        try
        {
            if (!color.startsWith("#"))
                color = "#" + color;
            this.tagFontColor = Color.parseColor(color);
            return;
        }
        catch (Exception e)
        {
            // Failure writes opaque white (-1) here too, overwriting any colour set earlier.
            this.tagFontColor = -1;
        }
    }

    public void setTagId(int tagId)
    {
        this.tagId = tagId;
    }

    public void setTagName(String tagName)
    {
        this.tagName = tagName;
    }

    public void setTagType(int tagType)
    {
        this.tagType = tagType;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    public void setTopicId(int topicId)
    {
        this.topicId = topicId;
    }

    /**
     * Stores the array reference, not a copy.
     */
    public void setTopicPhoto(String[] topicPhoto)
    {
        this.topicPhoto = topicPhoto;
    }

    public void setTopicPhotoSize_H(int[] topicPhotoSize_H)
    {
        this.topicPhotoSize_H = topicPhotoSize_H;
    }

    public void setTopicPhotoSize_W(int[] topicPhotoSize_W)
    {
        this.topicPhotoSize_W = topicPhotoSize_W;
    }

    public void setTopicPhotoThumb(String[] topicPhotoThumb)
    {
        this.topicPhotoThumb = topicPhotoThumb;
    }

    public void setType(int type)
    {
        this.type = type;
    }

    public void setUserFaceUrl(String userFaceUrl)
    {
        this.userFaceUrl = userFaceUrl;
    }

    public void setUserId(int userId)
    {
        this.userId = userId;
    }

    public void setUserName(String userName)
    {
        this.userName = userName;
    }

    /**
     * Comment and praise arrays are kept as given, so an empty JSON list yields a zero-length
     * array while a missing key leaves null.
     */
    public void setUserTopicComment(TopicCommentInfo[] userTopicComment)
    {
        this.userTopicComment = userTopicComment;
    }

    public void setUserTopicPraise(TopicPraiseInfo[] userTopicPraise)
    {
        this.userTopicPraise = userTopicPraise;
    }

    public void setUserType(int userType)
    {
        this.userType = userType;
    }
}
