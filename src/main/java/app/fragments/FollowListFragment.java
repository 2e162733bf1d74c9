/*
 * Lists users from ProtocolManager.getFollowUserList in a pull-to-refresh list, filtered by the
 * text InputFragment provides and by the type getListType returns. setupList builds the list once,
 * when onCreateView first inflates the cached root view. Its refresh listener keeps the page
 * number that pull down (reload page 1) and pull up (append the next page) share. Each row has a
 * follow button whose click starts a FollowToggleTask; on success the task flips that user's
 * follow flag and the adapter redraws the button. The first onResume and each onSetup call start a
 * refresh.
 */
package app.fragments;

import android.annotation.SuppressLint;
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
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import app.circle.adapter.AddedStateChecker;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.cyvavo.cacheablelibrary.widgets.CacheableCircleImageView;
import com.cyvavo.lozlife.R;
import com.cyvavo.lozlife.friends.UserPageActivity;
import com.cyvavo.lozlife.mode.DataManager;
import com.cyvavo.lozlife.mode.UserInfo;
import com.cyvavo.lozlife.protocol.FollowList;
import com.cyvavo.lozlife.protocol.ProtocolManager;
import com.cyvavo.lozlife.protocol.UserFollow;

import java.util.ArrayList;
import java.util.List;

import util.TimeFormatter;

/**
 * One constructor takes the EditText whose text filters this list (a re-created fragment reads the
 * host's search field instead), so lint's check for non-default fragment constructors is turned off
 * here.
 */
@SuppressLint("ValidFragment")
public class FollowListFragment extends InputFragment implements AddedStateChecker {
/**
 * Cached across onCreateView calls, so the adapter, the paging state and the loaded users survive
 * view re-creation.
 */
private View rootView = null;
private PullToRefreshListView listView = null;
private FollowAdapter adapter = null;
public FollowListFragment() {
	super(null);
}

public FollowListFragment(EditText editText) {
	super(editText);
}

private void setupList(LayoutInflater inflater, View listLayout) {
	
	listView = (PullToRefreshListView) listLayout
			.findViewById(R.id.listView);
	listView.getRefreshableView().setDividerHeight(0);
	// The inner ListView shows this view whenever the adapter reports zero rows, including before
	// the first load finishes.
	View emptyView = listLayout.findViewById(R.id.empty_data_view);
	listView.getRefreshableView().setEmptyView(emptyView);
	final com.handmark.pulltorefresh.library.ILoadingLayout startLabels = listView.getLoadingLayoutProxy(
			true, false);
	startLabels.setPullLabel(getString(R.string.pull_down_refresh));
	startLabels.setRefreshingLabel(getString(R.string.loading));
	startLabels.setReleaseLabel(getString(R.string.release_to_refesh));
	startLabels.setLastUpdatedLabel(getString(R.string.last_update_time)
			+ TimeFormatter.formatTime(System.currentTimeMillis()));

	final com.handmark.pulltorefresh.library.ILoadingLayout endLabels = listView
			.getLoadingLayoutProxy(false, true);
	endLabels.setPullLabel(getString(R.string.drop_up_load));
	endLabels.setRefreshingLabel(getString(R.string.loading));
	endLabels.setReleaseLabel(getString(R.string.release_to_loading));

	// Created before the refresh listener and the click handler that use it; setAdapter runs at
	// the end of setupList.
	adapter = new FollowAdapter();
	listView.setOnRefreshListener(new OnRefreshListener2<ListView>() {
		// Both directions share this state. A pull up requests pageNum + 1 and a pull down
		// requests page 1, and each successful reply stores the page number it reports. With
		// pageNum 3, a pull up asks for page 4.
		private int pageNum = 1;
		private int pageSize = 10;

		@Override
		public void onPullUpToRefresh(
				PullToRefreshBase<ListView> refreshView) {
			new AsyncTask<Integer, Integer, FollowList>() {
				@Override
				protected FollowList doInBackground(Integer... params) {
					int uid = DataManager
							.Ins().getUserInfo().getUserId();
					// getInputText is called inside doInBackground, so each page is filtered by
					// whatever it returns when that page is fetched, not when the first page was.
					return ProtocolManager
							.Ins()
							.getFollowUserList(
									uid,
									getListType(),
									FollowListFragment.this.getInputText(),
									pageNum + 1, pageSize);
				}

				protected void onPostExecute(FollowList result) {
					super.onPostExecute(result);
					// Skips all view work once the fragment is detached; onResume later ends the
					// refresh that is left showing.
					if (!isAdded()) {
						return;
					} else {
						listView.onRefreshComplete();
						if (!result.isResult()) {
							Toast.makeText(
									getActivity(),
									result.getMsg(),
									Toast.LENGTH_SHORT).show();
						} else {
							adapter.addUsers(result.getFollows());
							// Fewer results than pageSize marks the last page. A count of 4 out of
							// 10 leaves only pull down enabled, while a full 10 keeps BOTH.
							if(result.getCount() < pageSize) {
								listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
							} else {
								listView.setMode(PullToRefreshBase.Mode.BOTH);
							}
							pageNum = result.getPageNum();
							adapter.notifyDataSetChanged();
						}
					}
				}
			}.execute(0);
		}

		@Override
		public void onPullDownToRefresh(
				PullToRefreshBase<ListView> refreshView) {
			new AsyncTask<Integer, Integer, FollowList>() {
				@Override
				protected FollowList doInBackground(Integer... params) {
					int uid = DataManager
							.Ins().getUserInfo().getUserId();
					return ProtocolManager
							.Ins()
							.getFollowUserList(
									uid,
									getListType(),
									FollowListFragment.this.getInputText(),
									1, pageSize);
				}

				protected void onPreExecute() {
					super.onPreExecute();
				}

				protected void onPostExecute(FollowList result) {
					super.onPostExecute(result);
					if (!isAdded()) {
						return;
					} else {
						listView.onRefreshComplete();
						if (!result.isResult()) {
							Toast.makeText(
									getActivity(),
									result.getMsg(),
									Toast.LENGTH_SHORT).show();
						} else {
							// Cleared only after a successful reply, so a failed reload keeps the
							// current rows and shows the server's message.
							adapter.clear();
							adapter.addUsers(result.getFollows());
							if(result.getCount() < pageSize) {
								listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
							} else {
								listView.setMode(PullToRefreshBase.Mode.BOTH);
							}
							// The last-updated label uses the time carried in the reply rather
							// than the device clock.
							startLabels.setLastUpdatedLabel(getString(R.string.last_update_time)
									+ TimeFormatter.formatTime(result.getTime()));
							pageNum = result.getPageNum();
							adapter.notifyDataSetChanged();
						}
					}
				}
			}.execute(0);
		}
	});
	listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
			UserInfo user;
			// getItem returns null for an out-of-range position. The exception that follows is
			// caught, so such a tap does nothing.
			try {
				// Position 0 is the pull-to-refresh header
				user = (UserInfo) adapter.getItem(position - 1);
				Intent intent=new Intent(getActivity(),UserPageActivity.class);
				intent.putExtra("uid", user.getUserId());
				getActivity().startActivityForResult(intent, 109);
			} catch (Exception e) {
			}
		}
	});
	listView.setAdapter(adapter);
}

/**
 * The getFollowUserList type: 1 lists the users I follow.
 */
protected int getListType() {
	return 1;
}

/**
 * Starts a refresh that reloads page 1. It needs listView, so it only works after onCreateView has
 * run.
 */
@Override
public void onSetup() {
	listView.setRefreshing();
}
public void onCreate(Bundle savedInstanceState) {

	super.onCreate(savedInstanceState);

}

@Override
public View onCreateView(LayoutInflater inflater, ViewGroup container,
		Bundle savedInstanceState) {

	
	if (rootView == null) {
		rootView = inflater.inflate(R.layout.refreshable_list_view, null);
		setupList(inflater, rootView);
	}

	ViewGroup parent = (ViewGroup) rootView.getParent();

	if (parent != null) {
		parent.removeView(rootView);
	}

	return rootView;
}

private boolean initialRefreshDone = false;
@Override
public void onResume() {

	super.onResume();

	// Ends a refresh left showing by a task that finished while the fragment was detached.
	if (listView != null && listView.isRefreshing()) {
		listView.onRefreshComplete();
	}
	// The first resume with a built list schedules a refresh 400 ms later. The flag keeps later
	// resumes from reloading on their own.
	if (!initialRefreshDone&&listView!=null) {
		listView.postDelayed(new Runnable() {
			@Override
			public void run() {
				listView.setRefreshing();
			}
		}, 400);
		initialRefreshDone = true;
	}
}
/**
 * Holds the loaded users in arrival order. Adding, clearing, counting and lookup each synchronize
 * on the list.
 */
private class FollowAdapter extends BaseAdapter {
	private List<UserInfo> users = new ArrayList<UserInfo>();

	/**
	 * Null or empty arrays leave the list untouched. Users are appended with no duplicate check.
	 */
	public void addUsers(UserInfo[] users) {
		if (users == null || users.length <= 0) {
			return;
		}

		synchronized (this.users) {
			for (UserInfo item : users) {
				this.users.add(item);
			}
		}
	}

	public void clear() {
		synchronized (this.users) {
			users.clear();
		}
	}

	@Override
	public int getCount() {
		synchronized (this.users) {
			return users.size();
		}
	}

	public Object getItem(int arg0) {
		synchronized (this.users) {
			if (arg0 < 0 || arg0 >= users.size()) {
				return null;
			}

			return users.get(arg0);
		}
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int arg0, View arg1, ViewGroup arg2) {

		// Rows are recycled, so the texts, the button style and its tag are all reset on each
		// bind.
		if (arg1 == null) {
			arg1 = LayoutInflater.from(getActivity()).inflate(
					R.layout.follow_item, arg2, false);
		}

		final UserInfo user = (UserInfo) getItem(arg0);
		
		CacheableCircleImageView faceView = (CacheableCircleImageView) arg1
				.findViewById(R.id.head_icon);
		faceView.loadUrl(getContext(),user.getFaceUrl(),R.drawable.me_icon);
		((TextView)arg1.findViewById(R.id.nick_tv)).setText(user.getNickName());
		((TextView)arg1.findViewById(R.id.sign_tv)).setText(user.getSign());
		Button followBtn=(Button)arg1.findViewById(R.id.follow_bt);
		followBtn.setVisibility(View.VISIBLE);
		
		// The button's tag records the state the row was drawn with: 1 when followed, 0 when not.
		final int  follow;
		if(user.isFollow()){
			followBtn.setText("已关注");
			followBtn.setTextColor(getActivity().getResources().getColor(R.color.default_text));
			followBtn.setBackgroundResource(R.drawable.unfilled_radius_4_unfollow);
			follow=1;
		}else{
			followBtn.setText("+ 关注");
			followBtn.setTextColor(getActivity().getResources().getColor(R.color.main_color));
			followBtn.setBackgroundResource(R.drawable.unfilled_radius_4_follow);
			follow=0;
		}
		followBtn.setTag(follow);
		followBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A click sends the opposite of the drawn state: tag 0 sends follow flag 1, and
				// tag 1 sends 0. The row changes only after the task succeeds.
				int ifollow=(Integer) v.getTag();
				if(ifollow==0){
					new FollowToggleTask(user, 1).execute(0);
				}else{
					new FollowToggleTask(user, 0).execute(0);
				}
			}
		});
		return arg1;
	}
}
/**
 * Sends one follow or unfollow request for user with the signed-in user's id and token. On success
 * it stores the new state on the same UserInfo object the adapter holds.
 */
private class FollowToggleTask extends AsyncTask<Integer, Integer, UserFollow>{
	private UserInfo user=null;
	private int follow=0;

    public FollowToggleTask(UserInfo user,int followFlag){
		this.user=user;
		this.follow=followFlag;
	}
	@Override
	protected UserFollow doInBackground(Integer... arg0) {
		return ProtocolManager.Ins().getUserFollow(DataManager.Ins().getUserInfo().getUserId(), DataManager.Ins().getUserInfo().getUserToken(), user.getUserId(), follow);
	}

	protected void onPostExecute(UserFollow result) {
		super.onPostExecute(result);
		if (!isAdded()) {
			return;
		}
		// A failed reply leaves the user's flag and the button as they were, and no message is
		// shown.
		if(!result.isResult()){
			return;
		}
		// Flag 1 becomes true and 0 becomes false. notifyDataSetChanged then redraws the row, so
		// getView rebinds the button text, style and tag.
		this.user.setFollow(follow==1?true:false);
		adapter.notifyDataSetChanged();
	}

	protected void onPreExecute() {
		super.onPreExecute();
	}
}
}
