/*
 * Lists the user's chat conversations in a pull-to-refresh list and opens a chat room for the
 * tapped one. A refresh reloads the conversations through the chat manager on a background thread,
 * then tells the adapter that the data changed. The first refresh starts on its own, once, when
 * the window first gains focus. A top-bar button opens the friend list.
 */
package com.cyvavo.lozlife.me;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;

import app.circle.adapter.ChatListAdapter;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.cyvavo.lozlife.BaseLaunchCheckActivity;
import com.cyvavo.lozlife.R;
import com.cyvavo.lozlife.chat.ChatManager;
import com.cyvavo.lozlife.chat.ChatRoomActivity;
import com.cyvavo.lozlife.friends.FriendExpandableListActivity;

import app.chat.ConversationItem;

import util.TimeFormatter;

public class SessionActivity extends BaseLaunchCheckActivity {

	private PullToRefreshListView listView = null;
	private SessionAdapter adapter = null;
	/**
	 * Set on first focus, so later focus changes, such as returning from a chat room, do not
	 * refresh again.
	 */
	private boolean loaded=false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_session_list);

		ImageButton btBack = (ImageButton) this.findViewById(R.id.back_bt);
		btBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent data = SessionActivity.this.getIntent();
				SessionActivity.this.setResult(0, data);
				SessionActivity.this.finish();
			}
		});

		ImageButton sessionAddBt = (ImageButton) this
				.findViewById(R.id.session_add_bt);
		sessionAddBt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SessionActivity.this,
						FriendExpandableListActivity.class);

				SessionActivity.this.startActivityForResult(intent,
						113);
			}
		});
		this.listView = (PullToRefreshListView) this.findViewById(R.id.listView);
		ListView list = listView.getRefreshableView();
		list.setDividerHeight(0);

		// Only the pull-from-start layout gets labels, matching the pull-down handler; pulling up
		// does nothing.
		final ILoadingLayout loadingLayout = listView.getLoadingLayoutProxy(true, false);
		loadingLayout.setPullLabel(getString(R.string.pull_down_refresh));
		loadingLayout.setRefreshingLabel(getString(R.string.loading));
		loadingLayout.setReleaseLabel(getString(R.string.release_to_refesh));
		loadingLayout.setLastUpdatedLabel(getString(R.string.last_update_time)
				+ TimeFormatter.formatTime(System.currentTimeMillis()));

		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

			}

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The background step only reloads the chat manager's conversations; the adapter
				// reads them itself, so notifyDataSetChanged afterwards is what makes the new list
				// appear.
				new AsyncTask<Integer, Integer, Integer>() {
					@Override
					protected Integer doInBackground(Integer... integers) {
						ChatManager.getInstance().loadConversations();
						return 0;
					}

					@Override
					protected void onPostExecute(Integer result) {
						super.onPostExecute(result);
						// Skips every UI update when isAdded() is false, so the refresh indicator
						// is not stopped.
						if (!SessionActivity.this.isAdded())
							return;
						listView.onRefreshComplete();
						loadingLayout.setLastUpdatedLabel(getString(R.string.last_update_time)
								+ TimeFormatter.formatTime(System.currentTimeMillis()));
						adapter.notifyDataSetChanged();
					}
				}.execute(0);
			}
		});
		// Rows take their own taps (ChatListAdapter), so the opening goes through its listener.
		this.adapter = new SessionAdapter(this);
		adapter.setListener(new ChatListAdapter.ChatItemListener() {
			@Override
			public void onOpen(ConversationItem a) {
				try {
					if (a == null)
						return;
					// The conversation's index, name and summary go out as the extras
					// "session_id", "friend_name" and "friend_head".
					Intent intent = new Intent(SessionActivity.this,
							ChatRoomActivity.class);
					intent.putExtra("session_id", a.getIndex());
					intent.putExtra("friend_name", a.getName());
					intent.putExtra("friend_head", a.getSummary());
					SessionActivity.this.startActivityForResult(intent,
							114);
				} catch (Exception e) {
				}
			}

			@Override
			public void onDelete(ConversationItem item) {
			}

			@Override
			public void onRefresh() {
			}
		});
		this.listView.setAdapter(adapter);

	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus) {
			// start the first refresh once the window is shown
			if ((listView != null) && (!loaded)) {
				// setRefreshing shows the header and calls onPullDownToRefresh, so the first load
				// takes the same path as a manual pull, 400 ms after focus.
				listView.postDelayed(new Runnable() {
					@Override
					public void run() {
						listView.setRefreshing();
					}
				}, 400);
				loaded=true;
			}
		}
	}

	/**
	 * Adds nothing to ChatListAdapter.
	 */
	private class SessionAdapter extends ChatListAdapter {
		public SessionAdapter(Activity context) {
			super(context);
		}
	}
}
