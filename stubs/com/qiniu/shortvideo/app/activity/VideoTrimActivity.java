// Stand-in for the Qiniu short-video demo's trimming screen.
package com.qiniu.shortvideo.app.activity;

import android.app.Activity;

public class VideoTrimActivity extends Activity {
    protected void goToVideoEditActivity(String dstPath) {
    }
}
