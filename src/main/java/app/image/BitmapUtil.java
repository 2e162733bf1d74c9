package app.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.nio.ByteBuffer;

public class BitmapUtil {

    public static Bitmap decodeSampledBitmap(String pathName, int reqwidth, int reqheight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(pathName, options);
        options.inSampleSize = computeSampleSize(options, reqwidth, reqheight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(pathName, options);
    }

    public static byte[] bitmapToBytes(Bitmap bitmap){
        if(bitmap==null)return null;
        int size = bitmap.getByteCount();
        byte[] bytes = new byte[size];
        ByteBuffer buf = ByteBuffer.wrap(bytes);
        bitmap.copyPixelsToBuffer(buf);
        return bytes;
    }

    private static int computeSampleSize(BitmapFactory.Options options, int reqwidth, int reqheight) {
        int inSampleSize = 1;
        int originHeight = options.outHeight;
        int originWidth = options.outWidth;

        if ((originHeight > reqheight) || (originWidth > reqwidth)) {
            // 原始宽高的一半
            final int heightRatio = originHeight / 2;
            final int widthRatio = originWidth / 2;
            // 选择宽高中最小的比率作为inSampleSize的值，这样可以保证最终图片的宽和高
            // 一定都会大于等于目标的宽和高
            while ((heightRatio / inSampleSize) >= reqheight && ((widthRatio / inSampleSize) >= reqwidth)) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }
}
