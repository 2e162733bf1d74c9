/*
 * On YES, sends a Reject state change for the listener's friend through the adapter's
 * ModifyFriendTask, with the typed reason as its message.
 */
package com.cyvavo.lozlife.friends;

import com.cyvavo.lozlife.R;
import com.cyvavo.lozlife.mode.FriendState;

import dialog.Answer;
import dialog.EditDialog;
import dialog.ResultListener;

class RejectDialogCallback implements ResultListener {

    final EditDialog dialog;
    final RejectClickListener clickListener;

    RejectDialogCallback(RejectClickListener clickListener, EditDialog dialog) {
        this.clickListener = clickListener;
        this.dialog = dialog;
    }

    @Override
    public boolean onResult(Answer answer) {
        if (answer == Answer.YES) {
            String text = dialog.getText();
            // Blank or whitespace-only input is replaced by the reject_add_as_friend string, so
            // the request still carries a message.
            if (text == null || text.trim().length() <= 0)
                text = clickListener.adapter.getOuterActivity().getString(R.string.reject_add_as_friend);
            clickListener.adapter.new ModifyFriendTask(clickListener.friend, FriendState.Reject, text).execute(0);
        }
        return true;
    }
}
