/*
 * Handles a tap on the reject button of an incoming request by showing a text dialog that asks
 * whether to reject, with a hint for an optional reason. RejectDialogCallback handles the answer.
 */
package com.cyvavo.lozlife.friends;

import android.view.View;

import com.cyvavo.lozlife.R;
import com.cyvavo.lozlife.mode.FriendInfo;

import dialog.EditDialog;

class RejectClickListener implements View.OnClickListener {

    final FriendExpandableListActivity.FriendListAdapter adapter;
    final FriendInfo friend;

    RejectClickListener(final FriendExpandableListActivity.FriendListAdapter adapter, FriendInfo friend) {
        this.adapter = adapter;
        this.friend = friend;
    }

    @Override
    public void onClick(View v) {
        final EditDialog alertDialog = new EditDialog(adapter.getOuterActivity())
                .setMessageText(adapter.getOuterActivity().getString(R.string.can_you_reject))
                .setHintText((adapter.getOuterActivity().getString(R.string.reject_hint)));
        // The callback is given the dialog itself so it can read the typed reason.
        alertDialog.setListener(new RejectDialogCallback(this, alertDialog));

        alertDialog.show();
    }
}
