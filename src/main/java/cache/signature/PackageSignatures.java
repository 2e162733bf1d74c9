/*
 * Gives each package name one shared Glide Key, built on first request from the app's versionCode
 * and kept in a static concurrent map, so later calls for the same package return that same
 * object.
 */
package cache.signature;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.bumptech.glide.load.Key;

import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 按包名缓存同一个签名，签名取自应用的 versionCode。
 */
public final class PackageSignatures {
    private static final ConcurrentHashMap<String, Key> signatureCache = new ConcurrentHashMap<>();

    public static Key getSignature(Context context) {
        String packageName = context.getPackageName();
        Key signature = signatureCache.get(packageName);
        if (signature == null) {
            signature = createSignature(context);
            // Two threads may both miss the lookup and build a signature; putIfAbsent keeps
            // whichever was stored first and the other caller adopts it, so every caller ends up
            // with one instance per package.
            final Key currentSignature = signatureCache.putIfAbsent(packageName, signature);
            if (currentSignature != null) {
                signature = currentSignature;
            }
        }
        return signature;
    }

    /**
     * Flags 0 asks only for basic package info; a NameNotFoundException is printed and then falls
     * through to the random fallback below.
     */
    private static Key createSignature(Context context) {
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Without package info a random value is used, so nothing cached earlier matches.
        String versionCode = packageInfo != null ? String.valueOf(packageInfo.versionCode) : UUID.randomUUID().toString();
        return new StringSignature(versionCode);
    }
}
