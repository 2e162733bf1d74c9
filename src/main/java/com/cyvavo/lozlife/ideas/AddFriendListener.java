/*
 * Turns a yes on the add-friend edit dialog into a background friend request. It passes itself to
 * the task, so the task can reach the target user id, the dialog's typed text and the hosting
 * activity.
 */
package com.cyvavo.lozlife.ideas;

import android.os.AsyncTask;

import dialog.Answer;
import dialog.EditDialog;
import dialog.ResultListener;

class AddFriendListener implements ResultListener {
    final IdeasDetailActivity activity;
    final EditDialog dialog;
    final int userId;

    AddFriendListener(IdeasDetailActivity activity, EditDialog dialog, int userId) {
        this.activity = activity;
        this.dialog = dialog;
        this.userId = userId;
    }

    @Override
    public boolean onResult(Answer answer) {
        if (answer == Answer.YES) {
            new AddFriendTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

        return true;
    }
}
