/*
 * Wraps a non-null string as a Glide cache key: its UTF-8 bytes feed the disk cache digest, and
 * equals and hashCode follow the string, so keys with equal text are interchangeable.
 */
package cache.signature;

import com.bumptech.glide.load.Key;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.util.Objects;

/**
 * A {@link Key} based on a {@link String} signature.
 */
public class StringSignature implements Key {
    private final String signature;

    /**
     * Constructor for a {@link StringSignature}
     *
     * @param signature The signature value.
     */
    public StringSignature(String signature) {
        Objects.requireNonNull(signature, "Signature cannot be null!");
        this.signature = signature;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) throws UnsupportedEncodingException {
        messageDigest.update(signature.getBytes("UTF-8"));
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Exact class comparison rather than instanceof, so a subclass instance never equals a
        // plain StringSignature even with the same text.
        if (o == null || StringSignature.class != o.getClass()) {
            return false;
        }
        StringSignature that = (StringSignature) o;
        return signature.equals(that.signature);
    }

    @Override
    public int hashCode() {
        // Kept consistent with equals: equal strings hash alike, which any hash-based lookup keyed
        // by this object relies on.
        return signature.hashCode();
    }

    @Override
    public String toString() {
        return "StringSignature{signature='" + signature + '\'' + '}';
    }
}
