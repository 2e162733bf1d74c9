// Stand-in for the Pili texture player view: the VideoView wrapper plus frame capture.
package com.pili.pldroid.player.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.util.AttributeSet;

import com.pili.pldroid.player.PLOnImageCapturedListener;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;

public class PLVideoTextureView extends PLVideoView {
    private PLOnImageCapturedListener captureListener;
    private int orientation;

    public PLVideoTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnImageCapturedListener(PLOnImageCapturedListener listener) {
        captureListener = listener;
    }

    /** Reads the frame at the current position from the source; no callback if none is read. */
    public void captureImage(long delayMs) {
        postDelayed(() -> {
            long at = getCurrentPosition();
            new Thread(() -> {
                try (MediaMetadataRetriever r = new MediaMetadataRetriever()) {
                    if (path.startsWith("http")) r.setDataSource(path, new HashMap<String, String>());
                    else r.setDataSource(path);
                    Bitmap frame = r.getFrameAtTime(at * 1000);
                    ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
                    frame.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
                    captureListener.onImageCaptured(jpeg.toByteArray());
                } catch (Exception e) {
                    // no frame
                }
            }).start();
        }, delayMs);
    }

    public int getDisplayOrientation() {
        return orientation;
    }

    public void setDisplayOrientation(int degrees) {
        orientation = degrees;
    }

    public void setDisplayAspectRatio(int ratio) {
    }
}
