/*
 * Shows the current user's friends as an expandable list grouped by the keys of DataManager's
 * friend cache, with an extra group 0 whose single child is the "add friend" row. A pull-down
 * refresh, started once automatically when the window first gains focus, fetches the list through
 * ProtocolManager in the background and rebuilds the cache. Each friend row shows buttons for its
 * FriendState that start the adapter's inner AsyncTasks to add, delete, accept or reject. Each
 * task shows a non-cancelable progress dialog, reuses it to show the server's reply, and changes
 * the cached friend or the list only after the server reports success.
 */
package com.cyvavo.lozlife.friends;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;
import com.easemob.chat.EMMessage;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.cyvavo.cacheablelibrary.widgets.CacheableCircleImageView;
import com.cyvavo.lozlife.BaseLaunchCheckActivity;
import com.cyvavo.lozlife.R;
import com.cyvavo.lozlife.chat.ChatManager;
import com.cyvavo.lozlife.chat.ChatRoomActivity;
import com.cyvavo.lozlife.mode.DataManager;
import com.cyvavo.lozlife.mode.FriendInfo;
import com.cyvavo.lozlife.mode.FriendState;
import com.cyvavo.lozlife.protocol.AddFriend;
import com.cyvavo.lozlife.protocol.DelFriend;
import com.cyvavo.lozlife.protocol.FriendList;
import com.cyvavo.lozlife.protocol.ModifyFriend;
import com.cyvavo.lozlife.protocol.ProtocolManager;

import app.chat.MessageCallback;
import app.circle.adapter.AddedStateChecker;
import dialog.ButtonChoice;
import dialog.DialogType;
import dialog.TypedMessageDialog;
import util.TimeFormatter;

/**
 * Implements MessageCallback so that onResume can register it with ChatManager; its message
 * callbacks do nothing here and getSyncTime returns -1.
 */
public class FriendExpandableListActivity extends BaseLaunchCheckActivity implements MessageCallback {
    private PullToRefreshExpandableListView pullToRefreshList = null;
    private FriendListAdapter adapter = null;
    /**
     * Set once the automatic first refresh has been scheduled in onWindowFocusChanged, so later
     * focus gains do not refresh again.
     */
    private boolean hasRefreshed = false;

    @Override
    public void onMessageArrived(EMMessage message) {
    }

    @Override
    public void onMessageSent(EMMessage message) {
    }

    @Override
    public long getSyncTime() {
        return -1;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_friends_expandable_list);

        ImageButton back = (ImageButton) findViewById(R.id.back_bt);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancels with the launching intent as result data before finishing.
                Intent intent = getIntent();
                setResult(RESULT_CANCELED, intent);
                finish();
            }
        });

        pullToRefreshList = (PullToRefreshExpandableListView) findViewById(R.id.listView);
        ExpandableListView listView = pullToRefreshList.getRefreshableView();
        listView.setDividerHeight(0);

        // The proxy covers only the start (pull-down) loading layout, since pull-up does nothing
        // here. It is final so the load task below can update its last-updated label.
        final ILoadingLayout loadingLayout = pullToRefreshList.getLoadingLayoutProxy(true, false);
        loadingLayout.setPullLabel(getString(R.string.pull_down_refresh));
        loadingLayout.setRefreshingLabel(getString(R.string.loading));
        loadingLayout.setReleaseLabel(getString(R.string.release_to_refesh));
        loadingLayout.setLastUpdatedLabel(getString(R.string.last_update_time) + TimeFormatter.formatTime(System.currentTimeMillis()));

        pullToRefreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ExpandableListView>() {
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ExpandableListView> refreshView) {

            }

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
                // Fetches the friend list for the current user off the UI thread; onPostExecute
                // then runs on the UI thread with the result.
                AsyncTask<Integer, Integer, FriendList> loadListTask = new AsyncTask<Integer, Integer, FriendList>() {
                    @Override
                    protected FriendList doInBackground(Integer... params) {
                        FriendList list = ProtocolManager.Ins().getFriendList(DataManager.Ins().getUserInfo().getUserId());
                        return list;
                    }

                    @Override
                    protected void onPostExecute(FriendList friendList) {
                        super.onPostExecute(friendList);

                        // Skips all view work, including ending the refresh animation, once the
                        // activity reports it is no longer added.
                        if (!isAdded())
                            return;

                        // The refresh indicator is ended before the result is checked, so it stops
                        // on failure as well as on success.
                        pullToRefreshList.onRefreshComplete();

                        if (!friendList.isResult()) {
                            Toast.makeText(FriendExpandableListActivity.this, friendList.getMsg(), Toast.LENGTH_SHORT).show();
                        } else {
                            // The adapter keeps no copy of its own and reads everything from
                            // DataManager, so the cache must be rebuilt from the server's friends
                            // before the adapter is told to redraw.
                            DataManager.Ins().getFriends().initFriends(friendList.getFriends());

                            loadingLayout.setLastUpdatedLabel(getString(R.string.last_update_time) + TimeFormatter.formatTime(System.currentTimeMillis()));
                            adapter.notifyDataSetChanged();
                            ExpandableListView listView = pullToRefreshList.getRefreshableView();
                            // Expands every group after a reload, group 0 included, so the add row
                            // and all friends show without tapping a group; for example 3 keys
                            // give 4 groups and i runs from 0 to 3.
                            int size = adapter.getGroupCount();
                            for (int i = 0; i < size; ++i) {
                                listView.expandGroup(i);
                            }
                        }
                    }
                };

                loadListTask.execute(0);

            }
        });

        // The adapter is created at the end of onCreate; onResume calls it and so depends on it
        // being set here.
        adapter = new FriendListAdapter(FriendExpandableListActivity.this);
        listView.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // On every return to this screen the shared friend cache is reset and the list redrawn.
        // Registering as ChatManager's callback here makes this activity the one it calls while
        // resumed.
        DataManager.Ins().getFriends().reset();
        adapter.notifyDataSetChanged();

        ChatManager.getInstance().setCallback(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // Only the first focus gain with a ready list schedules this. setRefreshing is posted 400
        // ms later on the list view; it puts the list into its refreshing state, which calls
        // onPullDownToRefresh and so runs the load task.
        if(hasFocus) {
            if(pullToRefreshList != null && !hasRefreshed) {
                pullToRefreshList.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pullToRefreshList.setRefreshing();
                    }
                }, 400);

                // Set when the refresh is scheduled rather than when it runs, so losing and
                // regaining focus quickly still schedules only one.
                hasRefreshed = true;
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onStop() {
        super.onStop();

    }

    /**
     * Reads every group and child directly from DataManager.Ins().getFriends() on each call and
     * shifts group positions by one to make room for the add-row group 0. It also holds the
     * AsyncTasks that the row listeners start, so those tasks can reach the adapter and the
     * activity.
     */
    class FriendListAdapter extends BaseExpandableListAdapter {
        /**
         * The tasks' onPostExecute methods check this to skip UI work once the activity is no
         * longer added.
         */
        private AddedStateChecker activity = null;

        public FriendListAdapter(AddedStateChecker activity) {
            this.activity = activity;
        }

        @Override
        public int getGroupCount() {
            // Adds one group for the add row: with keys ["A","B"] this returns 3, and positions 1
            // and 2 map to keys 0 and 1.
            return DataManager.Ins().getFriends().getKeys().size() + 1;
        }

        // Group 0 holds the single "add friend" row, the others hold friends.
        public int getSectionType(int groupPosition) {
            if (groupPosition == 0) {
                return 0;
            } else {
                return 1;
            }
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            if (groupPosition == 0) {
                return 1;
            } else if(groupPosition >= DataManager.Ins().getFriends().getKeys().size() + 1){
                return 0;
            } else {
                Object key = getGroup(groupPosition);
                // A friend group's size is the size of the cached list stored under its key.
                return DataManager.Ins().getFriends().getValues().get(key).size();
            }
        }

        @Override
        public Object getGroup(int groupPosition) {
            if (groupPosition == 0) {
                // Group 0 has no key, so it returns an empty string.
                return "";
            } else {
                return DataManager.Ins().getFriends().getKeys().get(groupPosition - 1);
            }
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            if (groupPosition == 0) {
                // The add row has no FriendInfo behind it; bindAddItem never calls getChild.
                return null;
            } else {
                Object key = getGroup(groupPosition);
                return DataManager.Ins().getFriends().getValues().get(key).get(childPosition);
            }
        }

        @Override
        public long getGroupId(int groupPosition) {
            // Ids are the positions themselves.
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            View view = null;

            int type = getSectionType(groupPosition);
            if (type == 0) {
                // The tag holds the section type from the last bind, so a recycled view inflated
                // for the other section is replaced. The head view is hidden only when it is
                // inflated, and it is reused only for group 0, so group 0 never shows a header.
                if(convertView == null || ((Integer) convertView.getTag() != 0)) {
                    convertView = LayoutInflater.from(FriendExpandableListActivity.this).inflate(R.layout.friends_group_head, null);
                    convertView.setVisibility(View.GONE);
                }

                view = convertView;
            } else {
                if(convertView == null || ((Integer) convertView.getTag() != 1)) {
                    convertView = LayoutInflater.from(FriendExpandableListActivity.this).inflate(R.layout.friends_group_item, null);
                }

                // Item views are made visible on every bind.
                convertView.setVisibility(View.VISIBLE);

                ImageView icon = (ImageView) convertView.findViewById(R.id.group_icon);
                // The arrow shows expand_down when the group is open and expand_up when it is
                // closed.
                icon.setImageResource(isExpanded ? R.drawable.expand_down : R.drawable.expand_up);

                TextView title = (TextView) convertView.findViewById(R.id.group_title);
                String text = (String) getGroup(groupPosition);
                title.setText(text);

                TextView countText = (TextView) convertView.findViewById(R.id.group_count);
                // Shows the number of friends in the group, for example "5" for five children.
                countText.setText(String.format("%d", getChildrenCount(groupPosition)));
                view = convertView;
            }

            // Records which layout this view holds, for the recycle check above.
            convertView.setTag(type);
            return view;
        }

        /**
         * Child rows share one layout holding both an add box and a friend content box. This shows
         * the add box without its divider and hides the content box. A tap on it opens
         * FriendSearchActivity for a result with request code 114.
         */
        protected void bindAddItem(int groupPosition, int childPosition, View convertView, ViewGroup parent) {
            View addBox = convertView.findViewById(R.id.friend_add_box);
            View contentBox = convertView.findViewById(R.id.friend_content_box);
            addBox.setVisibility(View.VISIBLE);
            addBox.findViewById(R.id.line_view).setVisibility(View.GONE);

            contentBox.setVisibility(View.GONE);

            addBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(FriendExpandableListActivity.this, FriendSearchActivity.class);
                    startActivityForResult(intent, 114);
                }
            });

            // The tag is null for the add row and the bound FriendInfo for a friend row, so a
            // recycled view carries no earlier friend.
            convertView.setTag(null);
        }

        /**
         * Hides every widget that depends on state, then shows only the ones for the friend's
         * FriendState. Views are recycled between friends in different states, so each widget must
         * be set on every bind. The listeners made here capture the friend of this bind.
         */
        protected void bindFriendItem(int groupPosition, int childPosition, View convertView, ViewGroup parent, boolean isLastChild) {
            View addBox = convertView.findViewById(R.id.friend_add_box);
            View contentBox = convertView.findViewById(R.id.friend_content_box);
            addBox.setVisibility(View.GONE);

            contentBox.setVisibility(View.VISIBLE);
            // The divider under a row is hidden for the last child in its group.
            contentBox.findViewById(R.id.line_view).setVisibility(isLastChild ? View.GONE : View.VISIBLE);

            final FriendInfo friend = (FriendInfo) getChild(groupPosition, childPosition);
            CacheableCircleImageView head = (CacheableCircleImageView) contentBox.findViewById(R.id.friend_head);
            head.loadUrl(FriendExpandableListActivity.this, friend.getFriendFaceUrl(), R.drawable.me_icon);
            TextView name = (TextView) contentBox.findViewById(R.id.friend_name);
            name.setText(friend.getFriendName());

            TextView message = (TextView) contentBox.findViewById(R.id.friend_message);
            // The default message line is the stored add message with each "%s" removed, placed in
            // the friends_message template; it is hidden when there is none. The BeRequest and
            // BeReject branches below replace it.
            if (friend.getFriendAddMessage() != null && friend.getFriendAddMessage().length() > 0) {
                message.setText(String.format(getString(R.string.friends_message), friend.getFriendAddMessage().replace("%s", "")));
                message.setVisibility(View.VISIBLE);
            } else {
                message.setText("");
                message.setVisibility(View.GONE);
            }


            TextView waitText = (TextView) contentBox.findViewById(R.id.friend_states_text);
            waitText.setVisibility(View.GONE);

            ImageButton bt = (ImageButton) contentBox.findViewById(R.id.friend_tall);
            bt.setVisibility(View.GONE);

            ImageView add = (ImageView) contentBox.findViewById(R.id.friend_can_add);
            add.setVisibility(View.GONE);

            View editBox = contentBox.findViewById(R.id.friend_edit_box);
            editBox.setVisibility(View.GONE);
            // Pass: the chat button opens ChatRoomActivity for a result with request code 114,
            // passing the friend's id, name and face URL as extras.
            if (friend.getFriendState() == FriendState.Pass) {
                bt.setVisibility(View.VISIBLE);
                bt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent chatIntent = new Intent(FriendExpandableListActivity.this, ChatRoomActivity.class);
                        chatIntent.putExtra("session_id", friend.getFriendId());
                        chatIntent.putExtra("friend_name", friend.getFriendName());
                        chatIntent.putExtra("friend_head", friend.getFriendFaceUrl());

                        startActivityForResult(chatIntent, 114);
                    }
                });
            } else if (friend.getFriendState() == FriendState.Requesting) {
                // Requesting: only the waiting text is shown.
                waitText.setVisibility(View.VISIBLE);
                waitText.setText(R.string.friends_wait_for_agreen);
            } else if (friend.getFriendState() == FriendState.BeRequest) {
                // BeRequest: shows the accept and reject buttons. Accept starts ModifyFriendTask
                // to Pass with the agree_add_as_friend text; reject goes through
                // RejectClickListener's reason dialog.
                editBox.setVisibility(View.VISIBLE);

                Button passBt = (Button) contentBox.findViewById(R.id.friend_pass_bt);
                passBt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new ModifyFriendTask(friend, FriendState.Pass, getString(R.string.agree_add_as_friend)).execute(0);
                    }
                });
                Button rejectBt = (Button) contentBox.findViewById(R.id.friend_reject_bt);
                rejectBt.setOnClickListener(new RejectClickListener(this, friend));

                // The incoming request message is the sender's text or, when that is blank, the
                // someone_add_friend template with the friend's name, wrapped in friends_message.
                String msg = friend.getFriendAddMessage();
                if (msg != null && msg.length() > 0) {
                    msg = String.format(getString(R.string.friends_message), msg);
                } else {
                    msg = String.format(getString(R.string.friends_message), String.format(getString(R.string.someone_add_friend), friend.getFriendName()));
                }

                message.setVisibility(View.VISIBLE);
                message.setText(msg);
            } else {
                // Every other state, BeReject included, shows the add icon wired to
                // AddFriendClickListener. BeReject also shows the refusal text: the friend's name
                // followed by their message, or who_reject_add_as_friend with the name when there
                // is no message.
                if (friend.getFriendState() == FriendState.BeReject) {
                    String msg = friend.getFriendAddMessage();
                    if (msg != null && msg.length() > 0) {
                        msg = String.format(getString(R.string.friends_message), friend.getFriendName() + " " + msg);
                    } else {
                        msg = String.format(getString(R.string.who_reject_add_as_friend), friend.getFriendName());
                    }


                    message.setVisibility(View.VISIBLE);
                    message.setText(msg);
                }
                add.setVisibility(View.VISIBLE);
                add.setOnClickListener(new AddFriendClickListener(this, friend));
            }

            // The delete button is wired in every state.
            Button deleteBt = (Button) contentBox.findViewById(R.id.delete_bt);
            deleteBt.setOnClickListener(new DeleteFriendClickListener(this, friend));

            // Tapping the details area opens UserPageActivity for a result with request code 109
            // for an accepted friend. For Requesting, BeRequest and BeReject it shows an info
            // dialog with only a NO button and an alert type for each state, and for any other
            // state it does nothing.
            contentBox.findViewById(R.id.friends_detail).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (friend.getFriendState() == FriendState.Pass) {
                        Intent intent = new Intent(FriendExpandableListActivity.this, UserPageActivity.class);
                        intent.putExtra("uid", friend.getFriendId());
                        startActivityForResult(intent, 109);
                    } else {
                        TypedMessageDialog alertDialog = null;
                        if (friend.getFriendState() == FriendState.Requesting) {
                            alertDialog = new TypedMessageDialog(FriendExpandableListActivity.this, DialogType.Alert, ButtonChoice.NO)
                                    .setTitleText(getString(R.string.friends_request))
                                    .setMessageText(getString(R.string.friends_wait_for_agreen));
                        } else if (friend.getFriendState() == FriendState.BeRequest) {
                            String msg = friend.getFriendAddMessage();
                            if (msg != null && msg.length() > 0) {
                                msg = String.format(getString(R.string.friends_message), friend.getFriendName() + " " + msg);
                            } else {
                                msg = String.format(getString(R.string.someone_add_friend), friend.getFriendName());
                            }

                            alertDialog = new TypedMessageDialog(FriendExpandableListActivity.this, DialogType.Warn, ButtonChoice.NO)
                                    .setTitleText(getString(R.string.friends_request))
                                    .setMessageText(msg);
                        } else if (friend.getFriendState() == FriendState.BeReject) {
                            String msg = friend.getFriendAddMessage();
                            if (msg != null && msg.length() > 0) {
                                msg = String.format(getString(R.string.friends_message), friend.getFriendName() + " " + msg);
                            } else {
                                msg = String.format(getString(R.string.who_reject_add_as_friend), friend.getFriendName());
                            }

                            alertDialog = new TypedMessageDialog(FriendExpandableListActivity.this, DialogType.Error, ButtonChoice.NO)
                                    .setTitleText(getString(R.string.friends_be_reject))
                                    .setMessageText(msg);

                        } else {
                            // Returning here keeps the show call below from running with no
                            // dialog.
                            return;
                        }

                        alertDialog.show();
                    }
                }
            });


            // Tags the row view with the friend it shows.
            convertView.setTag(friend);
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            // One layout serves both sections, so any recycled child view is reused and rebound.
            // An exception while binding is shown as a toast, and the view is returned as it
            // stands.
            try {
                int type = getSectionType(groupPosition);
                if (convertView == null) {
                    convertView = LayoutInflater.from(FriendExpandableListActivity.this).inflate(R.layout.friends_expandable_item, null);
                }

                if (type == 0) {
                    bindAddItem(groupPosition, childPosition, convertView, parent);
                } else {
                    bindFriendItem(groupPosition, childPosition, convertView, parent, isLastChild);
                }
            } catch (Exception e) {
                Toast.makeText(FriendExpandableListActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
            }

            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        /**
         * Gives the listener classes in this package the activity, for context, strings and
         * dialogs.
         */
        final FriendExpandableListActivity getOuterActivity() {
            return FriendExpandableListActivity.this;
        }

        /**
         * Deletes on the server. Only on success does it remove the chat conversation and, once
         * its dialog closes, drop the friend from the cache.
         */
        protected class DeleteFriendTask extends AsyncTask<Integer, Integer, DelFriend> {
            private FriendInfo friend = null;
            private SweetAlertDialog progressDialog;

            public DeleteFriendTask(FriendInfo friend) {
                this.friend = friend;
            }

            @Override
            protected DelFriend doInBackground(Integer... params) {
                // Runs on a background thread with the current user's id and token.
                DelFriend result = ProtocolManager.Ins().deleteFriend(DataManager.Ins().getUserInfo().getUserId(), DataManager.Ins().getUserInfo().getUserToken(), friend.getFriendId());
                if (result.isResult()) {
                    // The chat conversation for this friend id is removed only after the server
                    // confirms. An exception there is caught, so the server's result is still
                    // returned.
                    try {
                        ChatManager.getInstance().getUserConversations().remove(friend.getFriendId());
                    } catch (Exception e) {

                    }
                }

                return result;
            }

            @Override
            protected void onPostExecute(DelFriend delFriend) {
                super.onPostExecute(delFriend);

                // As in the other tasks, all dialog and list work is skipped once the activity
                // reports it is no longer added.
                if (activity == null || !activity.isAdded())
                    return;
                if (!delFriend.isResult()) {
                    // On failure the same progress dialog turns into an error dialog with the
                    // server's message, and the cache is left unchanged.
                    progressDialog.setTitleText(null).setContentText(delFriend.getMsg()).changeAlertType(SweetAlertDialog.ERROR_TYPE);
                } else {
                    // The friend leaves the cache and the list only after the success dialog
                    // closes, on the UI thread, so the row stays visible until then.
                    progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            DataManager.Ins().getFriends().removeFriend(friend);
                            FriendListAdapter.this.notifyDataSetChanged();
                        }
                    });
                    progressDialog.setTitleText(null).setContentText(delFriend.getMsg()).changeAlertType(SweetAlertDialog.SUCCESS_TYPE);

                }
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // The dialog is created here on the UI thread and cannot be closed by back or by
                // taps outside it, so it stays open until onPostExecute reuses it to show the
                // result.
                progressDialog = new SweetAlertDialog(FriendExpandableListActivity.this, SweetAlertDialog.PROGRESS_TYPE);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.setTitleText(getString(R.string.send_delete_message_to_friend));
                progressDialog.setCancelable(false);
                progressDialog.show();
            }
        }

        /**
         * Sends a friend request with the given message. When the server succeeds it also adds the
         * friend as an IM contact with the same message; an exception there is logged and does not
         * change the result.
         */
        protected class AddFriendTask extends AsyncTask<Integer, Integer, AddFriend> {
            private String message = "";
            private FriendInfo friend = null;
            private SweetAlertDialog progressDialog;

            public AddFriendTask(FriendInfo friend, String message) {
                this.message = message;
                this.friend = friend;
            }

            @Override
            protected AddFriend doInBackground(Integer... params) {
                AddFriend result = ProtocolManager.Ins().addFriend(DataManager.Ins().getUserInfo().getUserId(), DataManager.Ins().getUserInfo().getUserToken(), friend.getFriendId(), message);
                if (result.isResult()) {
                    try {
                        EMContactManager.getInstance().addContact(friend.getFriendIMId(), message);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                return result;
            }

            @Override
            protected void onPostExecute(AddFriend addFriend) {
                super.onPostExecute(addFriend);

                if (activity == null || !activity.isAdded())
                    return;

                if (!addFriend.isResult()) {
                    progressDialog.setTitleText(null).setContentText(addFriend.getMsg()).changeAlertType(SweetAlertDialog.ERROR_TYPE);
                } else {
                    // The shared FriendInfo is marked Requesting at once, but the list is redrawn
                    // only when the success dialog closes, so the row switches to the waiting
                    // state then.
                    friend.setFriendState(FriendInfo.stateToInt(FriendState.Requesting));
                    progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            FriendListAdapter.this.notifyDataSetChanged();
                        }
                    });
                    progressDialog.setTitleText(null).setContentText(addFriend.getMsg()).changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                }
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                progressDialog = new SweetAlertDialog(FriendExpandableListActivity.this, SweetAlertDialog.PROGRESS_TYPE);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.setTitleText(getString(R.string.register_doing));
                progressDialog.setCancelable(false);
                progressDialog.show();
            }
        }

        /**
         * Changes a friend's state on the server to targetState with a message; the row listeners
         * use it to accept (Pass) and reject (Reject) incoming requests. On success the matching
         * IM invitation is accepted or refused, and other target states make no IM call.
         */
        protected class ModifyFriendTask extends AsyncTask<Integer, Integer, ModifyFriend> {
            private String message = "";
            private FriendInfo friend = null;
            private FriendState targetState;
            private SweetAlertDialog progressDialog;

            public ModifyFriendTask(FriendInfo friend, FriendState targetState, String message) {
                this.targetState = targetState;
                this.message = message;
                this.friend = friend;
            }

            @Override
            protected ModifyFriend doInBackground(Integer... params) {
                ModifyFriend result = ProtocolManager.Ins().getModifyFriend(DataManager.Ins().getUserInfo().getUserId(),
                        DataManager.Ins().getUserInfo().getUserToken(),
                        friend.getFriendId(),
                        FriendInfo.stateToInt(targetState),
                        message);
                if (result.isResult()) {
                    try {
                        if (targetState == FriendState.Reject) {
                            EMChatManager.getInstance().refuseInvitation(friend.getFriendIMId());
                        } else if (targetState == FriendState.Pass) {
                            EMChatManager.getInstance().acceptInvitation(friend.getFriendIMId());
                        }
                    } catch (Exception e) {
                    }
                }

                return result;
            }

            @Override
            protected void onPostExecute(ModifyFriend modifyFriend) {
                super.onPostExecute(modifyFriend);

                if (activity == null || !activity.isAdded())
                    return;

                if (!modifyFriend.isResult()) {
                    progressDialog.setTitleText(null).setContentText(modifyFriend.getMsg()).changeAlertType(SweetAlertDialog.ERROR_TYPE);
                } else {
                    // The new state is stored on the shared FriendInfo at once. When the dialog
                    // closes, a rejected friend is removed from the cache, and the list is redrawn
                    // in either case.
                    friend.setFriendState(FriendInfo.stateToInt(targetState));
                    progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            if (friend.getFriendState() == FriendState.Reject) {
                                DataManager.Ins().getFriends().removeFriend(friend);
                            }

                            FriendListAdapter.this.notifyDataSetChanged();
                        }
                    });
                    progressDialog.setTitleText(null).setContentText(modifyFriend.getMsg()).changeAlertType(SweetAlertDialog.SUCCESS_TYPE);

                }
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();

                progressDialog = new SweetAlertDialog(FriendExpandableListActivity.this, SweetAlertDialog.PROGRESS_TYPE);
                progressDialog.setCanceledOnTouchOutside(false);

                // The progress title follows the target state, with register_doing used for any
                // state other than Pass or Reject.
                if (targetState == FriendState.Pass) {
                    progressDialog.setTitleText(getString(R.string.agree_string));
                } else if (targetState == FriendState.Reject) {
                    progressDialog.setTitleText(getString(R.string.reject_string));
                } else {
                    progressDialog.setTitleText(getString(R.string.register_doing));
                }
                progressDialog.setCancelable(false);
                progressDialog.show();
            }
        }
    }
}
