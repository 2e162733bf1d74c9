/*
 * Gathers what registration needs (verification mode and code, the selected country, the login
 * name, passWord and niceName) and carries it between screens as a Parcelable. Each field starts
 * at a default and is filled through the setters. writeToParcel and the Parcel constructor copy
 * all eight in one shared order.
 */
package com.cyvavo.lozlife.mode;

import android.os.Parcel;
import android.os.Parcelable;

public class RegisterInfo implements Parcelable {
    /**
     * The defaults are verifyMode 1, countryCode 0 and empty strings, so an object whose setters
     * were never called parcels without nulls.
     */
    private int verifyMode = 1;
    private String verifyCode = "";
    private String countryName="";
    private String countryShortName="";
    private int countryCode=0;
    private String loginName="";
    private String passWord="";
    private String niceName="";

    /**
     * Reads int, string, string, string, int, then three strings, mirroring writeToParcel. The
     * layout matches PasswordInfo only up to countryCode, so the two classes cannot read each
     * other's parcels.
     */
    protected RegisterInfo(Parcel in) {
        verifyMode = in.readInt();
        verifyCode = in.readString();
        countryName = in.readString();
        countryShortName = in.readString();
        countryCode = in.readInt();
        loginName = in.readString();
        passWord = in.readString();
        niceName = in.readString();
    }

    public RegisterInfo() {
    }

    /**
     * The platform uses this to rebuild parcels of this type; newArray returns an array of null
     * slots.
     */
    public static final Creator<RegisterInfo> CREATOR = new Creator<RegisterInfo>() {
        @Override
        public RegisterInfo createFromParcel(Parcel in) {
            return new RegisterInfo(in);
        }

        @Override
        public RegisterInfo[] newArray(int size) {
            return new RegisterInfo[size];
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

    public String getNiceName() {
        return niceName;
    }

    public String getPassWord() {
        return passWord;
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

    public void setNiceName(String niceName) {
        this.niceName = niceName;
    }

    public void setPassWord(String passWord) {
        this.passWord = passWord;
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
        // The order here is the wire format, and changing it requires the same change in the
        // Parcel constructor.
        dest.writeInt(verifyMode);
        dest.writeString(verifyCode);
        dest.writeString(countryName);
        dest.writeString(countryShortName);
        dest.writeInt(countryCode);
        dest.writeString(loginName);
        dest.writeString(passWord);
        dest.writeString(niceName);
    }
}
