// Stand-in for the Qiniu short-video SDK's upload progress callback (percent is 0..1).
package com.qiniu.pili.droid.shortvideo;

public interface PLUploadProgressListener {
    void onUploadProgress(String fileName, double percent);
}
