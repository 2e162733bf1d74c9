/*
 * Runs on the UI thread after a capture could not be saved: it puts a failure text in the shared
 * toast bar, shows the bar and schedules HideFailureToastRunnable to hide it five seconds later.
 */
package com.cyvavo.lozlife.video;

import android.view.View;

class SaveFailureRunnable implements Runnable {
    final ImageCaptureSaver saver;

    SaveFailureRunnable(ImageCaptureSaver saver) {
        this.saver = saver;
    }

    @Override
    public void run() {
        saver.toastTitle.setText("保存图片失败");
        saver.toastBar.setVisibility(View.VISIBLE);
        saver.toastBar.postDelayed(new HideFailureToastRunnable(this), 5 * 1000);
    }
}
