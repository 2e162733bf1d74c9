/*
 * Handles a tap on a friend row's delete button by asking for confirmation in a YES/NO alert. The
 * answer goes to DeleteFriendDialogCallback, which starts the adapter's DeleteFriendTask.
 */
package com.cyvavo.lozlife.friends;

import android.view.View;

import com.cyvavo.lozlife.R;
import com.cyvavo.lozlife.mode.FriendInfo;

import dialog.ButtonChoice;
import dialog.DialogType;
import dialog.TypedMessageDialog;

class DeleteFriendClickListener implements View.OnClickListener {

    final FriendExpandableListActivity.FriendListAdapter adapter;
    final FriendInfo friend;

    DeleteFriendClickListener(FriendExpandableListActivity.FriendListAdapter adapter, FriendInfo friend) {
        this.adapter = adapter;
        this.friend = friend;
    }

    @Override
    public void onClick(View v) {
        // A new dialog is built on each tap, with its title and message taken from the adapter's
        // activity string resources.
        TypedMessageDialog alertDialog = new TypedMessageDialog(adapter.getOuterActivity(), DialogType.Alert, ButtonChoice.YESNO)
                .setTitleText(adapter.getOuterActivity().getString(R.string.hint))
                .setMessageText(adapter.getOuterActivity().getString(R.string.want_to_delete_friend));
        alertDialog.setListener(new DeleteFriendDialogCallback(this));

        alertDialog.show();
    }
}
