/*
 * Carries a list of image path strings and an int index between Android components as a
 * Parcelable. The parcel constructor reads the two fields back in the order writeToParcel writes
 * them: the paths first, then the index.
 */
package com.cyvavo.circle4friends.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class ImagesInfo implements Parcelable {
    private List<String> paths;
    private int index;

    public static final Creator<ImagesInfo> CREATOR = new Creator<ImagesInfo>() {
        @Override
        public ImagesInfo createFromParcel(Parcel in) {
            return new ImagesInfo(in);
        }

        @Override
        public ImagesInfo[] newArray(int size) {
            return new ImagesInfo[size];
        }
    };

    public ImagesInfo() {
        this.paths = new ArrayList<>();
        // A new instance starts with an empty list and index -1, which is outside every valid list
        // position.
        this.index = -1;
    }

    protected ImagesInfo(Parcel in) {
        this.paths = in.createStringArrayList();
        this.index = in.readInt();
    }

    public List<String> getPaths() {
        return paths;
    }

    public int getIndex() {
        return index;
    }

    public void setPaths(List<String> paths) {
        this.paths = paths;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must stay in step with the parcel constructor. Writing a field out of order, or adding
        // one to only one side, would misalign every value read after it.
        dest.writeStringList(this.paths);
        dest.writeInt(this.index);
    }
}
