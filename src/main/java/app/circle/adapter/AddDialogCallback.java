/*
 * Receives the add dialog's answer. On YES it uses the typed text as the request message, or
 * builds a default from the current user's nickname, and then starts an AddFriendTask on the
 * adapter.
 */
package app.circle.adapter;

import com.cyvavo.lozlife.R;
import com.cyvavo.lozlife.mode.DataManager;

import dialog.Answer;
import dialog.EditDialog;
import dialog.ResultListener;

class AddDialogCallback implements ResultListener {
    final AddClickListener clickListener;
    final EditDialog dialog;

    AddDialogCallback(AddClickListener clickListener, EditDialog dialog){
        this.clickListener = clickListener;
        this.dialog = dialog;
    }

    @Override
    public boolean onResult(Answer answer) {
        if (answer == Answer.YES) {
            String message = dialog.getText();
            // Input that is only spaces counts as blank.
            if (message == null || message.trim().length() <= 0)
                message = String
                        .format(clickListener.adapter.activity
                                        .getString(R.string.someone_add_friend),
                                DataManager.Ins().getUserInfo().getNickName());
            clickListener.adapter.new AddFriendTask(clickListener.friend, message).execute(0);
        }
        // Returns true whatever the answer, NO included.
        return true;
    }
}
