/*
 * Background thread for one cache miss from ImageLoader.loadImage. It decodes the image,
 * substitutes the shared placeholder when decoding fails, stores the result in the loader's cache
 * and posts it to the loader's handler. The final fields capture loadImage's arguments. bitmap is
 * written on this thread before the post, so the posted runnable reads the finished value.
 */
package com.cyvavo.circle4friends.photo;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.widget.ImageView;

class LoadThread extends Thread {
    final boolean fromPath;
    final String path;
    final String fallbackPath;
    final ImageLoader.LoadCallback callback;
    final ImageView imageView;
    final String key;

    Bitmap bitmap;

    final ImageLoader imageLoader;

    LoadThread(ImageLoader imageLoader, boolean fromPath, String path,
               String fallbackPath, String key, ImageLoader.LoadCallback callback,
               ImageView imageView) {
        this.imageLoader = imageLoader;
        this.fromPath = fromPath;
        this.path = path;
        this.fallbackPath = fallbackPath;
        this.key = key;
        this.callback = callback;
        this.imageView = imageView;
    }

    @Override
    public void run() {
        try {
            // When fromPath is set, the primary path is decoded at full size first and the sampled
            // fallback decode is used only if that yields null. Otherwise only the fallback is
            // decoded. An exception, such as a missing fallback file, leaves bitmap null.
            if (fromPath) {
                // first we use faster method to decode,
                // if failed, then use slower method
                bitmap = BitmapFactory.decodeFile(path);
                if (bitmap == null) {
                    bitmap = imageLoader.decodeSampledBitmap(fallbackPath);
                }
            } else {
                bitmap = imageLoader.decodeSampledBitmap(fallbackPath);
            }
        } catch (Exception ex) {
            // can't decode bitmap from paths
        }

        if (bitmap == null) {
            // placeholderBitmap is static and set by AlnumerActivity.initData. If it is still
            // null, putCache skips the entry and the callback receives null.
            bitmap = AlnumerActivity.placeholderBitmap;
        }
        Log.e(imageLoader.tag, "-------thumb------" + bitmap);
        // A failed decode is cached as the placeholder under the same key, so later loads of that
        // path hit the cache until the reference is cleared.
        imageLoader.putCache(key, bitmap);
        if (callback != null) {
            // The callback is run on the handler's thread via PostCallbackRunnable, which reads
            // this thread's fields.
            imageLoader.handler.post(new PostCallbackRunnable(this));

        } else {
            // Without a callback the loaded image goes straight to the view that loadImage cleared.
            imageLoader.handler.post(new Runnable() {
                @Override
                public void run() {
                    imageView.setImageBitmap(bitmap);
                }
            });
        }
    }
}
