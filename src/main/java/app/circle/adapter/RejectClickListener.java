/*
 * Handles a tap on the reject button of an incoming friend request. It opens an edit dialog asking
 * for confirmation, with a hint for the reason, and hands the answer to RejectDialogCallback,
 * which starts the reject task.
 */
package app.circle.adapter;

import android.view.View;

import com.cyvavo.lozlife.R;
import com.cyvavo.lozlife.mode.FriendInfo;

import dialog.EditDialog;

class RejectClickListener implements View.OnClickListener {
    final FriendsAdapter adapter;
    final FriendInfo friend;

    RejectClickListener(FriendsAdapter adapter,FriendInfo friend){
        this.adapter = adapter;
        this.friend = friend;
    }

    @Override
    public void onClick(View v) {
        EditDialog editDialog = new EditDialog(adapter.activity);
        editDialog.setMessageText(adapter.activity.getString(R.string.can_you_reject));
        editDialog.setHintText(
                adapter.activity.getString(R.string.reject_hint));
        editDialog.setListener(new RejectDialogCallback(this, editDialog));
        editDialog.show();
    }
}
