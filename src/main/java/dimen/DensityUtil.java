/*
 * Rounds dp values to pixels, and shrinks or watermarks images by decoding them with a
 * power-of-two sample size and writing JPEG copies to the app cache directory. compressImage reads
 * only the bounds first and returns early for small images. Otherwise both it and addWatermark go
 * through loadBitmap and then save, and save falls back to the input path on a null bitmap or a
 * write error. The alias methods delegate unchanged.
 */
package dimen;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Converts dp to pixels, and prepares picked images for upload: a smaller copy, optionally with a
 * watermark, is written to the cache directory and its path returned; the given path comes back
 * when the image needs no change or cannot be read.
 */
public class DensityUtil {
    private static final int MAX_SIDE = 1280;

    public static int dpToPx(Context context, float dp) {
        // Adding 0.5 before the int cast rounds to the nearest pixel: 3 dp at density 1.5 is 4.5,
        // plus 0.5 gives 5 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dipToPx(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int dip2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int dp2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static Bitmap loadBitmap(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = 1;
        // Doubles the sample size until the longest side divided by it fits MAX_SIDE; a 5000 px
        // side needs 4, since 5000/4 is 1250. An unreadable file reports an outWidth of -1, so the
        // loop stays at 1 and the final decode returns null.
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    public static String compressImage(Context context, String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // An unreadable file also reports -1 here, so its path comes back unchanged.
        if (Math.max(options.outWidth, options.outHeight) <= MAX_SIDE) {
            return path;
        }
        return save(context, loadBitmap(path), path);
    }

    public static String scaleImage(Context context, String path) {
        return compressImage(context, path);
    }

    public static String addWatermark(Context context, String path, String text) {
        Bitmap source = loadBitmap(path);
        if (source == null) {
            return path;
        }
        // Canvas needs a mutable bitmap to draw into, and copy with true provides one in
        // ARGB_8888.
        Bitmap bitmap = source.copy(Bitmap.Config.ARGB_8888, true);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setShadowLayer(2, 1, 1, Color.BLACK);
        // Text size is a thirtieth of the width, for example 40 px on a 1200 px image.
        paint.setTextSize(bitmap.getWidth() / 30f);
        paint.setTextAlign(Paint.Align.RIGHT);
        // The right-aligned text ends half a text size in from the right edge, and its baseline
        // sits the same distance above the bottom edge.
        float margin = paint.getTextSize() / 2;
        new Canvas(bitmap).drawText(text, bitmap.getWidth() - margin, bitmap.getHeight() - margin, paint);
        return save(context, bitmap, path);
    }

    public static String addWaterMark(Context context, String path, String text) {
        return addWatermark(context, path, text);
    }

    private static String save(Context context, Bitmap bitmap, String path) {
        if (bitmap == null) {
            return path;
        }
        // Each output gets a nanoTime-based name in the cache directory rather than overwriting
        // the source file.
        File file = new File(context.getCacheDir(), "upload_" + System.nanoTime() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
            return file.getAbsolutePath();
        } catch (Exception e) {
            return path;
        }
    }
}
