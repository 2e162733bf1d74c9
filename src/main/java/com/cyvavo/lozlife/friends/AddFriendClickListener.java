/*
 * Handles a tap on a friend row's add icon by opening a text-entry dialog; AddFriendDialogCallback
 * gets the answer and sends the friend request through the adapter's AddFriendTask.
 */
package com.cyvavo.lozlife.friends;

import android.view.View;

import com.cyvavo.lozlife.mode.FriendInfo;

import dialog.EditDialog;

class AddFriendClickListener implements View.OnClickListener {

    final FriendExpandableListActivity.FriendListAdapter adapter;
    final FriendInfo friend;

    AddFriendClickListener(FriendExpandableListActivity.FriendListAdapter adapter, FriendInfo friend) {
        this.adapter = adapter;
        this.friend = friend;
    }

    @Override
    public void onClick(View v) {
        final EditDialog addDialog = new EditDialog(adapter.getOuterActivity());
        addDialog.setListener(new AddFriendDialogCallback(this, addDialog));

        addDialog.show();
    }
}
