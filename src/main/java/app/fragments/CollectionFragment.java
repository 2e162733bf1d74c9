/*
 * Shows the current user's collected posts in a pull-to-refresh list. Pulling down reloads the
 * first page and replaces the rows; pulling up fetches the next page and appends it. Both loads
 * run the protocol call in an AsyncTask and update the shared CollectionAdapter once the result is
 * back, using one page counter kept by the refresh listener. scheduleRefresh starts a delayed
 * pull-down reload on the first resume and whenever the adapter reports a collection change.
 * Tapping a row either runs an ItemActionTask or opens a detail screen, and a deletion reported
 * back from the post detail screen removes that row.
 */
package app.fragments;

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

import androidx.fragment.app.Fragment;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import app.circle.adapter.AddedStateChecker;
import app.circle.adapter.PostListAdapter;
import model.PostItem;
import task.ItemActionTask;
import com.cyvavo.lozlife.R;
import com.cyvavo.lozlife.ideas.IdeasDetailActivity;
import com.cyvavo.lozlife.mode.DataManager;
import com.cyvavo.lozlife.protocol.PostList;
import com.cyvavo.lozlife.protocol.ProtocolManager;
import com.cyvavo.lozlife.weibo.PostDetailActivity;
import util.TimeFormatter;

public class CollectionFragment extends Fragment implements AddedStateChecker{
	/**
	 * Inflated once and reused across onCreateView calls, so the list and its adapter survive view
	 * re-creation.
	 */
	private View rootView = null;
	private PullToRefreshListView listView = null;
	private CollectionAdapter adapter = null;
	/**
	 * Set on the first resume, so the automatic initial load happens only once per fragment
	 * instance.
	 */
	private boolean loaded = false;

	/**
	 * Bound to the current user's id. Any collect or uncollect action reported by a row reloads
	 * the whole list from the first page.
	 */
	private class CollectionAdapter extends PostListAdapter{
		public CollectionAdapter(Activity context,AddedStateChecker checker) {
			super(context, checker, DataManager.Ins().getUserInfo().getUserId());
		}

		@Override
		public void onCollectionChanged(boolean collected) {
			scheduleRefresh();
		}
	}

	private void initListView(LayoutInflater inflater,View rootView) {
		listView = (PullToRefreshListView)rootView.findViewById(R.id.listView);
		ListView l = listView.getRefreshableView();
		l.setDividerHeight(0);

		// Kept final so the pull-down callback can set the last-updated label to the server's time
		// after each reload.
		final ILoadingLayout headerLayout = listView.getLoadingLayoutProxy(true,false);
		headerLayout.setPullLabel(getString(R.string.pull_down_refresh));
		headerLayout.setRefreshingLabel(getString(R.string.loading));
		headerLayout.setReleaseLabel(getString(R.string.release_to_refesh));
		headerLayout.setLastUpdatedLabel(getString(R.string.last_update_time)+ TimeFormatter.format(System.currentTimeMillis()));

		final ILoadingLayout footerLayout = listView.getLoadingLayoutProxy(false,true);
		footerLayout.setPullLabel(getString(R.string.drop_up_load));
		footerLayout.setRefreshingLabel(getString(R.string.loading));
		footerLayout.setReleaseLabel(getString(R.string.release_to_loading));

		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			// Shared by both callbacks. Pull-up requests page + 1, and each successful load stores
			// the page number the server returns, so a pull-down resets the count before the next
			// pull-up.
			private int page = 1;
			private int pageSize = 10;

			// 加载下一页并追加到列表
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				new AsyncTask<Integer,Integer,PostList>(){
					@Override
					protected PostList doInBackground(Integer... params) {
						return ProtocolManager.Ins().getCollectionList(DataManager.Ins().getUserInfo().getUserId(), 1, page + 1, pageSize);
					}

					@Override
					protected void onPostExecute(PostList posts) {
						super.onPostExecute(posts);
						// The task can finish after the fragment is detached; getString and
						// getActivity need an attached fragment, so the result is dropped.
						if(!isAdded()) {
							return;
						}
						listView.onRefreshComplete();
						if(posts.isResult()) {
							adapter.addPosts(posts.getPosts());
							// A short page means there is nothing more to fetch. With pageSize 10,
							// a reply of 7 items leaves only pull-down enabled, while 10 items
							// re-enables pull-up.
							if(posts.getCount() < pageSize) {
								listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
							} else {
								listView.setMode(PullToRefreshBase.Mode.BOTH);
							}
							page = posts.getPageNum();
							adapter.notifyDataSetChanged();
						}else{
							// A failed request keeps the current rows and page counter and only
							// shows the server's message.
							Toast.makeText(getActivity(), posts.getMsg(), Toast.LENGTH_SHORT).show();
						}
					}
				}.execute(0);
			}

			// 清空列表并重新加载第一页
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				new AsyncTask<Integer,Integer,PostList>(){
					@Override
					protected PostList doInBackground(Integer... params) {
						return ProtocolManager.Ins().getCollectionList(DataManager.Ins().getUserInfo().getUserId(), 1, 1, pageSize);
					}

					@Override
					protected void onPreExecute() {
						super.onPreExecute();
					}

					@Override
					protected void onPostExecute(PostList posts) {
						super.onPostExecute(posts);
						if(!isAdded()) {
							return;
						}
						listView.onRefreshComplete();
						if(posts.isResult()) {
							// Clearing only after the reply arrives keeps the old rows visible
							// while the first page loads.
							adapter.clear();
							adapter.addPosts(posts.getPosts());
							if(posts.getCount() < pageSize) {
								listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
							} else {
								listView.setMode(PullToRefreshBase.Mode.BOTH);
							}
							headerLayout.setLastUpdatedLabel(getString(R.string.last_update_time)+ TimeFormatter.format(posts.getTime()));
							page = posts.getPageNum();
							adapter.notifyDataSetChanged();
						}else{
							Toast.makeText(getActivity(), posts.getMsg(), Toast.LENGTH_SHORT).show();
						}
					}
				}.execute(0);
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 列表位置包含刷新头部，所以减一
				PostItem item = (PostItem)adapter.getItem(position - 1);
				// Type 2 items are handled by ItemActionTask, which gets this fragment as its
				// AddedStateChecker. Type 3 items open the ideas detail screen, and every other
				// type opens the post detail screen.
				if(item.getType() == 2) {
					new ItemActionTask(getActivity(),item.getId(),CollectionFragment.this).execute(0);
				} else {
					Intent intent = null;
					if(item.getType() == 3) {
						intent = new Intent(getActivity(),IdeasDetailActivity.class);
						intent.putExtra("tid",item.getId());
						getActivity().startActivityForResult(intent,403);
					} else {
						intent = new Intent(getActivity(),PostDetailActivity.class);
						intent.putExtra("post_id",item.getId());
						// The detail screen can read the tapped item through this static field as
						// well as the id extra.
						PostDetailActivity.currentPost = item;
						// 1000 is the request code onActivityResult checks for a deletion result.
						getActivity().startActivityForResult(intent,1000);
					}
				}
			}
		});

		adapter = new CollectionAdapter(getActivity(),this);
		listView.setAdapter(adapter);
	}

	/**
	 * Posts a refresh 400 ms later; setRefreshing puts the header into its refreshing state, which
	 * starts the pull-down reload of page one. Nothing happens before onCreateView has built the
	 * list.
	 */
	public void scheduleRefresh() {
		if(listView != null) {
			listView.postDelayed(new Runnable() {
				@Override
				public void run() {
					listView.setRefreshing();
				}
			},400);
		}
	}

	@Override
	public void onActivityResult(int requestCode,int resultCode,Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only post detail results are handled. A RESULT_OK with a positive delete_id removes that
		// post, and every result for this request code redraws the list.
		if(requestCode == 1000) {
			if(resultCode == Activity.RESULT_OK) {
				int delete_id = data.getIntExtra("delete_id",0);
				if(delete_id > 0) {
					adapter.removeById(delete_id);
				}
			}
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view hierarchy and adapter are built only on the first call; later calls return the
		// same view.
		if(rootView == null) {
			rootView = inflater.inflate(R.layout.home_page, null);
			initListView(inflater,  rootView);
		}

		ViewGroup parent = (ViewGroup) rootView.getParent();
		// A view can have only one parent, so a cached view still attached to its old container is
		// detached before it is returned.
		if (parent != null) {
			parent.removeView(rootView);
		}

		return rootView;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Ends any refresh indicator still running on return to the screen, so the header does not
		// stay in its loading state.
		if(listView.isRefreshing()) {
			listView.onRefreshComplete();
		}
		if(loaded == false) {
			scheduleRefresh();
			loaded = true;
		}
	}
}
