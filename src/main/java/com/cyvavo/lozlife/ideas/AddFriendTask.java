/*
 * Sends a friend request to the user id held by the listener and shows the server's reply as a
 * toast. The note is read from the dialog in onPreExecute on the UI thread, then posted with the
 * stored user id and token in doInBackground. onPostExecute drops the reply when the activity is
 * no longer added.
 */
package com.cyvavo.lozlife.ideas;

import android.os.AsyncTask;
import android.widget.Toast;

import com.cyvavo.lozlife.R;
import com.cyvavo.lozlife.mode.DataManager;
import com.cyvavo.lozlife.protocol.AddFriend;
import com.cyvavo.lozlife.protocol.ProtocolManager;

class AddFriendTask extends AsyncTask<Integer, Integer, AddFriend> {
    private final AddFriendListener listener;
    private String message = "";

    AddFriendTask(AddFriendListener friendListener) {
        this.listener = friendListener;
    }

    @Override
    protected AddFriend doInBackground(Integer... params) {
        AddFriend data = ProtocolManager.Ins().addFriend(
                DataManager.Ins().getUserInfo().getUserId(),
                DataManager.Ins().getUserInfo().getUserToken(),
                listener.userId, message);
        return data;
    }

    @Override
    protected void onPostExecute(AddFriend data) {
        super.onPostExecute(data);
        if (!listener.activity.isAdded()) {
            return;
        }
        Toast.makeText(listener.activity.getApplicationContext(),
                data.getMsg(), Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        message = listener.dialog.getText();
        // Null, empty or whitespace-only text falls back to a template filled with the current
        // user's nickname, so the request always carries a note.
        if (message == null || message.trim().length() <= 0) {
            message = String
                    .format(listener.activity.getString(R.string.someone_add_friend),
                            DataManager.Ins().getUserInfo()
                                    .getNickName());
        }
    }
}
