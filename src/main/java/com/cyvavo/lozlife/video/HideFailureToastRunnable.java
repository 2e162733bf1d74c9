/*
 * Hides the shared toast bar once the five-second delay posted by SaveFailureRunnable runs out,
 * reaching it through that runnable's saver.
 */
package com.cyvavo.lozlife.video;

import android.view.View;

class HideFailureToastRunnable implements Runnable {
    final SaveFailureRunnable owner;

    HideFailureToastRunnable(SaveFailureRunnable owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.saver.toastBar.setVisibility(View.GONE);
    }
}
