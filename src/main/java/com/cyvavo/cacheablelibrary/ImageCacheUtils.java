/*
 * Static helpers for image loading: clearing Glide's memory and disk caches, shrinking very large
 * bitmaps by decoding them again at a lower sample size, measuring a bitmap's byte size on each
 * API level, and starting Glide or ImageLoader requests for a URL. The methods share no state, and
 * downsample uses getBitmapSize to decide whether to act.
 */
package com.cyvavo.cacheablelibrary;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import image.ImageLoader;

import com.bumptech.glide.Glide;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

public class ImageCacheUtils {

    /**
     * Called off the main thread: Glide clears its disk cache only there, and its memory cache only
     * on the main thread, so that part is posted to it.
     */
    public static void clearCache(final Context context) {
        // The memory clear runs later on the main thread, so it may finish after the disk clear
        // below has already returned.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Glide.get(context).clearMemory();
            }
        });
        Glide.get(context).clearDiskCache();
    }

    public static Bitmap downsample(Bitmap source) {
        int DEFAULT_BITMAP_SIZE = 32 * 1024 * 1024;
        int sampleSize = 1;
        int bitmapSize = getBitmapSize(source);
        // Integer division by a 32 MiB unit picks the factor. A 70 MiB bitmap gives 2, so the
        // sample size is 2. A 140 MiB bitmap gives 4, so it is 4. Anything under 64 MiB is
        // returned unchanged.
        if (bitmapSize / DEFAULT_BITMAP_SIZE >= 2) {
            sampleSize = 2;
            if (bitmapSize / DEFAULT_BITMAP_SIZE >= 4)
                sampleSize = 4;
        } else {
            return source;
        }

        ByteArrayOutputStream os = new ByteArrayOutputStream();
        // Encodes to JPEG at full quality so BitmapFactory can decode the bytes with inSampleSize,
        // where 2 halves both width and height. The JPEG step drops any alpha channel.
        source.compress(Bitmap.CompressFormat.JPEG, 100, os);
        ByteArrayInputStream is = new ByteArrayInputStream(os.toByteArray());
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeStream(is, null, options);
    }

    public static void preload(Context context, String url) {
    }

    public static void loadImage(Context context, String url, ImageLoader.BitmapCallback callback) {
        ImageLoader loader = new ImageLoader();
        loader.loadBitmap(context, url, callback);
    }

    public static void displayImage(Context context, String url, final ImageView iv, int placeHolderId) {
        // placeHolderId is shown only if the load fails; while loading, the fixed preview_loading
        // drawable is shown instead.
        Glide.with(context)
                .load(url)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.preview_loading)
                .error(placeHolderId)
                .into(iv);
    }

    public static int getBitmapSize(Bitmap bitmap) {
        int result = 0;
        // From API 19 this is the allocation size, which can exceed the pixel size when a bitmap
        // reuses a larger buffer. Before API 12 the size is computed: a 1000x1000 ARGB_8888 bitmap
        // has 4000-byte rows, so 4,000,000 bytes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            result = bitmap.getAllocationByteCount();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
            result = bitmap.getByteCount();
        } else {
            result = bitmap.getRowBytes() * bitmap.getHeight();
        }
        return result;
    }

}
