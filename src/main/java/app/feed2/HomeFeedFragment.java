/*
 * Shows the current user's feed of posts in a pull-to-refresh list, loading pages through
 * ProtocolManager on AsyncTask workers. Pulling down reloads page 1 and saves its cache string in
 * preferences, and on failure rebuilds the page from that saved copy; pulling up appends the page
 * after the stored page number. The page counter lives in the refresh listener and is taken from
 * each successful result. The root view is inflated once and reused, and the first onResume starts
 * a refresh from code.
 */
package app.feed2;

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

import base.BaseFragment;
import app.circle.adapter.AddedStateChecker;
import app.circle.adapter.PostListAdapter;
import model.PostItem;
import task.ItemActionTask;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.cyvavo.lozlife.R;
import com.cyvavo.lozlife.ideas.IdeasDetailActivity;
import com.cyvavo.lozlife.mode.DataManager;
import com.cyvavo.lozlife.protocol.HttpStatusEnum;
import com.cyvavo.lozlife.protocol.PostList;
import com.cyvavo.lozlife.protocol.ProtocolManager;
import com.cyvavo.lozlife.weibo.PostDetailActivity;

import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;

import util.DensityUtils;
import util.TimeFormatter;

public class HomeFeedFragment extends BaseFragment implements AddedStateChecker {
	private View rootView = null;
	private PullToRefreshListView listView = null;
	private HomePostAdapter adapter = null;

	/**
	 * Set once the first automatic refresh has been scheduled, so later onResume calls do not
	 * reload the list.
	 */
	private boolean loaded = false;


	/**
	 * Runs once per inflated root view: sets the header and footer labels, creates the adapter,
	 * attaches both listeners and finally binds the adapter.
	 */
	private void initList(LayoutInflater inflater, View rootView) {
		listView = (PullToRefreshListView) rootView.findViewById(R.id.listView);
		final ListView refreshableView = listView.getRefreshableView();
		refreshableView.setDividerHeight(0);
		final ILoadingLayout startLabels = listView.getLoadingLayoutProxy(true, false);
		startLabels.setPullLabel(getString(R.string.pull_down_refresh));// 刚下拉时，显示的提示
		startLabels.setRefreshingLabel(getString(R.string.loading));// 刷新时
		startLabels.setReleaseLabel(getString(R.string.release_to_refesh));// 下来达到一定距离时，显示的提示
		startLabels.setLastUpdatedLabel(getString(R.string.last_update_time)
				+ TimeFormatter.format(System.currentTimeMillis()));

		final ILoadingLayout endLabels = listView.getLoadingLayoutProxy(false, true);
		endLabels.setPullLabel(getString(R.string.drop_up_load));
		endLabels.setRefreshingLabel(getString(R.string.loading));// 刷新时
		endLabels.setReleaseLabel(getString(R.string.release_to_loading));

		adapter = new HomePostAdapter(getActivity(), this);

		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			// Shared by both refresh directions because it is a listener field; it holds the last
			// page number the server reported, e.g. 1 after a reload, so the next pull-up asks for
			// page 2.
			private int pageNum = 1;
			private int pageSize = 10;

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Load the next page
				new AsyncTask<Integer, Integer, PostList>() {

					@Override
					protected PostList doInBackground(Integer... arg0) {
						PostList list = ProtocolManager.Ins().getPostList(0,
								DataManager.Ins().getUserInfo().getUserId(), 3, 0, pageNum + 1, pageSize);
						return list;
					}

					@Override
					protected void onPostExecute(PostList result) {
						super.onPostExecute(result);
						// The request may finish after the fragment is detached, and getString and
						// getActivity need a host, so UI work is skipped then.
						if (!isAdded()) {
							return;
						}

						listView.onRefreshComplete();
						if (result.isResult()) {
							adapter.addPosts(result.getPosts());

							// A short page means there is nothing more to load, e.g. with pageSize
							// 10 a count of 7 leaves only pull-down, while a count of 10 keeps
							// pull-up enabled.
							if (result.getCount() < pageSize) {
								listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
							} else {
								listView.setMode(PullToRefreshBase.Mode.BOTH);
							}

							pageNum = result.getPageNum();
							adapter.notifyDataSetChanged();
						} else {
							Toast.makeText(getActivity(), result.getMsg(), Toast.LENGTH_SHORT).show();
						}
					}
				}.execute(0);
			}

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Taken here: the page may be replaced before the worker runs.
				final Activity activity = getActivity();
				new AsyncTask<Integer, Integer, PostList>() {

					protected void onPreExecute() {
						super.onPreExecute();

					}

					@Override
					protected PostList doInBackground(Integer... arg0) {
						PostList list = ProtocolManager.Ins().getPostList(0,
								DataManager.Ins().getUserInfo().getUserId(), 3, 0, 1, pageSize);
						if (list.isResult()) {
							// The raw cache string of a good first page is kept so a later failed
							// reload can still show it.
							DensityUtils.setPreference(activity, "life_post", list.getCache());
						} else {
							// Fall back to the cached first page when the request fails
							String cache = DensityUtils.getPreference(activity, "life_post", "");
							try {
								ObjectMapper mapper = new ObjectMapper();
								// Unknown JSON properties are ignored so the saved string still
								// parses if it carries fields PostList lacks.
								mapper.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
								list = mapper.readValue(cache, PostList.class);
								// Marks the restored data as page 1 so the next pull-up requests
								// page 2.
								list.setPageNum(1);
							} catch (Exception e) {
								// If no cache can be parsed, the failed network result is returned
								// with a server error status, so onPostExecute shows its message.
								list.setStatues(HttpStatusEnum.ServerError);
							}
						}
						return list;
					}

					@Override
					protected void onPostExecute(PostList result) {
						super.onPostExecute(result);
						if (!isAdded()) {
							return;
						}

						listView.onRefreshComplete();
						if (result.isResult()) {
							// Clearing first makes a reload replace the list instead of appending
							// to it.
							adapter.clear();
							adapter.addPosts(result.getPosts());
							if (result.getCount() < pageSize) {
								listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
							} else {
								listView.setMode(PullToRefreshBase.Mode.BOTH);
							}

							// Unlike the initial label, this uses the time carried in the result.
							startLabels.setLastUpdatedLabel(getString(R.string.last_update_time)
									+ TimeFormatter.format(result.getTime()));
							pageNum = result.getPageNum();
							adapter.notifyDataSetChanged();
						} else {
							Toast.makeText(getActivity(), result.getMsg(), Toast.LENGTH_SHORT).show();
						}
					}
				}.execute(0);
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The list view reports positions one higher than the adapter index, so one is
				// subtracted before the lookup.
				PostItem item = (PostItem) adapter.getItem(position - 1);
				// Type 2 runs ItemActionTask with this fragment as the added-state checker, type 3
				// opens the idea detail with request code 403, and every other type opens the post
				// detail with request code 1000.
				if (item.getType() == 2) {
					new ItemActionTask(getActivity(), item.getId(), HomeFeedFragment.this).execute(0);
				} else if (item.getType() == 3) {

					Intent intent = new Intent(getActivity(), IdeasDetailActivity.class);
					intent.putExtra("tid", item.getId());
					getActivity().startActivityForResult(intent, 403);

				} else {
					Intent intent = new Intent(getActivity(), PostDetailActivity.class);
					intent.putExtra("post_id", item.getId());
					// The item is handed over through a static field before the activity starts.
					PostDetailActivity.currentPost = item;
					getActivity().startActivityForResult(intent, 1000);
				}
			}
		});

		listView.setAdapter(adapter);
	}

	private class HomePostAdapter extends PostListAdapter {

		public HomePostAdapter(Activity context, AddedStateChecker checker) {
			super(context, checker, DataManager.Ins().getUserInfo().getUserId());

		}

	}

	/**
	 * Does nothing before the view exists; otherwise it waits 400 ms and then puts the list into
	 * refreshing state programmatically.
	 */
	public void refreshList() {
		if (listView != null) {
			listView.postDelayed(new Runnable() {

				@Override
				public void run() {
					listView.setRefreshing();
				}
			}, 400);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Request code 135 reloads only on RESULT_OK, while 1000 just redraws the rows already
		// held by the adapter.
		if (requestCode == 135) {
			if (resultCode == Activity.RESULT_OK) {
				refreshList();
			}
		} else if (requestCode == 1000) {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view is kept across view recreation, so the list and its loaded pages survive.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.home_page, null);
			initList(inflater, rootView);
		}

		ViewGroup parent = (ViewGroup) rootView.getParent();
		// A view can have only one parent, so it is detached from the previous container before
		// being returned.
		if (parent != null) {
			parent.removeView(rootView);
		}

		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();

		// Clears a refresh indicator still showing from before the fragment was paused.
		if (listView.isRefreshing()) {
			listView.onRefreshComplete();
		}
		
		if (!loaded && listView != null) {
			refreshList();
			loaded = true;
		}

	}
}
