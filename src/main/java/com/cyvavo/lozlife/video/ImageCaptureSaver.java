/*
 * Receives a frame captured by the player, decodes it and writes it as a JPEG into the public
 * camera (DCIM) directory. It then posts a success or failure runnable to the UI thread, because
 * the capture callback is not assumed to run there. The toast bar and title looked up in the
 * constructor are shared with those runnables, which read them through their saver field.
 */
package com.cyvavo.lozlife.video;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvavo.lozlife.R;
import com.pili.pldroid.player.PLOnImageCapturedListener;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

class ImageCaptureSaver implements PLOnImageCapturedListener {
    final VideoTexturePlayActivity activity;
    LinearLayout toastBar;
    TextView toastTitle;

    ImageCaptureSaver(VideoTexturePlayActivity activity) {
        this.activity = activity;
        // Views are looked up once here, so the saver has to be built after the activity has
        // called setContentView.
        this.toastBar = (LinearLayout) this.activity.findViewById(R.id.toast_bar);
        this.toastTitle = (TextView) this.activity.findViewById(R.id.toast_title);
    }

    @Override
    public void onImageCaptured(byte[] capturedData) {
        try {
            Bitmap bitmap = BitmapFactory.decodeByteArray(capturedData, 0, capturedData.length);

            // The name is the current time in milliseconds: a capture at 123456 ms becomes the
            // DCIM path followed by /123456.jpg.
            String fileName = String.format("%s/%d.jpg", Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getPath(), System.currentTimeMillis());

            FileOutputStream fos = new FileOutputStream(fileName);

            // Quality 80 on the 0 to 100 JPEG scale.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);

            fos.close();

            // Returning here keeps the failure post below from running; that post is reached only
            // through one of the catch blocks.
            this.activity.runOnUiThread(new SaveSuccessRunnable(this, fileName));
            return;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        this.activity.runOnUiThread(new SaveFailureRunnable(this));
    }
}
