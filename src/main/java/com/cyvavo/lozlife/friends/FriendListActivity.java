/*
 * Shows the signed-in user's friends through FriendsAdapter and reloads them from the server on
 * pull-down refresh. The first refresh starts by itself the first time the window gains focus, and
 * each successful fetch refills the shared friends store in DataManager before redrawing. onResume
 * resets that store, redraws, and registers this activity as the chat callback, whose methods do
 * nothing here. Tapping a row opens friend search, a friend's page, or a dialog about a pending or
 * rejected request, depending on the row tag and the friend's state.
 */
package com.cyvavo.lozlife.friends;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import com.easemob.chat.EMMessage;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.cyvavo.lozlife.BaseLaunchCheckActivity;
import com.cyvavo.lozlife.R;
import com.cyvavo.lozlife.chat.ChatManager;
import com.cyvavo.lozlife.mode.DataManager;
import com.cyvavo.lozlife.mode.FriendInfo;
import com.cyvavo.lozlife.mode.FriendState;
import com.cyvavo.lozlife.protocol.FriendList;
import com.cyvavo.lozlife.protocol.ProtocolManager;

import app.chat.MessageCallback;

import app.circle.adapter.FriendsAdapter;

import dialog.ButtonChoice;
import dialog.DialogType;
import dialog.TypedMessageDialog;

import util.TimeFormatter;

public class FriendListActivity extends BaseLaunchCheckActivity implements MessageCallback {
	private PullToRefreshListView listView = null;
	private FriendsAdapter adapter = null;
	/**
	 * Keeps the automatic first refresh to one per activity instance rather than one per focus
	 * gain.
	 */
	private boolean refreshed = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_friends_list);
		ImageButton btBack = (ImageButton)findViewById(R.id.back_bt);
		btBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent data = getIntent();
				// The launching intent is handed back unchanged with RESULT_CANCELED.
				setResult(Activity.RESULT_CANCELED, data);
				finish();
			}
		});
		
		listView = (PullToRefreshListView)findViewById(R.id.listView);
		ListView listViews = listView.getRefreshableView();
		listViews.setDividerHeight(0);
		ILoadingLayout headLayout = listView.getLoadingLayoutProxy(true, false);
		headLayout.setPullLabel(getString(R.string.pull_down_refresh));
		headLayout.setRefreshingLabel(getString(R.string.loading));
		headLayout.setReleaseLabel(getString(R.string.release_to_refesh));
		long currentTime = System.currentTimeMillis();
		headLayout.setLastUpdatedLabel(getString(R.string.last_update_time)+TimeFormatter.formatTime(currentTime));
		
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			// There is no paging here; the whole friend list comes in one request.
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			}

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				new AsyncTask<Integer, Integer, FriendList>()
				{
					@Override
					protected FriendList doInBackground(Integer... params) {
						int uid = DataManager.Ins().getUserInfo().getUserId();
						return ProtocolManager.Ins().getFriendList(uid);
					}

					@Override
					protected void onPostExecute(FriendList result) {
						super.onPostExecute(result);
						
						if ( false == isAdded() )
						{
							return;
						}
						
						// The indicator is stopped before the result check so a failed fetch still
						// ends the loading state.
						listView.onRefreshComplete();
						if ( false == result.isResult() )
						{
							Toast.makeText(FriendListActivity.this, result.getMsg(), Toast.LENGTH_SHORT).show();
							return;
						}
						
						// The fetched friends go into the shared DataManager store rather than
						// straight into the adapter, which is then only notified.
						DataManager.Ins().getFriends().initFriends(result.getFriends());
						long currentTime = System.currentTimeMillis();
						headLayout.setLastUpdatedLabel(getString(R.string.last_update_time)+TimeFormatter.formatTime(currentTime));
						adapter.notifyDataSetChanged();
					}
				}.execute(0);
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				// The row view's Integer tag tells rows apart: 0 marks the add-friend row, and any
				// other value is treated as a friend row looked up by its list id.
				int tag = (Integer)(view.getTag());
				FriendsAdapter adapter = FriendListActivity.this.adapter;
				if ( tag == 0 )
				{
					// 添加好友.
					Intent intent = new Intent(FriendListActivity.this, FriendSearchActivity.class);
					startActivityForResult(intent, 114);
				}
				else
				{
					//现在要检测状态，如果是好友，就进入其空间，否则就给出提示.
					FriendInfo friend = adapter.getFriendById(id);
					// An id that matches no friend ignores the tap.
					if ( null == friend )
						return;
					if ( friend.getFriendState()==FriendState.Pass )
					{
						// 进入个人页面.
						Intent intent = new Intent(FriendListActivity.this,
		                        UserPageActivity.class);
			            intent.putExtra("uid", friend.getFriendId());
			            startActivityForResult(intent, 109);
					}
					else
					{
						// The dialog depends on state: Requesting shows an alert that the other
						// side must agree, BeRequest a warning and BeReject an error, the last two
						// with the friend's add message formatted into friends_message.
						Dialog dlg = null;

						if ( friend.getFriendState()==FriendState.Requesting )
						{
							String messageText = getString(R.string.friends_wait_for_agreen);
							dlg = new TypedMessageDialog(FriendListActivity.this, DialogType.Alert, ButtonChoice.NO)
								.setTitleText(getString(R.string.friends_request))
								.setMessageText(messageText);
						}
						else if ( friend.getFriendState() == FriendState.BeRequest )
						{
							String message = String.format(getString(R.string.friends_message), friend.getFriendAddMessage());
							dlg = new TypedMessageDialog(FriendListActivity.this, DialogType.Warn, ButtonChoice.NO)
								.setTitleText(getString(R.string.friends_request))
								.setMessageText(message);
						}
						else if ( friend.getFriendState() == FriendState.BeReject )
						{
							String message = String.format(getString(R.string.friends_message), friend.getFriendAddMessage());
							dlg = new TypedMessageDialog(FriendListActivity.this, DialogType.Error, ButtonChoice.NO)
								.setTitleText(getString(R.string.friends_be_reject))
								.setMessageText(message);
						}
						else
						{
							// Any other state shows nothing.
							return;
						}

						dlg.show();
					}
				}
			}
		});
		// The adapter is created after the listeners are registered; they read the field only when
		// called, by which time it is set.
		adapter = new FriendsAdapter(this, this);
		listView.setAdapter(adapter);
	}
	

	@Override
	protected void onResume() {
		super.onResume();
		
		// The friends store is reset on every resume, including the first, and the list is redrawn
		// from it.
		DataManager.Ins().getFriends().reset();
		adapter.notifyDataSetChanged();
		// Registers this activity with the chat manager each time it resumes.
		ChatManager.getInstance().setCallback(this);
	}


	@Override
	public void onMessageArrived(EMMessage message) {
		
	}

	@Override
	public void onMessageSent(EMMessage message) {
		
	}


	@Override
	public long getSyncTime() {
		// Returns -1 as this activity's sync time.
		return -1;
	}


	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		
		// Trigger the first refresh once the window is shown
		if ( hasFocus && listView!=null && (!refreshed) )
		{
			// The refresh starts 400 ms after focus arrives, and refreshed is set at once, so
			// focus changes during the delay queue no second refresh.
			listView.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					listView.setRefreshing();
				}
			}, 400);
			
			refreshed = true;
		}
	}
}
