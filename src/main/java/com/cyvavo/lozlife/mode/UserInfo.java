/*
 * Holds one user's profile, counters and tag styling, filled either from JSON through the Jackson
 * 1.x field annotations or from an Android Parcel. The no-argument constructor gives every field a
 * non-null default, so a JSON object that omits a key leaves that default in place. writeToParcel
 * and the Parcel constructor must visit the fields in exactly the same sequence, because a Parcel
 * carries no field names; follow comes before serviceQQ and black is written last. The two tag
 * color setters turn a hex string into an ARGB int, and getSex turns the stored int into a
 * SexEnum.
 */
package com.cyvavo.lozlife.mode;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Implements Parcelable so instances can travel between Android components in Intents or Bundles;
 * CREATOR below is the static factory the framework looks up by that exact name.
 */
public class UserInfo implements Parcelable {

    /**
     * Rebuilds instances through the protected Parcel constructor; newArray only allocates an
     * empty array of the requested size.
     */
    public static final Creator<UserInfo> CREATOR = new Creator<UserInfo>() {
        @Override
        public UserInfo createFromParcel(Parcel in) {
            return new UserInfo(in);
        }

        @Override
        public UserInfo[] newArray(int size) {
            return new UserInfo[size];
        }
    };

    /**
     * Each JsonProperty gives the exact, case-sensitive JSON key that Jackson maps onto the field
     * below it, so renaming a Java field leaves the wire format alone but changing the string does
     * not.
     */
    @JsonProperty("FaceUrl")
    private String faceUrl;
    @JsonProperty("Sign")
    private String sign;
    @JsonProperty("UserId")
    private int userId;
    @JsonProperty("UserPwd")
    private String userPwd;
    @JsonProperty("NickName")
    private String nickName;
    @JsonProperty("Phone")
    private String phone;
    @JsonProperty("Email")
    private String email;
    @JsonProperty("RealName")
    private String realName;
    @JsonProperty("CountryCode")
    private String countryCode;
    @JsonProperty("CountryName")
    private String countryName;
    @JsonProperty("DistrictName")
    private String districtName;
    @JsonProperty("Address")
    private String address;
    @JsonProperty("HomeBGImgUrl")
    private String homeBGImgUrl;
    @JsonProperty("UserToken")
    private String userToken;
    @JsonProperty("Score")
    private int score;
    @JsonProperty("MedalCount")
    private int medalCount;
    @JsonProperty("AlbumCount")
    private int albumCount;
    @JsonProperty("TopicFavCount")
    private int topicFavCount;
    @JsonProperty("MessageCount")
    private int messageCount;
    @JsonProperty("OrderCount")
    private int orderCount;
    @JsonProperty("MyRefCount")
    private int myRefCount;
    @JsonProperty("UserType")
    private int userType;
    @JsonProperty("Sex")
    private int sex;
    @JsonProperty("ReissueRule")
    private String reissueRule;
    @JsonProperty("EmailCompletion")
    private String emailCompletion;
    @JsonProperty("UserFollowCount")
    private int userFollowCount;
    @JsonProperty("UserFansCount")
    private int userFansCount;
    @JsonProperty("UserCollectionCount")
    private int userCollectionCount;
    /**
     * IsFollow and IsBlack arrive as JSON booleans but are parceled as ints of 1 or 0.
     */
    @JsonProperty("IsFollow")
    private boolean follow;
    @JsonProperty("IsBlack")
    private boolean black;
    @JsonProperty("ServiceQQ")
    private String serviceQQ;

    /**
     * The tag color fields hold parsed ARGB ints while their setters take strings; the default 0
     * is fully transparent black until a setter runs.
     */
    @JsonProperty("UserTag")
    private int userTag;
    @JsonProperty("UserTagFontColor")
    private int userTagFontColor;
    @JsonProperty("UserTagBorderColor")
    private int userTagBorderColor;
    /**
     * The annotation still belongs to userTagName despite the blank line, since Java attaches it
     * to the next declaration.
     */
    @JsonProperty("UserTagName")

    private String userTagName;

    /**
     * Starts every string at a non-null value and userId at -1, so getters return non-null strings
     * until JSON or a setter replaces them; sign and nickName get non-empty default text instead
     * of the empty string.
     */
    public UserInfo() {
        faceUrl = "";
        sign = "签名";
        userId = -1;
        userPwd = "";
        nickName = "昵称";
        phone = "";
        email = "";
        realName = "";
        countryCode = "";
        countryName = "";
        districtName = "";
        address = "";
        homeBGImgUrl = "";
        userToken = "";
        score = 0;
        medalCount = 0;
        albumCount = 0;
        topicFavCount = 0;
        messageCount = 0;
        orderCount = 0;
        myRefCount = 0;
        userType = 0;
        sex = 0;
        reissueRule = "";
        emailCompletion = "";
        userFollowCount = 0;
        userFansCount = 0;
        userCollectionCount = 0;
        follow = false;
        black = false;
        serviceQQ = "";
        userTag = 0;
        userTagFontColor = 0;
        userTagBorderColor = 0;
        userTagName = "";
    }

    /**
     * Reads fields in the exact order writeToParcel writes them; adding, removing or reordering a
     * field in one method without the same change in the other shifts every later value into the
     * wrong field. Booleans travel as ints, so any positive value reads back true.
     */
    protected UserInfo(Parcel in) {
        faceUrl = in.readString();
        sign = in.readString();
        userId = in.readInt();
        userPwd = in.readString();
        nickName = in.readString();
        phone = in.readString();
        email = in.readString();
        realName = in.readString();
        countryCode = in.readString();
        countryName = in.readString();
        districtName = in.readString();
        address = in.readString();
        homeBGImgUrl = in.readString();
        userToken = in.readString();
        score = in.readInt();
        medalCount = in.readInt();
        albumCount = in.readInt();
        topicFavCount = in.readInt();
        messageCount = in.readInt();
        orderCount = in.readInt();
        myRefCount = in.readInt();
        userType = in.readInt();
        sex = in.readInt();
        reissueRule = in.readString();
        emailCompletion = in.readString();
        userFollowCount = in.readInt();
        userFansCount = in.readInt();
        userCollectionCount = in.readInt();
        // follow sits between userCollectionCount and serviceQQ, matching its place in
        // writeToParcel.
        follow = (in.readInt()) > 0;
        serviceQQ = in.readString();
        userTag = in.readInt();
        userTagFontColor = in.readInt();
        userTagBorderColor = in.readInt();
        userTagName = in.readString();
        // black is read last because it is written last.
        black = (in.readInt()) > 0;
    }

    /**
     * True only when phone and emailCompletion are both non-null and non-empty; a freshly
     * constructed object has both as empty strings and so returns false. The email field itself is
     * not checked.
     */
    public boolean IsCompletion() {
        if (phone != null && !phone.isEmpty() && emailCompletion != null && !emailCompletion.isEmpty()) {
            return true;
        }
        return false;
    }

    /**
     * Adds to the stored score and returns the new total; a negative argument subtracts, and sums
     * past Integer.MAX_VALUE wrap around as Java int arithmetic does. Example: score 10,
     * addScore(5) stores and returns 15.
     */
    public int addScore(int score) {
        return this.score += score;
    }

    /**
     * 0 tells Android the parceled data holds no file descriptors.
     */
    public int describeContents() {
        return 0;
    }

    public String getAddress() {
        return address;
    }

    public int getAlbumCount() {
        return albumCount;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getCountryName() {
        return countryName;
    }

    public String getDistrictName() {
        return districtName;
    }

    public String getEmail() {
        return email;
    }

    public String getEmailCompletion() {
        return emailCompletion;
    }

    public String getFaceUrl() {
        return faceUrl;
    }

    public String getHomeBGImgUrl() {
        return homeBGImgUrl;
    }

    public int getMedalCount() {
        return medalCount;
    }

    public int getMessageCount() {
        return messageCount;
    }

    public int getMyRefCount() {
        return myRefCount;
    }

    public String getNickName() {
        return nickName;
    }

    public int getOrderCount() {
        return orderCount;
    }

    public String getPhone() {
        return phone;
    }

    public String getRealName() {
        return realName;
    }

    public String getReissueRule() {
        return reissueRule;
    }

    public int getScore() {
        return score;
    }

    public String getServiceQQ() {
        return serviceQQ;
    }

    /**
     * Maps the raw stored int: 1 to Man, 2 to Woman and anything else, including the default 0, to
     * Other; setSex stores whatever int it is given without checking it.
     */
    public SexEnum getSex() {
        switch (sex) {
            case 1: return SexEnum.Man;
            case 2: return SexEnum.Woman;
            default: return SexEnum.Other;
        }
    }

    public String getSign() {
        return sign;
    }

    public int getTopicFavCount() {
        return topicFavCount;
    }

    public int getUserCollectionCount() {
        return userCollectionCount;
    }

    public int getUserFansCount() {
        return userFansCount;
    }

    public int getUserFollowCount() {
        return userFollowCount;
    }

    public int getUserId() {
        return userId;
    }

    public String getUserPwd() {
        return userPwd;
    }

    public int getUserTag() {
        return userTag;
    }

    public int getUserTagBorderColor() {
        return userTagBorderColor;
    }

    public int getUserTagFontColor() {
        return userTagFontColor;
    }

    public String getUserTagName() {
        return userTagName;
    }

    public String getUserToken() {
        return userToken;
    }

    public int getUserType() {
        return userType;
    }

    public boolean isBlack() {
        return black;
    }

    public boolean isFollow() {
        return follow;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setAlbumCount(int albumCount) {
        this.albumCount = albumCount;
    }

    public void setBlack(boolean black) {
        this.black = black;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public void setDistrictName(String districtName) {
        this.districtName = districtName;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setEmailCompletion(String emailCompletion) {
        this.emailCompletion = emailCompletion;
    }

    public void setFaceUrl(String faceUrl) {
        this.faceUrl = faceUrl;
    }

    public void setFollow(boolean follow) {
        this.follow = follow;
    }

    public void setHomeBGImgUrl(String homeBGImgUrl) {
        this.homeBGImgUrl = homeBGImgUrl;
    }

    public void setMedalCount(int medalCount) {
        this.medalCount = medalCount;
    }

    public void setMessageCount(int messageCount) {
        this.messageCount = messageCount;
    }

    public void setMyRefCount(int myRefCount) {
        this.myRefCount = myRefCount;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setOrderCount(int orderCount) {
        this.orderCount = orderCount;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public void setReissueRule(String reissueRule) {
        this.reissueRule = reissueRule;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void setServiceQQ(String serviceQQ) {
        this.serviceQQ = serviceQQ;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setTopicFavCount(int topicFavCount) {
        this.topicFavCount = topicFavCount;
    }

    public void setUserCollectionCount(int userCollectionCount) {
        this.userCollectionCount = userCollectionCount;
    }

    public void setUserFansCount(int userFansCount) {
        this.userFansCount = userFansCount;
    }

    public void setUserFollowCount(int userFollowCount) {
        this.userFollowCount = userFollowCount;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setUserPwd(String userPwd) {
        this.userPwd = userPwd;
    }

    public void setUserTag(int userTag) {
        this.userTag = userTag;
    }

    /**
     * Prepends # when missing, so both FF0000 and #FF0000 parse to 0xFFFF0000; a null argument, an
     * unsupported length, or a name such as red (which becomes #red) throws inside the try and
     * sets Color.WHITE instead.
     */
    public void setUserTagBorderColor(String color) {
        try{
            if(!color.startsWith("#")){
                color = "#" + color;
            }
            this.userTagBorderColor = Color.parseColor(color);
        } catch (Exception e) {
            this.userTagBorderColor = Color.WHITE;
        }
    }

    /**
     * Same parsing and white fallback as setUserTagBorderColor, applied to the font color.
     */
    public void setUserTagFontColor(String color) {
        try{
            if(!color.startsWith("#")){
                color = "#" + color;
            }
            this.userTagFontColor = Color.parseColor(color);
        } catch (Exception e) {
            this.userTagFontColor = Color.WHITE;
        }
    }

    public void setUserTagName(String userTagName) {
        this.userTagName = userTagName;
    }

    public void setUserToken(String userToken) {
        this.userToken = userToken;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    /**
     * Writes fields in the order the Parcel constructor reads them; flags is not used, and
     * booleans are written as 1 or 0.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(faceUrl);
        dest.writeString(sign);
        dest.writeInt(userId);
        dest.writeString(userPwd);
        dest.writeString(nickName);
        dest.writeString(phone);
        dest.writeString(email);
        dest.writeString(realName);
        dest.writeString(countryCode);
        dest.writeString(countryName);
        dest.writeString(districtName);
        dest.writeString(address);
        dest.writeString(homeBGImgUrl);
        dest.writeString(userToken);
        dest.writeInt(score);
        dest.writeInt(medalCount);
        dest.writeInt(albumCount);
        dest.writeInt(topicFavCount);
        dest.writeInt(messageCount);
        dest.writeInt(orderCount);
        dest.writeInt(myRefCount);
        dest.writeInt(userType);
        dest.writeInt(sex);
        dest.writeString(reissueRule);
        dest.writeString(emailCompletion);
        dest.writeInt(userFollowCount);
        dest.writeInt(userFansCount);
        dest.writeInt(userCollectionCount);
        dest.writeInt(follow ? 1 : 0);
        dest.writeString(serviceQQ);
        dest.writeInt(userTag);
        dest.writeInt(userTagFontColor);
        dest.writeInt(userTagBorderColor);
        dest.writeString(userTagName);
        // black goes last, matching the final read in the Parcel constructor.
        dest.writeInt(black ? 1 : 0);
    }

}
