/*
 * On YES, sends a reject for the friend with the typed reason, or the fixed reject_add_as_friend
 * text when the input is blank or only spaces. The task then updates the server and the chat SDK.
 */
package app.circle.adapter;

import com.cyvavo.lozlife.R;
import com.cyvavo.lozlife.mode.FriendState;

import dialog.Answer;
import dialog.EditDialog;
import dialog.ResultListener;

class RejectDialogCallback implements ResultListener {
    final EditDialog dialog;
    final RejectClickListener clickListener;

    RejectDialogCallback(RejectClickListener clickListener,EditDialog dialog){
        this.clickListener = clickListener;
        this.dialog = dialog;
    }

    @Override
    public boolean onResult(Answer answer) {
        if (answer == Answer.YES) {
            String message = dialog.getText();
            if (message == null || message.trim().length() <= 0)
                message = clickListener.adapter.activity
                        .getString(R.string.reject_add_as_friend);
            clickListener.adapter.new ModifyFriendTask(clickListener.friend,FriendState.Reject, message)
                    .execute(0);
        }
        // Returns true whatever the answer.
        return true;
    }
}
