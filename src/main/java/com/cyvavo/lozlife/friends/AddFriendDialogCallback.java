/*
 * Handles the answer from the add-friend text dialog: on YES it starts the adapter's AddFriendTask
 * for the listener's friend with the typed message, and any other answer does nothing.
 */
package com.cyvavo.lozlife.friends;

import com.cyvavo.lozlife.R;
import com.cyvavo.lozlife.mode.DataManager;

import dialog.Answer;
import dialog.EditDialog;
import dialog.ResultListener;

class AddFriendDialogCallback implements ResultListener {

    final EditDialog dialog;
    final AddFriendClickListener clickListener;

    AddFriendDialogCallback(AddFriendClickListener clickListener, EditDialog dialog) {
        this.clickListener = clickListener;
        this.dialog = dialog;
    }

    @Override
    public boolean onResult(Answer answer) {
        if (answer == Answer.YES) {
            String text = dialog.getText();
            // Blank or whitespace-only input is replaced by the someone_add_friend template filled
            // with the current user's nickname, so the request carries that text instead.
            if (text == null || text.trim().length() <= 0)
                text = String.format(clickListener.adapter.getOuterActivity().getString(R.string.someone_add_friend), DataManager.Ins().getUserInfo().getNickName());
            clickListener.adapter.new AddFriendTask(clickListener.friend, text).execute(0);
        }
        return true;
    }
}
