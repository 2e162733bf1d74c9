/*
 * Shows one user's posts in a pull-to-refresh list. Pulling down fetches page one and replaces the
 * items, while pulling up fetches the next page and appends it. Each request runs on an AsyncTask,
 * and the views are updated in onPostExecute. The root view is built once and reused, so the list
 * survives view re-creation. The first onResume starts a refresh by itself, and scroll events tell
 * the ScrollCallback whether the top of row zero is on screen.
 */
package app.user.fragment;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.cyvavo.lozlife.R;
import com.cyvavo.lozlife.account.LoginActivity;
import com.cyvavo.lozlife.ideas.IdeasDetailActivity;
import com.cyvavo.lozlife.mode.DataManager;
import com.cyvavo.lozlife.protocol.IdeasInfo;
import com.cyvavo.lozlife.protocol.ProtocolManager;
import com.cyvavo.lozlife.protocol.UserPostList;

import app.adapter.BaseListAdapter;

import util.TimeFormatter;

/**
 * The lint check is suppressed because the user id and callback arrive through a constructor
 * instead of arguments; the empty one only lets the system re-create it, and UserPageActivity then
 * removes that instance.
 */
@SuppressLint("ValidFragment")
public class UserIdeasFragment extends Fragment {
	/**
	 * Kept after the first inflate, so initViews and its listeners run once per fragment instance.
	 */
	private View rootView = null;
	private PullToRefreshListView listView = null;
	private IdeasAdapter adapter = null;
	private int userId = 0;
	/**
	 * False until the first onResume queues the automatic refresh; later resumes take the
	 * scroll-restore path instead.
	 */
	private boolean loaded = false;
	private ScrollCallback scrollCallback;

	/**
	 * Its constructor reads getActivity(), so it is only built from initViews while the fragment
	 * is attached.
	 */
	private class IdeasAdapter extends BaseListAdapter{
		public IdeasAdapter() {
			super(getActivity());
		}		
	}
	
	public UserIdeasFragment() {
	}

	public UserIdeasFragment(int userId, ScrollCallback scrollCallback) {
		this.userId = userId;
		this.scrollCallback = scrollCallback;
	}
	
	private void initViews(LayoutInflater inflater, View rootView) {
		listView = (PullToRefreshListView) rootView.findViewById(R.id.listView); 
		listView.getRefreshableView().setDividerHeight(0);
		View emptyView = rootView.findViewById(R.id.empty_data_view);  
		listView .getRefreshableView().setEmptyView(emptyView);
		// The true, false pair picks the pull-down header only; it is final so the pull-down task
		// can update its last-updated text after each load.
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
		adapter = new IdeasAdapter();
		listView.setOnRefreshListener(new OnRefreshListener2<ListView>() {
			// Fields of the listener, shared by both handlers: pageNum is the last page loaded, as
			// reported by the server, and pageSize is the rows asked for per request.
			private int pageNum = 1;
			private int pageSize = 10;
			
			// loads the next page
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				new AsyncTask<Integer, Integer, UserPostList>(){
					@Override
					protected UserPostList doInBackground(Integer... params) {
						// Asks for the page after the last one loaded; with pageNum 1 this
						// requests page 2.
						return ProtocolManager.Ins().getUserPostList(userId, DataManager.Ins().getUserInfo().getUserToken(), 3, pageNum + 1, pageSize);
					}
					
					@Override
					protected void onPostExecute(UserPostList result) {
						super.onPostExecute(result);
						// The task can finish after the fragment is detached, and without this
						// check getActivity() below could be null.
						if (!isAdded()) return;
						listView.onRefreshComplete();
						// On failure the list and pageNum stay as they were, and only the server's
						// message is shown.
						if(!result.isResult())
						{
							Toast.makeText(getActivity(), result.getMsg(), Toast.LENGTH_SHORT).show();
							return;
						}
						adapter.addItems(result.getPosts());
						// A short page ends paging: with pageSize 10, a reply of 7 rows disables
						// both pulls, while 10 rows leaves only pull-up enabled.
						if (result.getCount() < pageSize) {
							listView.setMode(Mode.DISABLED);
						} else {
							listView.setMode(Mode.PULL_FROM_END);
						}						
						// Taken from the reply rather than incremented here, so the next request
						// follows the page the server says it sent.
						pageNum = result.getPageNum();
						adapter.notifyDataSetChanged();
					}
				}.execute(0);				
			}

			// reloads from the first page
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				new AsyncTask<Integer, Integer, UserPostList>(){
					@Override
					protected UserPostList doInBackground(Integer... params) {
						return ProtocolManager.Ins().getUserPostList(userId, DataManager.Ins().getUserInfo().getUserToken(), 3, 1, pageSize);
					}
					
					@Override
					protected void onPostExecute(UserPostList result) {
						super.onPostExecute(result);
						if (!isAdded()) return;
						listView.onRefreshComplete();
						if(!result.isResult())
						{
							Toast.makeText(getActivity(), result.getMsg(), Toast.LENGTH_SHORT).show();
							return;
						}
						adapter.clearItems();
						adapter.addItems(result.getPosts());
						if (result.getCount() < pageSize) {
							listView.setMode(Mode.DISABLED);
						} else {
							listView.setMode(Mode.PULL_FROM_END);
						}
						header.setLastUpdatedLabel(getString(R.string.last_update_time)
								+ TimeFormatter.formatTime(System.currentTimeMillis()));
						pageNum = result.getPageNum();
						adapter.notifyDataSetChanged();
					}

					@Override
					protected void onPreExecute() {
						super.onPreExecute();
					}
				}.execute(0);
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				try {
					// Logged-out taps open the login screen instead, with request code 111 going
					// to the host activity rather than this fragment.
					if(!DataManager.Ins().isLogin()){
						Intent intent = new Intent(getActivity(), LoginActivity.class);
						getActivity().startActivityForResult(intent, 111);
						return;
					}
					// The pull-to-refresh list puts its loading header at position 0, so row
					// position 1 maps to adapter item 0.
					IdeasInfo data = (IdeasInfo) adapter.getItem(position - 1);
					if(data == null) return;
					Intent intent = new Intent(getActivity(), IdeasDetailActivity.class);
					intent.putExtra("tid", data.getTopicId());
					IdeasDetailActivity.currentIdeas = null;
					getActivity().startActivityForResult(intent, 403);
				} catch (Exception e) {
					Log.e("UserIdeasFragment", "Failed to open idea detail", e);
				}
			}
		});
		listView.getRefreshableView().setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Rechecked when scrolling settles. A missing first row counts as at the top, and
				// one partly off-screen counts as hidden.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {

					int index = listView.getRefreshableView().getFirstVisiblePosition();

					if (index == 0) {
						View v = listView.getRefreshableView().getChildAt(0);
						// 第一行的现在的top值。
						int top = (v == null) ? 0 : v.getTop();
						if (top >= 0) {
							scrollCallback.onTopVisible(view,"UserIdeasFragment: SCROLL_STATE_IDLE");
						} else {
							scrollCallback.onTopHidden(view,"UserIdeasFragment: SCROLL_STATE_IDLE");
						}
					}
				}
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Runs on every scroll step, so the callback may get the same report many times in
				// a row; the tag tells these calls apart from the idle check.
				if (firstVisibleItem == 0) {
					View v = listView.getRefreshableView().getChildAt(0);
					// 第一行的现在的top值。
					int top = (v == null) ? 0 : v.getTop();
					if (top >= 0) {
						scrollCallback.onTopVisible(view,"UserIdeasFragment");
					} else {
						scrollCallback.onTopHidden(view,"UserIdeasFragment");
					}
				}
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
		// Inflated with a null parent and only once; later calls reuse the view with its list,
		// adapter and data.
		if(rootView==null){
            rootView = inflater.inflate(R.layout.refreshable_list_view, null);
            initViews(inflater, rootView);
        }
        // A reused view may still sit in the previous container, and a view with a parent cannot
        // be added to a new one.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if(parent != null) {
            parent.removeView(rootView);
        }
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		if (listView != null) {
			if (!loaded) {
				// Happens only on the first resume, with setRefreshing() posted 400 ms later. loaded is set at
				// once, so a quick pause and resume cannot post it twice.
				listView.postDelayed(new Runnable() {
					@Override
					public void run() {
						listView.setRefreshing();
					}
				}, 400);
				loaded = true;
			} else {
				// On later resumes the host decides whether the list jumps back to row zero, done
				// 20 ms later through the view's queue.
				if (scrollCallback.shouldRestoreScroll()) {
					listView.postDelayed(new Runnable() {
						@Override
						public void run() {
							listView.getRefreshableView().setSelection(0);
						}
					}, 20);
				}
			}
		}
	}
}
