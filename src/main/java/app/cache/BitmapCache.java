/*
 * Defines a string-keyed Bitmap store with lookup, insertion, removal, key listing and full
 * clearing.
 */
package app.cache;

import android.graphics.Bitmap;

import java.util.Collection;

/**
 * Description：Bitmap缓存接口类
 */
public interface BitmapCache {
    Bitmap get(String key);

    boolean put(String key, Bitmap value);

    Bitmap remove(String key);

    Collection<String> getKeys();

    void clear();
}
