/*
 * Collects the input of a password reset (verification mode and code, the selected country, the
 * login name and new password) so it can be passed between screens as a Parcelable. Fields start
 * at fixed defaults and are filled through the setters. writeToParcel and the Parcel constructor
 * copy all seven in one shared order.
 */
package com.cyvavo.lozlife.mode;

import android.os.Parcel;
import android.os.Parcelable;

public class PasswordInfo implements Parcelable {
    /**
     * The defaults are mode 1, country code 0 and empty strings, so getters on a freshly built
     * object return non-null strings until a setter passes null.
     */
    private int verifyMode = 1;
    private String verifyCode = "";
    private String countryName="";
    private String countryShortName="";
    private int countryCode=0;
    private String newPassword="";
    private String loginName="";

    /**
     * Must read in the same order and with the same types as writeToParcel: int, string, string,
     * string, int, string, string. A mismatch reads the wrong bytes into later fields rather than
     * failing.
     */
    protected PasswordInfo(Parcel in) {
        verifyMode = in.readInt();
        verifyCode = in.readString();
        countryName = in.readString();
        countryShortName = in.readString();
        countryCode = in.readInt();
        newPassword = in.readString();
        loginName = in.readString();
    }

    public PasswordInfo() {
    }

    public static final Creator<PasswordInfo> CREATOR = new Creator<PasswordInfo>() {
        @Override
        public PasswordInfo createFromParcel(Parcel in) {
            return new PasswordInfo(in);
        }

        @Override
        public PasswordInfo[] newArray(int size) {
            return new PasswordInfo[size];
        }
    };

    public int getCountryCode() {
        return countryCode;
    }

    public String getCountryName() {
        return countryName;
    }

    public String getCountryShortName() {
        return countryShortName;
    }

    public String getLoginName() {
        return loginName;
    }

    public String getNewPassword() {
        return newPassword;
    }

    public String getVerifyCode() {
        return verifyCode;
    }

    public int getVerifyMode() {
        return verifyMode;
    }

    public void setCountryCode(int countryCode) {
        this.countryCode = countryCode;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public void setCountryShortName(String countryShortName) {
        this.countryShortName = countryShortName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public void setNewPassword(String newPassword) {
        this.newPassword = newPassword;
    }

    public void setVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
    }

    public void setVerifyMode(int verifyMode) {
        this.verifyMode = verifyMode;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null string set earlier is written as null and comes back as null, replacing the
        // empty-string default on the receiving side.
        dest.writeInt(verifyMode);
        dest.writeString(verifyCode);
        dest.writeString(countryName);
        dest.writeString(countryShortName);
        dest.writeInt(countryCode);
        dest.writeString(newPassword);
        dest.writeString(loginName);
    }
}
