/*
 * On a YES answer to the save dialog, starts SaveProfileTask with the current field texts, the
 * activity's country and imagePath, and the sex and watermark computed by SaveClickListener. Any
 * other answer does nothing.
 */
package com.cyvavo.lozlife.me;

import com.cyvavo.lozlife.mode.DataManager;

import dialog.Answer;
import dialog.ResultListener;

class SaveConfirmListener implements ResultListener {

    final SaveClickListener listener;

    SaveConfirmListener(SaveClickListener listener) {

        this.listener = listener;
    }

    @Override
    public boolean onResult(Answer yesOrNo) {
        if (yesOrNo == Answer.YES) {
            // Sex is sent as the enum ordinal, so reordering SexEnum would change the values sent.
            listener.activity.new SaveProfileTask(DataManager.Ins().getUserInfo().getUserId(), listener.nicknameEdit.getText().toString(),
                    listener.signEdit.getText().toString(),
                    listener.activity.country.getShortName(), listener.realNameEdit.getText().toString(),
                    listener.areaButton.getText().toString(),
                    listener.addressEdit.getText().toString(),
                    DataManager.Ins().getUserInfo().getUserToken(), listener.activity.imagePath, listener.sex.ordinal(),
                    listener.waterMark).execute(0);
        }
        // Returns false for every answer.
        return false;
    }
}
