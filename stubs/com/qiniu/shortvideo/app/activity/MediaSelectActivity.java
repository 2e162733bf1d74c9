// Stand-in for the Qiniu short-video demo's media selection screen.
package com.qiniu.shortvideo.app.activity;

import android.app.Activity;

public class MediaSelectActivity extends Activity {
    protected Class getVideoTrimActivityClass() {
        return VideoTrimActivity.class;
    }
}
