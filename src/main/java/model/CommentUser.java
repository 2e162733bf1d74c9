/*
 * Holds a user's id, name and avatar URL, plus optional tag data for the badge, and has no
 * setters. The short constructor leaves every tag field at 0 or null, and the alternate getters
 * return the same fields under other names.
 */
package model;

/**
 * Author of a post, comment or praise, with the tag badge shown beside the name.
 */
public class CommentUser {
    private int id;
    private String name;
    private String faceUrl;
    private int userType;
    private int tagId;
    private int tagFontColor;
    private int tagBorderColor;
    private String tagName;
    private int tagType;

    public CommentUser(int id, String name, String faceUrl) {
        this.id = id;
        this.name = name;
        this.faceUrl = faceUrl;
    }

    /**
     * Passes the three identity fields to the short constructor, then adds the user type and tag
     * values. The colours are kept as the int values given.
     */
    public CommentUser(int id, String name, String faceUrl, int userType, int tagId, int tagFontColor,
                       int tagBorderColor, String tagName, int tagType) {
        this(id, name, faceUrl);
        this.userType = userType;
        this.tagId = tagId;
        this.tagFontColor = tagFontColor;
        this.tagBorderColor = tagBorderColor;
        this.tagName = tagName;
        this.tagType = tagType;
    }

    public int getId() {
        return id;
    }

    public int getUserId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getUserName() {
        return name;
    }

    public String getFaceUrl() {
        return faceUrl;
    }

    public String getAvatarUrl() {
        return faceUrl;
    }

    public int getUserType() {
        return userType;
    }

    public int getTagId() {
        return tagId;
    }

    public int getTagFontColor() {
        return tagFontColor;
    }

    public int getTagBorderColor() {
        return tagBorderColor;
    }

    /**
     * Null when the user was built with the three-argument constructor.
     */
    public String getTagName() {
        return tagName;
    }

    public int getTagType() {
        return tagType;
    }
}
