/*
 * Stores each bitmap behind a Reference made by the subclass's createReference, in a synchronized
 * map keyed by string, so get and remove return null both for an absent key and for a reference
 * whose bitmap has been cleared.
 */
package app.cache;

import android.graphics.Bitmap;

import java.lang.ref.Reference;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

/**
 * Description：用ReferenceMap（引用）缓存
 */
public abstract class ReferenceCache implements BitmapCache {
    private final Map<String, Reference<Bitmap>> cacheMap = Collections.synchronizedMap(new HashMap<String, Reference<Bitmap>>());

    public ReferenceCache() {
    }

    public Collection<String> getKeys() {
        // Copying the keys while holding the map's lock gives callers a snapshot that later puts
        // and removals do not change.
        synchronized(this.cacheMap) {
            return new HashSet<String>(this.cacheMap.keySet());
        }
    }

    public Bitmap remove(String key) {
        Reference<Bitmap> value = this.cacheMap.remove(key);
        return value == null ? null : value.get();
    }

    public boolean put(String key, Bitmap value) {
        this.cacheMap.put(key, this.createReference(value));
        return true;
    }

    protected abstract Reference<Bitmap> createReference(Bitmap value);

    public Bitmap get(String key) {
        Reference<Bitmap> reference = this.cacheMap.get(key);
        return reference != null ? reference.get() : null;
    }

    public void clear() {
        this.cacheMap.clear();
    }
}
