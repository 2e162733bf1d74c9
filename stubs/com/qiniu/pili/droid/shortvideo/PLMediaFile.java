// Stand-in for the Qiniu short-video SDK's media file: frames come from MediaMetadataRetriever.
package com.qiniu.pili.droid.shortvideo;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

public class PLMediaFile {
    private final String path;

    public PLMediaFile(String path) {
        this.path = path;
    }

    /** A file with no readable frame gives a 1x1 blank frame. */
    public PLVideoFrame getVideoFrameByIndex(int index, boolean keyFrame) {
        Bitmap bmp = null;
        try (MediaMetadataRetriever r = new MediaMetadataRetriever()) {
            r.setDataSource(path);
            bmp = r.getFrameAtIndex(index);
        } catch (Exception e) {
            // no frame
        }
        return new PLVideoFrame(bmp != null ? bmp : Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
    }

    /** Each frame read opens and closes its own retriever, so nothing is held here. */
    public void release() {
    }
}
