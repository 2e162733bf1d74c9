/*
 * Shows a pull-to-refresh list of posts for the signed-in user, loaded a page at a time through
 * ProtocolManager.getPostList on background AsyncTasks into a PostListAdapter subclass. The list
 * view and its listeners are built once in initView and reused across view recreations; a pull
 * down reloads page 1 and replaces the rows, while a pull up appends the following page, both
 * sharing the listener's page counter. onResume ends any pending refresh and schedules an
 * automatic reload when the view first appears or the signed-in user changes. Tapping a row opens
 * PostDetailActivity for that post.
 */
package app.feed;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.cyvavo.lozlife.R;
import com.cyvavo.lozlife.mode.DataManager;
import com.cyvavo.lozlife.protocol.PostList;
import com.cyvavo.lozlife.protocol.ProtocolManager;
import com.cyvavo.lozlife.weibo.PostDetailActivity;
import base.BaseFragment;
import app.circle.adapter.AddedStateChecker;
import app.circle.adapter.PostListAdapter;
import model.PostItem;
import util.TimeFormatter;

public class PostListFragment extends BaseFragment implements AddedStateChecker {
	private PullToRefreshListView listView = null;
	private PostAdapter adapter = null;
	/**
	 * True once the automatic reload has been scheduled; reset when the signed-in user changes.
	 */
	private boolean loaded = false;
	/**
	 * User id the list was last loaded for, compared against the current user on every resume.
	 */
	private int userId = 0;

	/**
	 * Cached so repeated onCreateView calls return the same list with its rows and paging state.
	 */
	private View rootView = null;

	private void initView(LayoutInflater inflater, View rootView) {
		listView = (PullToRefreshListView) rootView.findViewById(R.id.listView);
		listView.getRefreshableView().setDividerHeight(0);
		View loadingView = rootView.findViewById(R.id.empty_data_view);
		listView.getRefreshableView().setEmptyView(loadingView);
		// Final so the pull-down task can rewrite the last-updated time after a reload.
		final ILoadingLayout header = listView.getLoadingLayoutProxy(true, false);
		header.setPullLabel(getString(R.string.pull_down_refresh));
		header.setRefreshingLabel(getString(R.string.loading));
		header.setReleaseLabel(getString(R.string.release_to_refesh));
		header.setLastUpdatedLabel(getString(R.string.last_update_time)
				+ TimeFormatter.formatTime(System.currentTimeMillis()));
		ILoadingLayout footer = listView.getLoadingLayoutProxy(false, true);
		footer.setPullLabel(getString(R.string.drop_up_load));
		footer.setRefreshingLabel(getString(R.string.loading));
		footer.setReleaseLabel(getString(R.string.release_to_loading));
		// Passes the fragment itself as the adapter's AddedStateChecker.
		adapter = new PostAdapter(getActivity(), this);
		listView.setOnRefreshListener(new OnRefreshListener2<ListView>() {
			// Shared by both pull directions and kept for as long as this listener, which is
			// installed once.
			private int pageNum = 1;
			private int pageSize = 10;

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				new AsyncTask<Integer, Integer, PostList>() {

					@Override
					protected PostList doInBackground(Integer... params) {
						// Asks for page pageNum + 1; with pageNum 3 and pageSize 10 that is page 4
						// of up to 10 posts.
						return ProtocolManager.Ins()
								.getPostList(
										0,
										DataManager.Ins().getUserInfo()
												.getUserId(), 2, 1, pageNum + 1,
										pageSize);
					}

					@Override
					protected void onPostExecute(PostList result) {
						super.onPostExecute(result);
						// A detached fragment returns before any other step runs.
						if(!isAdded()){
							return;
						}
						
						listView.onRefreshComplete();
						if (!result.isResult()) {
							Toast.makeText(getActivity(), result.getMsg(),
									Toast.LENGTH_SHORT).show();
							return;
						}

						adapter.addPosts(result.getPosts());
						// Fewer than 10 posts means the end was reached, so only pull-down stays
						// enabled; a full page keeps pull-up available.
						if (result.getCount() < pageSize) {
							listView.setMode(Mode.PULL_FROM_START);
						} else {
							listView.setMode(Mode.BOTH);
						}
						// The counter follows the page number reported in the result.
						pageNum = result.getPageNum();
						adapter.notifyDataSetChanged();
					}
				}.execute(0);
			}

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				new AsyncTask<Integer, Integer, PostList>() {
					@Override
					protected void onPreExecute() {
						super.onPreExecute();
					}

					@Override
					protected PostList doInBackground(Integer... params) {
						// Pull-down always restarts from page 1.
						return ProtocolManager.Ins()
								.getPostList(
										0,
										DataManager.Ins().getUserInfo()
												.getUserId(), 2, 1, 1, pageSize);
					}

					@Override
					protected void onPostExecute(PostList result) {
						super.onPostExecute(result);
						if(!isAdded()){
							return;
						}
						
						listView.onRefreshComplete();

						if (!result.isResult()) {
							Toast.makeText(getActivity(), result.getMsg(),
									Toast.LENGTH_SHORT).show();
							return;
						}

						// Existing posts are dropped only once the new first page has arrived
						// successfully.
						adapter.clear();
						adapter.addPosts(result.getPosts());
						if (result.getCount() < pageSize) {
							listView.setMode(Mode.PULL_FROM_START);
						} else {
							listView.setMode(Mode.BOTH);
						}
						if(isAdded()){
							header.setLastUpdatedLabel(getString(R.string.last_update_time)
									+ TimeFormatter.formatTime(System.currentTimeMillis()));
						}
						pageNum = result.getPageNum();
						adapter.notifyDataSetChanged();
					}
				}.execute(0);
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions are shifted by one for the list header
				PostItem post = (PostItem) adapter.getItem(position - 1);
				// The tapped post is passed both as its id extra and through PostDetailActivity's
				// static currentPost field; request code 1000 is matched in onActivityResult.
				Intent intent = new Intent(getActivity(),
						PostDetailActivity.class);
				intent.putExtra("post_id", post.getPostId());
				PostDetailActivity.currentPost = post;
				getActivity().startActivityForResult(intent,
						1000);
			}
		});
		listView.setAdapter(adapter);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Redraws the rows after the detail request returns, so they show the current state of
		// their items.
		if (requestCode == 1000) {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflation and initView run only on the first call.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.refreshable_list_view, null);
			initView(inflater, rootView);
		}
		// The cached view is removed from any earlier parent, since a View can belong to only one
		// container.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}

		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();

		// A changed user id resets loaded so the list reloads for the new account.
		if (userId != DataManager.Ins().getUserInfo().getUserId()) {
			userId = DataManager.Ins().getUserInfo().getUserId();
			loaded = false;
		}
		// Ends a refresh left running while the fragment was paused, before deciding whether to
		// start a new one.
		if (listView.isRefreshing()) {
			listView.onRefreshComplete();
		}
		if (!this.loaded && this.listView != null) {
			// After 400 ms, setRefreshing shows the header and triggers onPullDownToRefresh.
			this.listView.postDelayed(new Runnable() {
				@Override
				public void run() {
					listView.setRefreshing();
				}
			}, 400);
			// Marked at scheduling time, so a quick second resume does not queue another reload.
			this.loaded = true;
		}
	}

	private class PostAdapter extends PostListAdapter {
		/**
		 * Reads the signed-in user id once, when constructed, and passes it to PostListAdapter
		 * along with the checker.
		 */
		public PostAdapter(Activity context, AddedStateChecker checker) {
			super(context, checker, DataManager.Ins().getUserInfo().getUserId());
		}
	}
}
