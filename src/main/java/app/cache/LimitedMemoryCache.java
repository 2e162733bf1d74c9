/*
 * Caps the total size of cached bitmaps, as measured by the subclass's sizeOf, at sizeLimit. A
 * separate list records which bitmaps are counted, alongside the reference map of ReferenceCache,
 * and before a new bitmap is counted the subclass's removeOldest picks entries to evict.
 */
package app.cache;

import android.graphics.Bitmap;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import com.nostra13.universalimageloader.utils.L;

/**
 * Description：限制内存大小的缓存
 */
public abstract class LimitedMemoryCache extends ReferenceCache {
    private final int sizeLimit;
    private final AtomicInteger currentSize;
    private final List<Bitmap> bitmaps = Collections.synchronizedList(new LinkedList<Bitmap>());

    public LimitedMemoryCache(int sizeLimit) {
        this.sizeLimit = sizeLimit;
        this.currentSize = new AtomicInteger();
        // 16777216 is 16 × 1024 × 1024, matching the 16 in the warning; a larger limit is only
        // warned about and still applied.
        if(sizeLimit > 16777216) {
            L.w("You set too large memory cache size (more than %1$d Mb)",16);
        }
    }

    public Bitmap remove(String key) {
        Bitmap value = super.get(key);
        if(value != null && this.bitmaps.remove(value)) {
            this.currentSize.addAndGet(-this.sizeOf(value));
        }
        return super.remove(key);
    }

    public boolean put(String key, Bitmap value) {
        int valueSize = this.sizeOf(value);
        int sizeLImit = this.getSizeLimit();
        int currentSize = this.currentSize.get();
        boolean putSuccessful;
        if(valueSize < sizeLImit) {
            // 移除最旧的图片直到空间足够
            while(currentSize + valueSize > sizeLImit) {
                Bitmap removed = this.removeOldest();
                if(this.bitmaps.remove(removed)) {
                    currentSize = this.currentSize.addAndGet(-this.sizeOf(removed));
                }
            }

            this.bitmaps.add(value);
            this.currentSize.addAndGet(valueSize);
            putSuccessful = true;
        } else {
            putSuccessful = false;
        }

        // The entry goes into the reference map even when it is too large to be counted, so put
        // can return false while get still finds the value.
        super.put(key, value);

        return putSuccessful;
    }

    public void clear() {
        this.bitmaps.clear();
        this.currentSize.set(0);
        super.clear();
    }

    protected abstract int sizeOf(Bitmap value);

    protected int getSizeLimit() {
        return this.sizeLimit;
    }

    protected abstract Bitmap removeOldest();
}
