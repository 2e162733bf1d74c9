/*
 * Runs on the UI thread after a capture has been written to path. It puts a success text in the
 * shared toast bar, shows the bar and schedules HideSuccessToastRunnable to hide it three seconds
 * later.
 */
package com.cyvavo.lozlife.video;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import java.io.File;

class SaveSuccessRunnable implements Runnable {
    final ImageCaptureSaver saver;
    final String path;

    SaveSuccessRunnable(ImageCaptureSaver saver, String path) {
        this.saver = saver;
        this.path = path;
    }

    @Override
    public void run() {
        saver.toastTitle.setText("保存图片成功");

        saver.toastBar.setVisibility(View.VISIBLE);
        saver.toastBar.postDelayed(new HideSuccessToastRunnable(this), 3 * 1000);

        try {
            Uri uri = Uri.fromFile(new File(path));

            // Asks the media scanner to index the new JPEG so gallery apps can list it; a failure
            // here is only logged, because the toast has already been shown.
            saver.activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
