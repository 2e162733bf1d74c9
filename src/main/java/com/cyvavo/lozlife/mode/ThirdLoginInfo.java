/*
 * Holds the data of a sign-in through an outside account: thirdid, name and faceurl, a login type,
 * the account to link to with its password, a bindaccount tag and a client type. It is Parcelable
 * so it can move between screens. writeToParcel and the Parcel constructor share one order of
 * eight fields.
 */
package com.cyvavo.lozlife.mode;

import android.os.Parcel;
import android.os.Parcelable;

public class ThirdLoginInfo implements Parcelable {

    //第三方账号ID
    private String thirdid;
    //第三方账号名称
    private String name;
    //第三方头像
    private String faceurl;
    //登录第三方ID
    private int logintype;
    //绑定账号
    private String linkname;
    //绑定密码
    private String linkpwd;
    //新浪  qq  微信                        第三方账号标识
    private String bindaccount;
    /**
     * Starts at 1 and has no setter, so it keeps that value in every instance built with the
     * no-argument constructor; only the Parcel constructor reassigns it.
     */
    private int clienttype = 1;

    public ThirdLoginInfo() {
    }

    /**
     * Reads three strings, an int, three strings and an int, exactly as writeToParcel writes them.
     * Strings left unset travel as null and come back as null.
     */
    protected ThirdLoginInfo(Parcel in) {
        thirdid = in.readString();
        name = in.readString();
        faceurl = in.readString();
        logintype = in.readInt();
        linkname = in.readString();
        linkpwd = in.readString();
        bindaccount = in.readString();
        clienttype = in.readInt();
    }

    public static final Creator<ThirdLoginInfo> CREATOR = new Creator<ThirdLoginInfo>() {
        @Override
        public ThirdLoginInfo createFromParcel(Parcel in) {
            return new ThirdLoginInfo(in);
        }

        @Override
        public ThirdLoginInfo[] newArray(int size) {
            return new ThirdLoginInfo[size];
        }
    };

    public String getBindaccount() {
        return bindaccount;
    }

    public int getClienttype() {
        return clienttype;
    }

    public String getFaceurl() {
        return faceurl;
    }

    public String getLinkname() {
        return linkname;
    }

    public String getLinkpwd() {
        return linkpwd;
    }

    public int getLogintype() {
        return logintype;
    }

    public String getName() {
        return name;
    }

    public String getThirdid() {
        return thirdid;
    }

    public void setBindaccount(String bindaccount) {
        this.bindaccount = bindaccount;
    }

    public void setFaceurl(String faceurl) {
        this.faceurl = faceurl;
    }

    public void setLinkname(String linkname) {
        this.linkname = linkname;
    }

    public void setLinkpwd(String linkpwd) {
        this.linkpwd = linkpwd;
    }

    public void setLogintype(int logintype) {
        this.logintype = logintype;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setThirdid(String thirdid) {
        this.thirdid = thirdid;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(thirdid);
        dest.writeString(name);
        dest.writeString(faceurl);
        dest.writeInt(logintype);
        dest.writeString(linkname);
        dest.writeString(linkpwd);
        dest.writeString(bindaccount);
        // Written last, matching the final readInt in the Parcel constructor.
        dest.writeInt(clienttype);
    }
}
