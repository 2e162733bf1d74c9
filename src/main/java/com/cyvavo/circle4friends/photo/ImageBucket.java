/*
 * A Parcelable album entry holding a type, an image count, a display name and a list of ImageItem.
 * A type of 1 is drawn as the camera entry by BucketAdapter. The parcel constructor reads the
 * fields in the same order writeToParcel writes them (type, count, name, images), so the two must
 * change together.
 */
package com.cyvavo.circle4friends.photo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import app.gallery.ImageItem;

public class ImageBucket implements Parcelable {

	public int type = 0;
	public int count = 0;
	public String name;
	public List<ImageItem> images;

	public static final Creator<ImageBucket> CREATOR = new Creator<ImageBucket>() {
		@Override
		public ImageBucket createFromParcel(Parcel in) {
			return new ImageBucket(in);
		}

		@Override
		public ImageBucket[] newArray(int size) {
			return new ImageBucket[size];
		}
	};

	public ImageBucket() {
	}

	protected ImageBucket(Parcel in) {
		type = in.readInt();
		count = in.readInt();
		name = in.readString();
		// After unparcelling, images is always a non-null list, filled using ImageItem's class
		// loader.
		images = new ArrayList<>();
		in.readList(images, ImageItem.class.getClassLoader());

	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(type);
		dest.writeInt(count);
		dest.writeString(name);
		dest.writeList(images);
	}
}
