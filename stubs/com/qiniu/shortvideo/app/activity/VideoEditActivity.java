// Stand-in for the Qiniu short-video demo's editing screen.
package com.qiniu.shortvideo.app.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;

/**
 * Unlike the demo's editor, it edits nothing.
 */
public class VideoEditActivity extends Activity {
    protected ProgressDialog mProcessingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mProcessingDialog = new ProgressDialog(this);
    }

    public void onSaveVideoSuccess(String filePath) {
    }
}
