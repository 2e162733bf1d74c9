/*
 * Holds a local and a remote version string, compares them with hasNewVersion, and passes both
 * through a Parcel in local-then-remote order.
 */
package com.cyvavo.lozlife.mode;

import android.os.Parcel;
import android.os.Parcelable;

public class VersionInfo implements Parcelable {

    public static final Parcelable.Creator<VersionInfo> CREATOR = new Parcelable.Creator<VersionInfo>() {
        public VersionInfo createFromParcel(Parcel in) {
            return new VersionInfo(in);
        }

        public VersionInfo[] newArray(int size) {
            return new VersionInfo[size];
        }
    };

    private String local;
    private String remote;


    public VersionInfo() {
    }

    /**
     * Reads local then remote, the same order writeToParcel writes them.
     */
    protected VersionInfo(Parcel in) {
        this.local = in.readString();
        this.remote = in.readString();
    }

    /**
     * Removes every dot and compares the results as integers, so local 1.2.0 (120) and remote
     * 1.3.0 (130) gives true; a null string or any non-digit text throws, and the method returns
     * false.
     */
    public boolean hasNewVersion() {
        try {
            int remoteV = Integer.parseInt(remote.replace(".", ""));
            int localV = Integer.parseInt(local.replace(".", ""));
            return remoteV > localV;
        } catch (Exception ex) {
            return false;
        }

    }

    public int describeContents() {
        return 0;
    }

    public String getLocal() {
        return local;
    }

    public String getRemote() {
        return remote;
    }

    public void setLocal(String local) {
        this.local = local;
    }

    public void setRemote(String remote) {
        this.remote = remote;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.local);
        dest.writeString(this.remote);
    }
}
