package cache.signature;

import key.CacheKey;

import java.security.MessageDigest;

/**
 * An {@link CacheKey} that adds no additional data to an object's disk cache key.
 */
public final class EmptySignature implements CacheKey {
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
    public void updateDigest(MessageDigest messageDigest) {
        // Do nothing.
    }
}
