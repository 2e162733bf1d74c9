// Replacement for Matisse's album: one row of an album cursor (bucket name, cover path, count).
package com.zhihu.matisse.internal.entity;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

public class Album {
    private final String displayName, coverPath;
    private final long count;

    private Album(String displayName, String coverPath, long count) {
        this.displayName = displayName;
        this.coverPath = coverPath;
        this.count = count;
    }

    public static Album valueOf(Cursor cursor) {
        return new Album(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME)),
                cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA)),
                cursor.getLong(cursor.getColumnIndexOrThrow("count")));
    }

    /**
     * Ignores context; Matisse instead returns a localized label for its all-media album.
     */
    public String getDisplayName(Context context) {
        return displayName;
    }

    public long getCount() {
        return count;
    }

    public String getCoverPath() {
        return coverPath;
    }
}
