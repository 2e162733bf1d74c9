/*
 * Shows friends behind a fixed first row. Position 0 is an add row bound by bindAddItem; positions
 * 1..n map to DataManager's shared friend list, re-read on each count and item lookup. Each friend
 * row's controls follow the friend's state: chat for Pass, a waiting note for Requesting, accept
 * and reject for BeRequest, and an add icon otherwise. Accept starts ModifyFriendTask directly,
 * while reject and add go through an edit dialog whose callback starts ModifyFriendTask or
 * AddFriendTask. On success a task tells the chat SDK, sets the friend's state, and refreshes the
 * list when its result dialog is dismissed.
 */
package app.circle.adapter;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;
import com.cyvavo.cacheablelibrary.widgets.CacheableCircleImageView;
import com.cyvavo.lozlife.R;
import com.cyvavo.lozlife.chat.ChatRoomActivity;
import com.cyvavo.lozlife.mode.DataManager;
import com.cyvavo.lozlife.mode.FriendInfo;
import com.cyvavo.lozlife.mode.FriendState;
import com.cyvavo.lozlife.protocol.AddFriend;
import com.cyvavo.lozlife.protocol.ModifyFriend;
import com.cyvavo.lozlife.protocol.ProtocolManager;

import java.util.List;

public class FriendsAdapter extends BaseAdapter {
    /**
     * Both tasks check this when they finish; when it is null or not added, they only dismiss
     * their dialog and drop the result.
     */
    protected AddedStateChecker listener = null;

    /**
     * The host activity. Dialogs, strings, inflation and the chat screen all use it, and the
     * listener classes in this package read it directly.
     */
    protected Activity activity = null;

    /**
     * Set on each loadFriends call to the list that call returns.
     */
    protected List<FriendInfo> friends = null;

    public FriendsAdapter(Activity activity, AddedStateChecker listener) {
        this.activity = activity;
        this.listener = listener;
    }

    /**
     * Empty here, so the add row shows its layout as inflated unless a subclass binds it.
     */
    protected void bindAddItem(int position, View convertView, ViewGroup parent) {

    }

    /**
     * Hides every optional control first, so a recycled row keeps nothing from the friend it
     * showed before. It then shows only the controls for this friend's state.
     */
    protected void bindFriendItem(int position, View convertView, ViewGroup parent) {
        final FriendInfo friend = (FriendInfo) getItem(position);
        CacheableCircleImageView headView = (CacheableCircleImageView) convertView
                .findViewById(R.id.friend_head);
        headView.loadUrl(activity, friend.getFriendFaceUrl(), R.drawable.me_icon);
        TextView name = (TextView) convertView.findViewById(R.id.friend_name);
        name.setText(friend.getFriendName());
        TextView message = (TextView) convertView.findViewById(R.id.friend_message);
        // The request message line shows only for a non-empty message, wrapped in the
        // friends_message format.
        if (friend.getFriendAddMessage() != null
                && friend.getFriendAddMessage().length() > 0) {
            message.setText(String.format(activity.getString(R.string.friends_message),
                    friend.getFriendAddMessage()));
            message.setVisibility(View.VISIBLE);
        } else {
            message.setText("");
            message.setVisibility(View.GONE);
        }
        TextView statesTextView = (TextView) convertView.findViewById(R.id.friend_states_text);
        statesTextView.setVisibility(View.GONE);
        ImageButton tallButton = (ImageButton) convertView.findViewById(R.id.friend_tall);
        tallButton.setVisibility(View.GONE);
        ImageView addView = (ImageView) convertView.findViewById(R.id.friend_can_add);
        addView.setVisibility(View.GONE);
        View editBox = convertView.findViewById(R.id.friend_edit_box);
        editBox.setVisibility(View.GONE);
        // States are tested in the order Pass, Requesting, BeRequest; any other state gets the add
        // icon.
        if (friend.getFriendState() == FriendState.Pass) {
            tallButton.setVisibility(View.VISIBLE);
            tallButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, ChatRoomActivity.class);
                    intent.putExtra("session_id", friend.getFriendId());
                    intent.putExtra("friend_name",
                            friend.getFriendName());
                    intent.putExtra("friend_head",
                            friend.getFriendFaceUrl());
                    // Opens the chat screen for this friend with request code 114, so the result
                    // returns to the activity's onActivityResult.
                    activity.startActivityForResult(intent, 114);
                }
            });
        } else if (friend.getFriendState() == FriendState.Requesting) {
            statesTextView.setVisibility(View.VISIBLE);
            statesTextView.setText(R.string.friends_wait_for_agreen);
        } else if (friend.getFriendState() == FriendState.BeRequest) {
            editBox.setVisibility(View.VISIBLE);
            Button passButton = (Button) convertView.findViewById(R.id.friend_pass_bt);
            passButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Accepting asks nothing first: it sends Pass with the fixed agree text at
                    // once.
                    new ModifyFriendTask(friend, FriendState.Pass, activity
                            .getString(R.string.agree_add_as_friend)).execute(0);
                }
            });
            Button rejectButton = (Button) convertView.findViewById(R.id.friend_reject_bt);

            // Rejecting first asks for a reason in an edit dialog; RejectDialogCallback then
            // starts the task.
            rejectButton.setOnClickListener(new RejectClickListener(this, friend));
            // For an incoming request the message line is always shown. With no request message it
            // falls back to someone_add_friend filled with the friend's name, wrapped in
            // friends_message.
            message.setVisibility(View.VISIBLE);
            message.setText(friend.getFriendAddMessage() != null
                            && friend.getFriendAddMessage().length() > 0 ? String.format(
                            activity.getString(R.string.friends_message),
                            friend.getFriendAddMessage()) : String.format(
                            activity.getString(R.string.friends_message),
                            String.format(activity.getString(R.string.someone_add_friend),
                                    friend.getFriendName())));


        } else {
            addView.setVisibility(View.VISIBLE);

            // Adding goes through AddClickListener, whose dialog collects the request message.
            addView.setOnClickListener(new AddClickListener(this, friend));
        }
    }

    /**
     * Looks the id up in the shared friend list directly, not through this adapter's positions.
     */
    public FriendInfo getFriendById(long arg0) {
        return DataManager.Ins().getFriends().getFriendById(arg0);
    }

    /**
     * Fetches the shared list again on each call, so callers see the current list.
     */
    protected List<FriendInfo> loadFriends() {
        friends = DataManager.Ins().getFriends().getFriendList();
        return friends;
    };

    @Override
    public int getCount() {
        // The extra 1 is the add row; with three friends getCount is 4, and with none it is 1.
        synchronized (loadFriends()) {
            return loadFriends().size() + 1;
        }
    }

    @Override
    public Object getItem(int position) {
        synchronized (loadFriends()) {
            // Position 0 and anything past the last friend give null. Friend i sits at position i
            // + 1, so position 1 is the first friend.
            if (position > 0 && position <= loadFriends().size())
                return loadFriends().get(position - 1);
            else
                return null;
        }

    }

    @Override
    public long getItemId(int arg0) {
        synchronized (loadFriends()) {
            // Same mapping as getItem, but it returns the friend's id, and -1 for the add row or
            // an out-of-range position.
            if (arg0 > 0 && arg0 <= loadFriends().size())
                return loadFriends().get(arg0 - 1).getFriendId();
            else
                return -1;
        }
    }

    /**
     * Type 0 is the add row; type 1 is every friend row.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == 0)
            return 0;
        else
            return 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater mInflater = LayoutInflater.from(activity);
        try {
            int type = getItemViewType(position);
            if (type == 0) {
                // The view's tag holds the type it was built for, so a recycled view of the other
                // type is replaced by a fresh inflation.
                if (convertView == null || (int) convertView.getTag() != type)
                    convertView = mInflater.inflate(R.layout.friends_add_item, null);
                bindAddItem(position, convertView, parent);
            } else {
                if (convertView == null || (int) convertView.getTag() != type)
                    convertView = mInflater.inflate(R.layout.friends_item, null);
                bindFriendItem(position, convertView, parent);
            }
            // The tag is set after binding so the next reuse can check it.
            convertView.setTag(type);
        } catch (Exception ex) {

        }
        // An exception while binding is caught, and the view is returned as far as it was built.
        return convertView;
    }

    /**
     * Sends a friend request off the main thread. onPreExecute creates the progress dialog that
     * onPostExecute later turns into the result, so the task has to be started through execute.
     */
    protected class AddFriendTask extends AsyncTask<Integer, Integer, AddFriend> {
        private FriendInfo friend;

        private SweetAlertDialog dialog;

        private String message;

        public AddFriendTask(FriendInfo friend, String message) {
            this.message = message;
            this.friend = friend;
        }

        @Override
        protected AddFriend doInBackground(Integer... arg0) {

            // Runs on a worker thread; the request carries the user's id and token, the friend's
            // id and the message.
            AddFriend result = ProtocolManager
                    .Ins()
                    .addFriend(DataManager.Ins().getUserInfo().getUserId(),
                            DataManager.Ins().getUserInfo().getUserToken(),
                            friend.getFriendId(), message);
            // The chat SDK contact is added only after the server accepts. An SDK error is
            // printed, and the server result is still returned.
            if (result.isResult()) {
                try {
                    EMContactManager.getInstance().addContact(friend.getFriendIMId(), message);
                } catch (Exception ex) {

                    ex.printStackTrace();
                }

            }

            return result;
        }

        @Override
        protected void onPostExecute(AddFriend result) {
            super.onPostExecute(result);
            // Once the host is detached, all UI work is skipped apart from dismissing the dialog.
            if (null == FriendsAdapter.this.listener || !FriendsAdapter.this.listener.isAdded()) {
                try {
                    if (dialog.isShowing())
                        dialog.dismiss();
                } catch (Exception ex) {
                }
                return;
            }

            // On failure the progress dialog becomes an error dialog with the server's message,
            // and the friend's state stays as it was.
            if (!result.isResult())
                dialog.setTitleText(null).setContentText(result.getMsg()).changeAlertType(
                        SweetAlertDialog.ERROR_TYPE);
            else {
                // The friend is now waiting on the other side, so the next bind shows the waiting
                // note.
                friend.setFriendState(FriendInfo.stateToInt(FriendState.Requesting));
                // The list refreshes only once the user dismisses the success dialog.
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                    @Override
                    public void onDismiss(DialogInterface arg0) {
                        FriendsAdapter.this.notifyDataSetChanged();

                    }
                });
                dialog.setTitleText(null).setContentText(result.getMsg()).changeAlertType(
                        SweetAlertDialog.SUCCESS_TYPE);
            }
        }

        @Override
        protected void onPreExecute() {

            super.onPreExecute();
            // The dialog cannot be closed by back or by an outside touch, so it stays until
            // onPostExecute changes it.
            dialog = new SweetAlertDialog(activity, SweetAlertDialog.PROGRESS_TYPE);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setTitleText(activity.getString(R.string.register_doing));
            dialog.setCancelable(false);
            dialog.show();
        }
    }


    /**
     * Moves a friend to targetState on the server, here for accept (Pass) and reject (Reject). It
     * uses the same dialog flow as AddFriendTask.
     */
    protected class ModifyFriendTask extends AsyncTask<Integer, Integer, ModifyFriend> {
        private FriendInfo friend;

        private SweetAlertDialog dialog;

        private String message;

        private FriendState targetState;

        public ModifyFriendTask(FriendInfo friend, FriendState targetState, String message) {
            this.targetState = targetState;
            this.message = message;
            this.friend = friend;
        }

        @Override
        protected ModifyFriend doInBackground(Integer... arg0) {

            ModifyFriend result = ProtocolManager.Ins().getModifyFriend(DataManager.Ins().getUserInfo().getUserId(), DataManager.Ins().getUserInfo().getUserToken(), friend.getFriendId(), FriendInfo.stateToInt(targetState), message);

            // 通知IM操作结果
            if (result.isResult()) {
                try {
                    // Only Reject and Pass reach the chat SDK; any other target updates the server
                    // alone, and SDK errors are caught with nothing done.
                    if (targetState == FriendState.Reject) {

                        EMChatManager.getInstance().refuseInvitation(friend.getFriendIMId());

                    } else if (targetState == FriendState.Pass) {

                        EMChatManager.getInstance().acceptInvitation(friend.getFriendIMId());

                    }
                } catch (Exception ex) {
                }
            }

            return result;
        }

        @Override
        protected void onPostExecute(ModifyFriend result) {
            super.onPostExecute(result);

            if (null == listener || !listener.isAdded()) {
                try {
                    if (dialog.isShowing())
                        dialog.dismiss();
                } catch (Exception ex) {
                }
                return;
            }
            if (!result.isResult())
                dialog.setTitleText(null).setContentText(result.getMsg()).changeAlertType(
                        SweetAlertDialog.ERROR_TYPE);
            else {
                // The local friend takes the target state at once, while the list refresh waits
                // for dismissal.
                friend.setFriendState(FriendInfo.stateToInt(targetState));
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface arg0) {
                        // A rejected friend is removed from the shared list at dismissal, so the
                        // refresh that follows drops its row.
                        if (ModifyFriendTask.this.friend.getFriendState() == FriendState.Reject)
                            DataManager.Ins().getFriends().removeFriend(friend);
                        FriendsAdapter.this.notifyDataSetChanged();
                    }
                });
                dialog.setTitleText(null).setContentText(result.getMsg()).changeAlertType(
                        SweetAlertDialog.SUCCESS_TYPE);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new SweetAlertDialog(activity, SweetAlertDialog.PROGRESS_TYPE);
            dialog.setCanceledOnTouchOutside(false);
            // The progress title follows the target: agree for Pass, reject for Reject, and
            // register_doing otherwise.
            if (targetState == FriendState.Pass)
                dialog.setTitleText(activity.getString(R.string.agree_string));
            else if (targetState == FriendState.Reject)
                dialog.setTitleText(activity.getString(R.string.reject_string));
            else
                dialog.setTitleText(activity.getString(R.string.register_doing));

            dialog.setCancelable(false);
            dialog.show();
        }
    }
}
