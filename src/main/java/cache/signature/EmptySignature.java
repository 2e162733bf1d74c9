package cache.signature;

import com.bumptech.glide.load.Key;

import java.security.MessageDigest;

/**
 * An {@link Key} that adds no additional data to an object's disk cache key.
 */
public final class EmptySignature implements Key {
    /**
     * One shared instance; it adds no bytes, so the digest stays as if no signature existed.
     */
    private static final EmptySignature INSTANCE = new EmptySignature();

    private EmptySignature() {
    }

    public static EmptySignature getInstance() {
        return INSTANCE;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        // Do nothing.
    }
}
