// Stand-in for the Qiniu short-video demo's playback screen.
package com.qiniu.shortvideo.app.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

/**
 * Keeps the MP4_PATH path; unlike the demo, plays nothing.
 */
public class PlaybackActivity extends Activity {
    protected String mVideoPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mVideoPath = getIntent().getStringExtra("MP4_PATH");
    }

    @Override
    public void onBackPressed() {
        doback();
    }

    protected void doback() {
        finish();
    }

    public void onClickUpload(View v) {
    }
}
