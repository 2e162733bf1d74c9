/*
 * Static helpers: a private SharedPreferences file read and written as strings, dp-to-pixel
 * conversion, the status bar height from the system dimension, and the hex digests that digest
 * builds for hashPassword and ChatPasswordEncoder.
 */
package util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.TypedValue;
import android.widget.ImageButton;
import android.widget.ImageView;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import app.util.AesUtils;

/**
 * Screen sizes, the app's one preference store, and the password hashes.
 */
public class DensityUtils {

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("lozlife", Context.MODE_PRIVATE);
    }

    public static String getPreference(Context context, String key, String defValue) {
        return preferences(context).getString(key, defValue);
    }

    public static void setPreference(Context context, String key, String value) {
        // apply writes to disk in the background, but getPreference sees the new value at once.
        preferences(context).edit().putString(key, value).apply();
    }

    public static float dpToPx(Context context, float dp) {
        // Scales by display density: at density 2.0, 16 dp becomes 32 px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the system has no such dimension, which gives a height of 0
        // here.
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /** Scales the button's image to fit its bounds. */
    public static void adjustButton(Context context, ImageButton button) {
        button.setScaleType(ImageView.ScaleType.FIT_CENTER);
        button.setAdjustViewBounds(true);
    }

    /** AES of text with the given key, see AesUtils. */
    public static String encrypt(String text, String key) {
        return AesUtils.encryptAes(text, key);
    }

    /** Lower-case hex SHA-256 of salt + password (UTF-8). */
    public static String hashPassword(String password, String salt) {
        // The salt comes first: salt ab and password cd hash the text abcd.
        return digest("SHA-256", salt + password);
    }

    static String digest(String algorithm, String text) {
        try {
            StringBuilder sb = new StringBuilder();
            // Each byte becomes two lower-case hex digits, negative bytes included (-1 gives ff),
            // so SHA-256 yields 64 characters and MD5 yields 32.
            for (byte b : MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Unchecked, so callers need no catch; Java platforms are required to provide MD5 and
            // SHA-256.
            throw new IllegalStateException(e);
        }
    }
}
