/*
 * Starts a donation task on the thread pool when the donate dialog reports a chosen amount. It
 * passes itself so the task can reach the topic detail and the hosting activity.
 */
package com.cyvavo.lozlife.ideas;

import android.os.AsyncTask;

import com.cyvavo.lozlife.protocol.IdeasDetail;

class DonateSelectListener implements DonateDialog.OnAmountSelectedListener {
    final IdeasDetailActivity activity;
    final IdeasDetail detail;

    DonateSelectListener(IdeasDetailActivity activity, IdeasDetail detail) {
        this.activity = activity;
        this.detail = detail;
    }

    @Override
    public void onAmountSelected(final int amount) {
        // 打赏操作
        new DonateTask(this, amount).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
