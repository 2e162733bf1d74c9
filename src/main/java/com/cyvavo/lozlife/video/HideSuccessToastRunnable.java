/*
 * Hides the shared toast bar once the three-second delay posted by SaveSuccessRunnable runs out,
 * reaching it through that runnable's saver.
 */
package com.cyvavo.lozlife.video;

import android.view.View;

class HideSuccessToastRunnable implements Runnable {
    final SaveSuccessRunnable owner;

    HideSuccessToastRunnable(SaveSuccessRunnable owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.saver.toastBar.setVisibility(View.GONE);
    }
}
