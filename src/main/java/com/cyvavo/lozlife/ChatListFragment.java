/*
 * Chat tab fragment: it shows a pull-to-refresh list of ChatManager conversations above shortcut
 * boxes that open the follow, black list, ranking, message and search screens. Views are built
 * once in initViews and kept in rootView, so adapter, listView and messageBadge survive view
 * recreation. In onResume it registers itself as ChatManager's message callback, then refreshes
 * the list and the system-message badge. Arriving and sent messages refresh the adapter, and a
 * sent message with no existing conversation triggers a background reload. Adapter events update
 * MainActivity's chat badge or open ChatRoomActivity.
 */
package com.cyvavo.lozlife;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.easemob.chat.EMMessage;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.cyvavo.lozlife.chat.ChatManager;
import com.cyvavo.lozlife.chat.ChatRoomActivity;
import com.cyvavo.lozlife.chat.ChatSearchActivity;
import com.cyvavo.lozlife.chat.MessageListActivity;
import com.cyvavo.lozlife.chat.TopActivity;
import com.cyvavo.lozlife.follow.BlackListActivity;
import com.cyvavo.lozlife.follow.FollowActivity;
import com.cyvavo.lozlife.follow.FollowSearchActivity;
import com.cyvavo.lozlife.views.BadgeTextView;

import app.chat.ConversationItem;
import app.chat.MessageCallback;
import app.circle.adapter.BaseFragment;
import app.circle.adapter.ChatListAdapter;
import util.TimeFormatter;

public class ChatListFragment extends BaseFragment implements MessageCallback {

    private View rootView = null;
    private PullToRefreshListView listView = null;
    private ChatListAdapter adapter = null;
    private BadgeTextView messageBadge = null;

    /**
     * Must run before onResume's refreshData, which dereferences the adapter and messageBadge set
     * here; onCreateView ensures this by calling it when it first builds the view.
     */
    private void initViews(LayoutInflater inflater, View view) {
        view.findViewById(R.id.follow_add_box).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), FollowSearchActivity.class);
                // Started from the fragment, so the result goes to this fragment's
                // onActivityResult; the other boxes start from the host activity, whose
                // onActivityResult receives their results.
                startActivityForResult(intent, 1404);
            }
        });

        view.findViewById(R.id.follow_list_box).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), FollowActivity.class);
                intent.putExtra("channel", 0);
                getActivity().startActivityForResult(intent, 1505);
            }
        });

        view.findViewById(R.id.black_list_box).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), BlackListActivity.class);
                getActivity().startActivityForResult(intent, 1406);
            }
        });

        view.findViewById(R.id.rank_box).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), TopActivity.class);
                startActivity(intent);
            }
        });

        view.findViewById(R.id.message_list_box).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), MessageListActivity.class);
                getActivity().startActivityForResult(intent, 409);
            }
        });

        messageBadge = (BadgeTextView) view.findViewById(R.id.message_badge);

        view.findViewById(R.id.search_box).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ChatSearchActivity.class);
                startActivity(intent);
            }
        });

        listView = (PullToRefreshListView) view.findViewById(R.id.listView);
        ListView actualListView = listView.getRefreshableView();
        actualListView.setDividerHeight(0);
        // Proxy for the pull-down header only (start true, end false), so these labels leave the
        // bottom loading layout unchanged.
        final ILoadingLayout loadingLayout = listView.getLoadingLayoutProxy(true, false);
        loadingLayout.setPullLabel(getString(R.string.pull_down_refresh));
        loadingLayout.setRefreshingLabel(getString(R.string.loading));
        loadingLayout.setReleaseLabel(getString(R.string.release_to_refesh));
        loadingLayout.setLastUpdatedLabel(getString(R.string.last_update_time) + TimeFormatter.format(System.currentTimeMillis()));
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            // Pull-up does nothing; only a pull-down reloads conversations.
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

            }

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The reload runs off the main thread; execute uses AsyncTask's serial executor,
                // so overlapping pulls queue instead of loading at the same time.
                new AsyncTask<Integer, Integer, Integer>() {

                    @Override
                    protected Integer doInBackground(Integer... params) {
                        ChatManager.getInstance().loadConversations();
                        return 0;
                    }

                    @Override
                    protected void onPostExecute(Integer result) {
                        super.onPostExecute(result);
                        // The fragment may be detached by the time the load ends; getString and
                        // view updates would then fail, so the result is dropped.
                        if (!isAdded()) {
                            return;
                        }
                        listView.onRefreshComplete();
                        loadingLayout.setLastUpdatedLabel(getString(R.string.last_update_time) + TimeFormatter.format(System.currentTimeMillis()));
                        adapter.notifyDataSetChanged();
                        adapter.notifyRefresh();
                    }
                }.execute(0);
            }
        });
        adapter = new ChatListAdapter(getActivity());
        adapter.setListener(new ChatListAdapter.ChatItemListener() {
            @Override
            public void onRefresh() {
                // The cast fails when the host is not MainActivity, and getActivity is null once
                // detached; both errors are swallowed and the badge is left unchanged.
                try {
                    MainActivity actitivy = (MainActivity) getActivity();
                    actitivy.updateChatBadge();
                } catch (Exception e) {

                }
            }

            @Override
            public void onDelete(ConversationItem item) {
                try {
                    MainActivity activity = (MainActivity) getActivity();
                    activity.updateChatBadge();
                } catch (Exception e) {

                }
            }

            @Override
            public void onOpen(ConversationItem item) {
                Intent intent = new Intent(getActivity(), ChatRoomActivity.class);
                intent.putExtra("session_id", item.getIndex());
                // A negative position marks the conversation as a system one; the index, name and
                // summary go out as the session_id, friend_name and friend_head extras.
                intent.putExtra("is_system", item.getPosition() < 0);
                intent.putExtra("friend_name", item.getName());
                intent.putExtra("friend_head", item.getSummary());
                getActivity().startActivityForResult(intent, 114);
            }
        });
        listView.setAdapter(adapter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated only once, and later calls reuse the same tree and adapter; inflating with a
        // null parent ignores the root element's layout params.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.activity_chat, null);
            initViews(inflater, rootView);
        }
        ViewGroup parent = (ViewGroup) rootView.getParent();
        // A view can have only one parent, and the cached tree may still be attached to the
        // previous container; returning it attached would make the framework throw when it adds
        // the view again.
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set on each resume, before refreshData, so message events reach this fragment while it
        // is shown.
        ChatManager.getInstance().setCallback(this);
        refreshData();
    }

    @Override
    public void onMessageArrived(EMMessage message) {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onMessageSent(final EMMessage message) {
        if (adapter != null) {
            // userId stays 0 when parsing fails on a missing or non-numeric field, and the lookup
            // below then runs with 0. A one-to-one chat takes the id from the sender through
            // parseUserId; any other type parses the recipient directly, so "1024" gives 1024.
            int userId = 0;
            try {
                if (message.getChatType() == EMMessage.ChatType.Chat) {
                    userId = ChatManager.parseUserId(message.getFrom());
                } else {
                    userId = Integer.parseInt(message.getTo());
                }
            } catch (Exception e) {

            }
            // A known conversation is only re-sorted in place. An unknown one is missing from the
            // list, so all conversations are reloaded on AsyncTask's thread pool, which runs in
            // parallel with other tasks.
            if (ChatManager.getInstance().hasConversation(userId)) {
                ChatManager.getInstance().getUserConversations().sort();
                adapter.notifyDataSetChanged();
            } else {
                new AsyncTask<Integer, Integer, Integer>() {
                    @Override
                    protected Integer doInBackground(Integer... integers) {
                        ChatManager.getInstance().loadConversations();
                        return 0;
                    }

                    @Override
                    protected void onPostExecute(Integer integer) {
                        adapter.notifyDataSetChanged();
                    }
                }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }
    }

    @Override
    public long getSyncTime() {
        return -1;
    }

    @Override
    public void refreshData() {
        adapter.notifyDataSetChanged();
        // Only system conversations count toward this badge; 3 unread shows "3", while 0 or a
        // negative count blanks it.
        int messageCount =  ChatManager.getInstance().getSystemConversations().getUnreadCount();
        if (messageCount <= 0) {
            messageBadge.setText("");
        } else {
            messageBadge.setText(String.valueOf(messageCount));
        }
    }

    @Override
    public int getLayoutResId() {
        return 5;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
