// Stand-in for the Qiniu short-video demo's recording screen (no camera here).
package com.qiniu.shortvideo.app.activity;

import android.app.Activity;
import android.view.View;

public class VideoRecordActivity extends Activity {
    public void onClickImport(View v) {
    }

    public void onSaveVideoSuccess(String filePath) {
    }
}
