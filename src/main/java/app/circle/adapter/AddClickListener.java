/*
 * Handles a tap on a friend row's add icon. It opens an edit dialog on the adapter's activity, and
 * that dialog's callback sends the friend request.
 */
package app.circle.adapter;

import android.view.View;

import com.cyvavo.lozlife.mode.FriendInfo;

import dialog.EditDialog;

class AddClickListener implements View.OnClickListener {
    final FriendsAdapter adapter;
    final FriendInfo friend;

    AddClickListener(FriendsAdapter adapter,FriendInfo friend){
        this.adapter = adapter;
        this.friend = friend;
    }

    @Override
    public void onClick(View v) {
        EditDialog editDialog = new EditDialog(adapter.activity);
        editDialog.setListener(new AddDialogCallback(this,editDialog));
        editDialog.show();
    }
}
