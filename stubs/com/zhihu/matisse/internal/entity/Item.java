// Replacement for Matisse's media item: one row of a MediaStore cursor (id -1 is the capture tile).
package com.zhihu.matisse.internal.entity;

import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

public class Item {
    public static final long ITEM_ID_CAPTURE = -1;

    public final long id;

    private Item(long id) {
        this.id = id;
    }

    public static Item valueOf(Cursor cursor) {
        return new Item(cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns._ID)));
    }

    public boolean isCapture() {
        return id == ITEM_ID_CAPTURE;
    }

    /**
     * Always a Files URI here; Matisse picks the image or video URI by MIME type.
     */
    public Uri getContentUri() {
        return ContentUris.withAppendedId(MediaStore.Files.getContentUri("external"), id);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Item && ((Item) o).id == id;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(id);
    }
}
