/*
 * Searches users by the keyword in the edit box and shows them in a pull-to-refresh list, ten per
 * page, with a follow button on each row. Pulling down, which the search button also triggers,
 * fetches page 1 and replaces the adapter's contents. Pulling up fetches the page after the stored
 * one and appends it. Each fetch runs the protocol call in an AsyncTask, then updates the shared
 * SearchUserAdapter and the list mode on the UI thread. Row buttons start a FollowTask, which
 * flips that user's follow flag in place and redraws the list.
 */
package com.cyvavo.lozlife.follow;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.cyvavo.cacheablelibrary.widgets.CacheableCircleImageView;
import com.cyvavo.lozlife.BaseLaunchCheckActivity;
import com.cyvavo.lozlife.R;
import com.cyvavo.lozlife.friends.UserPageActivity;
import com.cyvavo.lozlife.mode.DataManager;
import com.cyvavo.lozlife.mode.UserInfo;
import com.cyvavo.lozlife.protocol.ProtocolManager;
import com.cyvavo.lozlife.protocol.UserFollow;
import com.cyvavo.lozlife.protocol.UserList;

import java.util.ArrayList;
import java.util.List;

import util.TimeFormatter;

public class FollowSearchActivity extends BaseLaunchCheckActivity {
	private PullToRefreshListView refreshList = null;
   private SearchUserAdapter adapter = null;
   private EditText keywordEdit = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_follow_search);
		ImageButton btBack = (ImageButton)findViewById(R.id.back_bt);
		btBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		keywordEdit = (EditText)findViewById(R.id.search_keywork);
		
		ImageButton searchBt = (ImageButton)findViewById(R.id.search_bt);
		searchBt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Starting the refresh from code runs onPullDownToRefresh, so a search is a
				// first-page reload with whatever keyword is typed now.
				refreshList.setRefreshing();
			}
		});
		refreshList = (PullToRefreshListView)findViewById(R.id.listView);
		ListView listView = refreshList.getRefreshableView();
		listView.setDividerHeight(0);
		// The (true, false) proxy addresses only the header (pull-down) layout; the footer gets
		// its own labels through the (false, true) proxy below.
		ILoadingLayout headLayout = refreshList.getLoadingLayoutProxy(true, false);
		headLayout.setPullLabel(getString(R.string.pull_down_refresh));
		headLayout.setRefreshingLabel(getString(R.string.loading));
		headLayout.setReleaseLabel(getString(R.string.release_to_refesh));
		long currentTime = System.currentTimeMillis();
		headLayout.setLastUpdatedLabel(getString(R.string.last_update_time)+TimeFormatter.formatTime(currentTime));
		ILoadingLayout footerLayout = refreshList.getLoadingLayoutProxy(false, true);
		footerLayout.setPullLabel(getString(R.string.drop_up_load));
		footerLayout.setRefreshingLabel(getString(R.string.loading));
		footerLayout.setReleaseLabel(getString(R.string.release_to_loading));
		
		adapter = new SearchUserAdapter();
		
		refreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			// page holds the last page number the server reported and is shared by both pull
			// handlers: pull-up asks for page+1, and pull-down resets it from the first-page
			// response.
			private int page = 1;
			private int pageSize = 10;
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Load the next page of search results
				new AsyncTask<Integer, Integer, UserList>()
				{
					@Override
					protected UserList doInBackground(Integer... params) {
						int uid = DataManager.Ins().getUserInfo().getUserId();
						
						// The keyword is read each time a task runs, so an edited keyword applies
						// to the very next page request.
						return ProtocolManager.Ins().getSearchUserByName(uid, keywordEdit.getText().toString(), page+1, pageSize);
					}
					
					protected void onPostExecute(UserList result) {
						super.onPostExecute(result);
						
						if ( false == isAdded() )
						{
							return;
						}
						
						// The refresh indicator is stopped before the result check, so a failed
						// request does not leave the list in its loading state.
						refreshList.onRefreshComplete();
						if ( false == result.isResult() )
						{
							Toast.makeText(FollowSearchActivity.this, result.getMsg(), Toast.LENGTH_SHORT).show();
							return;
						}
						UserInfo[] users = result.getUsers();

						int count = result.getCount();
						adapter.addUsers(users);
						// A short page ends paging: with pageSize 10 and 7 users returned, the
						// mode becomes PULL_FROM_START and pull-up is off; a full page of 10 keeps
						// BOTH so another page can be requested.
						if ( count < pageSize )
						{
							refreshList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
						}
						else
						{
							refreshList.setMode(PullToRefreshBase.Mode.BOTH);
						}
						// Stored only after a successful response, so a failed pull-up asks for
						// the same next page again.
						page = result.getPageNum();
						adapter.notifyDataSetChanged();
					}
				}.execute(0);
			}

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Reload search results from the first page
				new AsyncTask<Integer, Integer, UserList>()
				{
					@Override
					protected void onPreExecute() {
						super.onPreExecute();						
					}

					@Override
					protected UserList doInBackground(Integer... arg0) {
						int uid = DataManager.Ins().getUserInfo().getUserId();
						return ProtocolManager.Ins().getSearchUserByName(uid, keywordEdit.getText().toString(), 1, pageSize);
					}

					protected void onPostExecute(UserList result) {
						super.onPostExecute(result);
						
						if ( false == isAdded() )
						{
							return;
						}
						
						refreshList.onRefreshComplete();
						if ( false == result.isResult() )
						{
							Toast.makeText(FollowSearchActivity.this, result.getMsg(), Toast.LENGTH_SHORT).show();
							return;
						}
						// Clearing happens only after success, so a failed search keeps the
						// earlier results on screen.
						adapter.clearUsers();						
						UserInfo[] users = result.getUsers();
						adapter.addUsers(users);

						int count = result.getCount();

						if ( count < pageSize )
						{
							refreshList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
						}
						else
						{
							refreshList.setMode(PullToRefreshBase.Mode.BOTH);
						}
						// Unlike the label set in onCreate, this time comes from the response's
						// getTime() rather than the device clock.
						headLayout.setLastUpdatedLabel(getString(R.string.last_update_time)+TimeFormatter.formatTime(result.getTime()));
						page = result.getPageNum();
						adapter.notifyDataSetChanged();
					}
				}.execute(0);
			}
		});
		refreshList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				try {
					// The code treats list positions as one ahead of adapter indexes, hence
					// position-1; an index out of range gives null, the call on it throws, and the
					// catch drops the tap.
					UserInfo user = (UserInfo)adapter.getItem(position-1);
					Intent intent = new Intent(FollowSearchActivity.this,
							UserPageActivity.class);
					intent.putExtra("uid", user.getUserId());
					startActivityForResult(intent, 109);
				} catch (Exception e) {
				}
			}
		});
		refreshList.setAdapter(adapter);
	}
	
	/**
	 * Holds the accumulated search results; every read and write of the list synchronizes on it.
	 */
	private class SearchUserAdapter extends BaseAdapter
	{
		private List<UserInfo> users = new ArrayList<UserInfo>();

		public void addUsers(UserInfo[] users)
		{
			// A null or empty page adds nothing; after a pull-down clear this leaves the list
			// empty.
			if ( users==null || users.length<=0 )
				return;
			
			synchronized ( this.users )
			{
				for ( UserInfo email: users )
				{
					this.users.add(email);
				}
			}
		}
		
		public void clearUsers()
		{
			synchronized ( this.users )
			{
				users.clear();
			}
		}
		
		@Override
		public int getCount() {
			synchronized ( users )
			{
				return users.size();
			}

		}

		@Override
		public Object getItem(int position) {
			synchronized ( users )
			{
				// Out-of-range positions return null instead of throwing.
				if ( position<0 || position>=users.size() )
					return null;
				else
					return users.get(position);
			}
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0, so the click listener locates users by position, not by id.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled row views are reused and only inflated when none is offered.
			if ( null == convertView )
			{
				convertView = LayoutInflater.from(FollowSearchActivity.this).inflate(R.layout.follow_item, parent, false);
			}
			
			UserInfo user = (UserInfo)getItem(position);
			
			CacheableCircleImageView faceIcon = (CacheableCircleImageView)convertView.findViewById(R.id.head_icon);
			faceIcon.loadUrl(FollowSearchActivity.this, user.getFaceUrl(), R.drawable.me_icon);
			
			TextView nickTv = (TextView)convertView.findViewById(R.id.nick_tv);
			nickTv.setText(user.getNickName());
			
			TextView signTv = (TextView)convertView.findViewById(R.id.sign_tv);
			signTv.setText(user.getSign());
			
			Button followBt = (Button)convertView.findViewById(R.id.follow_bt);
			// Because rows are recycled, text, colour, background and tag are all set in both
			// branches so no state from a previous user remains.
			followBt.setVisibility(View.VISIBLE);
			if ( user.isFollow() )
			{
				followBt.setText("已关注");
				followBt.setTextColor(getResources().getColor(R.color.default_text));
				followBt.setBackgroundResource(R.drawable.unfilled_radius_4_unfollow);
				followBt.setTag(1); // 1 表示点击以后就是取消关注
			}
			else
			{
				followBt.setText("+ 关注");
				followBt.setTextColor(getResources().getColor(R.color.main_color));
				followBt.setBackgroundResource(R.drawable.unfilled_radius_4_follow);
				followBt.setTag(0);
			}
			// A new listener is attached on every bind and captures this row's user; the tag read
			// at click time picks the action, tag 0 sending follow 1 and any other tag sending
			// follow 0.
			followBt.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// 点击关注.
					if ( (Integer)(v.getTag()) == 0 )
					{
						// 没有关注就关注.
						new FollowTask(user, 1).execute(0);
					}
					else
					{
						// 已关注就取消关注.
						new FollowTask(user, 0).execute(0);
					}
				}
			});
			return convertView;
		}

	}
	
	/**
	 * Sends one follow (1) or unfollow (0) request for a user; on success it updates the same
	 * UserInfo object the adapter holds, and on failure it returns without any message.
	 */
	private class FollowTask extends AsyncTask<Integer, Integer, UserFollow>
	{
		private UserInfo user = null;
		private int follow = 0;
		
		public FollowTask(UserInfo user, int follow)
		{
			this.user = user;
			this.follow = follow;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected UserFollow doInBackground(Integer... arg0) {
			int sourceUid = DataManager.Ins().getUserInfo().getUserId();
			// Unlike the search calls, the follow call also sends the signed-in user's token.
			String token = DataManager.Ins().getUserInfo().getUserToken();

			return ProtocolManager.Ins().getUserFollow(sourceUid, token, user.getUserId(), follow);
		}

		protected void onPostExecute(UserFollow result) {
			super.onPostExecute(result);

			if ( false == isAdded() )
			{
				return;
			}

			if ( false == result.isResult() )
			{
				return;
			}

			// 关注状态更新成功.
			user.setFollow(follow==1);
			// The redraw rebuilds the button from isFollow() in getView, so the new state shows
			// without reloading the list.
			adapter.notifyDataSetChanged();
		}		
	}
}
