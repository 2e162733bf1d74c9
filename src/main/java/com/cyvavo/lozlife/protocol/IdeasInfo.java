/*
 * Holds one item record from a JSON response: topic, author, HTML links, counters and per-user
 * flags. Jackson binds each JSON key named in a @JsonProperty annotation to the field below it,
 * and plain getters and setters expose the values. The object can also be passed between Android
 * components as a Parcelable. writeToParcel flattens the fields in a fixed sequence, and the
 * Parcel constructor, reached through CREATOR, reads them back in that same sequence. A field
 * added here must go into both methods at the same position, or every later value is read from the
 * wrong bytes.
 */
package com.cyvavo.lozlife.protocol;

import android.os.Parcel;
import android.os.Parcelable;

import org.codehaus.jackson.annotate.JsonProperty;

public class IdeasInfo implements Parcelable {

    @JsonProperty("TopicId")
    private int topicId;
    @JsonProperty("Title")
    private String title;
    @JsonProperty("Type")
    private int type;
    @JsonProperty("State")
    private int state;
    @JsonProperty("UserId")
    private int userId;
    @JsonProperty("UserName")
    private String userName;
    @JsonProperty("UserFaceUrl")
    private String userFaceUrl;
    @JsonProperty("DateTime")
    private String dateTime;
    @JsonProperty("HtmlHeadImg")
    private String htmlHeadImg;
    @JsonProperty("HtmlUrl")
    private String htmlUrl;
    @JsonProperty("Sort")
    private int sort;
    @JsonProperty("CommentsNum")
    private int commentsNum;
    @JsonProperty("HadPraise")
    private boolean hadPraise;
    @JsonProperty("HadDonate")
    private boolean hadDonate;
    @JsonProperty("HadCollection")
    private boolean hadCollection;
    /**
     * The JSON key keeps its is prefix while the field drops it, so the binding depends on this
     * annotation rather than on the field name; isFriend and isFollow below follow the same
     * pattern.
     */
    @JsonProperty("isDonate")
    private boolean donate;
    @JsonProperty("DonateDesc")
    private String donateDesc;
    @JsonProperty("DonateTotalCount")
    private int donateTotalCount;
    @JsonProperty("isFriend")
    private boolean friend;
    @JsonProperty("PraiseNum")
    private int praiseNum; //点赞量
    
    @JsonProperty("IsOriginal")
	private boolean original; //是否原创
    
    @JsonProperty("isFollow")
	private boolean follow; //是否关注

    /**
     * Android looks up this public static field by name when rebuilding the object from a Parcel.
     * createFromParcel delegates to the protected constructor, and newArray only allocates an
     * array of the requested length whose elements are all null.
     */
    public static final Creator<IdeasInfo> CREATOR = new Creator<IdeasInfo>() {
        @Override
        public IdeasInfo createFromParcel(Parcel in) {
            return new IdeasInfo(in);
        }

        @Override
        public IdeasInfo[] newArray(int size) {
            return new IdeasInfo[size];
        }
    };

    /**
     * Leaves ints at 0, booleans false and strings null, so any key missing from the JSON keeps
     * these defaults; Jackson uses this constructor before filling fields.
     */
    public IdeasInfo() {
    }

    /**
     * Reads exactly in writeToParcel's order: twelve int and string values from topicId to
     * commentsNum, four flag bytes, the donation text and total, the friend byte, praiseNum, then
     * the original and follow bytes. Swapping two reads of the same type would silently exchange
     * values rather than fail.
     */
    protected IdeasInfo(Parcel in) {
        topicId = in.readInt();
        title = in.readString();
        type = in.readInt();
        state = in.readInt();
        userId = in.readInt();
        userName = in.readString();
        userFaceUrl = in.readString();
        dateTime = in.readString();
        htmlHeadImg = in.readString();
        htmlUrl = in.readString();
        sort = in.readInt();
        commentsNum = in.readInt();
        // Each boolean travels as one byte, written as 1 or 0, and any nonzero byte reads back as
        // true.
        hadPraise = in.readByte() != 0;
        hadDonate = in.readByte() != 0;
        hadCollection = in.readByte() != 0;
        donate = in.readByte() != 0;
        donateDesc = in.readString();
        donateTotalCount = in.readInt();
        friend = in.readByte() != 0;
        praiseNum = in.readInt();
        original= in.readByte() != 0;
        follow= in.readByte() != 0;
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public int getCommentsNum() {
        return commentsNum;
    }

    public String getDateTime() {
        return dateTime;
    }

    public String getDonateDesc() {
        return donateDesc;
    }

    public int getDonateTotalCount() {
        return donateTotalCount;
    }

    public String getHtmlHeadImg() {
        return htmlHeadImg;
    }

    public String getHtmlUrl() {
        return htmlUrl;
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

    public String getTitle() {
        return title;
    }

    public int getTopicId() {
        return topicId;
    }

    public int getType() {
        return type;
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

    public boolean isDonate() {
        return donate;
    }

	public boolean isFollow() {
		return follow;
	}

    public boolean isFriend() {
        return friend;
    }

    public boolean isHadCollection() {
        return hadCollection;
    }

    public boolean isHadDonate() {
        return hadDonate;
    }

    public boolean isHadPraise() {
        return hadPraise;
    }
    
    public boolean isOriginal() {
		return original;
	}

	public void setCommentsNum(int commentsNum) {
        this.commentsNum = commentsNum;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

	public void setDonate(boolean donate) {
        this.donate = donate;
    }

    public void setDonateDesc(String donateDesc) {
        this.donateDesc = donateDesc;
    }

    public void setDonateTotalCount(int donateTotalCount) {
        this.donateTotalCount = donateTotalCount;
    }

	public void setFollow(boolean follow) {
		this.follow = follow;
	}

    public void setFriend(boolean friend) {
        this.friend = friend;
    }

    public void setHadCollection(boolean hadCollection) {
        this.hadCollection = hadCollection;
    }

    public void setHadDonate(boolean hadDonate) {
        this.hadDonate = hadDonate;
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

    public void setOriginal(boolean original) {
		this.original = original;
	}

	public void setPraiseNum(int praiseNum) {
        this.praiseNum = praiseNum;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTopicId(int topicId) {
        this.topicId = topicId;
    }

    public void setType(int type) {
        this.type = type;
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

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(topicId);
        dest.writeString(title);
        dest.writeInt(type);
        dest.writeInt(state);
        dest.writeInt(userId);
        dest.writeString(userName);
        dest.writeString(userFaceUrl);
        dest.writeString(dateTime);
        dest.writeString(htmlHeadImg);
        dest.writeString(htmlUrl);
        dest.writeInt(sort);
        dest.writeInt(commentsNum);
        dest.writeByte((byte) (hadPraise ? 1 : 0));
        dest.writeByte((byte) (hadDonate ? 1 : 0));
        dest.writeByte((byte) (hadCollection ? 1 : 0));
        dest.writeByte((byte) (donate ? 1 : 0));
        dest.writeString(donateDesc);
        dest.writeInt(donateTotalCount);
        dest.writeByte((byte) (friend ? 1 : 0));
        dest.writeInt(praiseNum);
        dest.writeByte((byte) (original ? 1 : 0));
        dest.writeByte((byte) (follow ? 1 : 0));
    }
}
