/*
 * Donates the chosen number of points to the topic in the background, sending the stored user id
 * and token. Back on the UI thread it either shows the server's error message or confirms the
 * amount. On success it updates the shared detail object in place and redraws the donate label,
 * and the share button checks that detail before allowing a share.
 */
package com.cyvavo.lozlife.ideas;

import android.os.AsyncTask;
import android.widget.Toast;

import com.cyvavo.lozlife.mode.DataManager;
import com.cyvavo.lozlife.protocol.DonateTopic;
import com.cyvavo.lozlife.protocol.ProtocolManager;

class DonateTask extends AsyncTask<Integer, Integer, DonateTopic> {
    private final DonateSelectListener listener;
    private final int amount;

    DonateTask(DonateSelectListener donateSelectListener, int amount) {
        this.listener = donateSelectListener;
        this.amount = amount;
    }

    @Override
    protected DonateTopic doInBackground(Integer... params) {
        DonateTopic data = ProtocolManager.Ins().donateTopic(
                DataManager.Ins().getUserInfo().getUserId(),
                DataManager.Ins().getUserInfo().getUserToken(),
                listener.detail.getTopicId(), amount);
        return data;
    }

    @Override
    protected void onPostExecute(DonateTopic data) {
        super.onPostExecute(data);
        if (!listener.activity.isAdded()) {
            return;
        }
        if (!data.isResult()) {
            Toast.makeText(listener.activity, data.getMsg(),
                    Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(listener.activity, String.format("已打赏 %d 积分", amount),
                    Toast.LENGTH_SHORT).show();
            // 更新显示的打赏数
            listener.detail.setDonateTotalCount(listener.detail.getDonateTotalCount() + amount);
            // The total has just been raised in place: a total of 30 and an amount of 10 give 40.
            // The donated flag unlocks sharing, and updateDonateCount redraws the label from this
            // same detail.
            listener.detail.setHadDonate(true);
            listener.activity.updateDonateCount(listener.detail);
        }
    }
}
