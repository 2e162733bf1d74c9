/*
 * On a YES answer to the delete confirmation, starts the adapter's DeleteFriendTask for the
 * listener's friend; any other answer does nothing.
 */
package com.cyvavo.lozlife.friends;

import dialog.Answer;
import dialog.ResultListener;

class DeleteFriendDialogCallback implements ResultListener {

    final DeleteFriendClickListener clickListener;

    DeleteFriendDialogCallback(DeleteFriendClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public boolean onResult(Answer answer) {
        if (answer == Answer.YES) {
            clickListener.adapter.new DeleteFriendTask(clickListener.friend).execute(0);
        }

        return false;
    }
}
