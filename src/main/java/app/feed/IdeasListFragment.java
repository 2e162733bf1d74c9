/*
 * Shows a pull-to-refresh list of ideas for the signed-in user, fetched a page at a time through
 * ProtocolManager on background AsyncTasks and shown through an IdeasAdapter. initView, called
 * once from onCreateView, wires both pull directions: pulling down reloads the first page and
 * replaces the rows, pulling up appends the next page, and both share the page counter held in the
 * refresh listener. onResume triggers an automatic reload 400 ms after the view shows, the first
 * time and again whenever the signed-in user id has changed. Tapping a row opens
 * IdeasDetailActivity, or LoginActivity when no one is signed in.
 */
package app.feed;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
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
import com.cyvavo.lozlife.account.LoginActivity;
import com.cyvavo.lozlife.ideas.IdeasDetailActivity;
import com.cyvavo.lozlife.mode.DataManager;
import com.cyvavo.lozlife.protocol.IdeasInfo;
import com.cyvavo.lozlife.protocol.IdeasList;
import com.cyvavo.lozlife.protocol.ProtocolManager;
import app.adapter.BaseListAdapter;
import base.BaseFragment;
import app.circle.adapter.AddedStateChecker;
import util.TimeFormatter;

public class IdeasListFragment extends BaseFragment implements AddedStateChecker {
	private PullToRefreshListView listView = null;
	private IdeasAdapter adapter = null;
	/**
	 * User id the list was last loaded for; a different id seen on resume forces a fresh load.
	 */
	private int userId = 0;
	/**
	 * True once the automatic refresh has been scheduled, not once it has finished.
	 */
	private boolean loaded = false;
	/**
	 * Inflated view kept across onCreateView calls so the list, adapter and paging state survive
	 * view recreation.
	 */
	private View rootView = null;

	private void initView(LayoutInflater inflater, View rootView) {
		listView = (PullToRefreshListView) rootView
				.findViewById(R.id.listView);
		listView.getRefreshableView().setDividerHeight(0);
		View loadingView = rootView.findViewById(R.id.empty_data_view);
		listView.getRefreshableView().setEmptyView(loadingView);
		// Kept final so the pull-down task can update the last-updated label after each successful
		// reload.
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
			// Page counter shared by both pull directions; it lives in this listener, which is set
			// once, so it persists for the fragment's lifetime.
			private int pageNum = 1;
			private int pageSize = 10;
			
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				new AsyncTask<Integer, Integer, IdeasList>() {
					@Override
					protected IdeasList doInBackground(Integer... params) {
						// Requests the page after pageNum, so after a reload that reported page 1
						// this asks for page 2 with up to 10 items.
						return ProtocolManager.Ins().getFollowIdeasList(
								DataManager.Ins().getUserInfo().getUserId(), 0,
								"", -1, 2, pageNum + 1, pageSize);
					}

					@Override
					protected void onPostExecute(IdeasList result) {
						super.onPostExecute(result);
						// Stops the spinner before the attach and failure checks so it also ends when
						// the request fails or the fragment is detached.
						listView.onRefreshComplete();

						if(!isAdded()){
							return;
						}

						if (!result.isResult()) {
							Toast.makeText(getActivity(), result.getMsg(),
									Toast.LENGTH_SHORT).show();
							return;
						}

						adapter.addItems(result.getIdeas());
						// A short page ends paging: with pageSize 10, a result of 7 items switches
						// to pull-down only, removing the pull-up footer, while 10 items keep both
						// directions.
						if(result.getCount() < pageSize){
							listView.setMode(Mode.PULL_FROM_START);
						}else{
							listView.setMode(Mode.BOTH);
						}
						
						// Takes the page number reported in the result rather than incrementing
						// the counter locally.
						pageNum = result.getPageNum();
						adapter.notifyDataSetChanged();
					}
				}.execute(0);
			}

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				new AsyncTask<Integer, Integer, IdeasList>() {
					@Override
					protected void onPreExecute() {
						super.onPreExecute();
					}

					@Override
					protected IdeasList doInBackground(Integer... params) {
						// Always asks for page 1, since a pull-down replaces every row.
						return ProtocolManager.Ins()
								.getFollowIdeasList(
										DataManager.Ins().getUserInfo()
												.getUserId(), 0, "", -1, 2, 1,
										pageSize);
					}

					@Override
					protected void onPostExecute(IdeasList result) {
						super.onPostExecute(result);
						listView.onRefreshComplete();
						if(!isAdded()){
							return;
						}

						if (!result.isResult()) {
							Toast.makeText(getActivity(), result.getMsg(),
									Toast.LENGTH_SHORT).show();
							return;
						}

						// Rows are cleared only after a successful response, so a failed reload
						// keeps the old list.
						adapter.clearItems();
						adapter.addItems(result.getIdeas());
						
						if (result.getCount() < pageSize) {
							listView.setMode(Mode.PULL_FROM_START);
						} else {
							listView.setMode(Mode.BOTH);
						}
						header.setLastUpdatedLabel(getString(R.string.last_update_time)
								+ TimeFormatter.formatTime(System.currentTimeMillis()));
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
				// Any exception while opening a screen is logged instead of letting the tap crash
				// the list.
				try {
					// Signed-out users are sent to LoginActivity and no detail screen opens.
					if(!DataManager.Ins().isLogin()){
						Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
						getActivity().startActivityForResult(loginIntent,
								111);
						return;
					}
					
					// Positions are shifted by one for the list header
					IdeasInfo ideas = (IdeasInfo) adapter.getItem(position - 1);
					// A null item ends the tap with nothing opened.
					if (ideas == null) {
						return;
					}

					Intent intent = new Intent(getActivity(),
							IdeasDetailActivity.class);
					intent.putExtra("tid", ideas.getTopicId());
					// The tapped object is handed over through a static field as well as by its
					// topic id in the intent extra.
					IdeasDetailActivity.currentIdeas = ideas;
					getActivity().startActivityForResult(intent,
							403);
				} catch (Exception e) {
					Log.e("IdeasListFragment", "Failed to open screen from row tap", e);
				}
			}
		});
		listView.setAdapter(adapter);
	}
	
	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Redraws the rows when the detail request returns, so the list shows the current state of
        // its items.
        if (requestCode == 403) {
        	adapter.notifyDataSetChanged();
        }
    }

	private class IdeasAdapter extends BaseListAdapter {
		/**
		 * Built in initView, so the fragment must already be attached to an activity at that
		 * point.
		 */
		public IdeasAdapter() {
			super(getActivity());
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflation and wiring happen only once; later calls reuse the same view and listeners.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.refreshable_list_view, null);
			initView(inflater, rootView);
		}
		// A View can have only one parent, so the cached view is detached from its old container
		// before being returned for a new one.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}

		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();

		// Reads the current user on each resume; a changed id resets loaded so the list reloads
		// for that account.
		if (userId != DataManager.Ins().getUserInfo().getUserId()) {
			userId = DataManager.Ins().getUserInfo().getUserId();
			loaded = false;
		}

		if (!this.loaded && this.listView != null) {
			// Waits 400 ms, then setRefreshing shows the header and runs onPullDownToRefresh.
			this.listView.postDelayed(new Runnable() {
				@Override
				public void run() {
					listView.setRefreshing();
				}
			}, 400);
			// Set right away so resuming again before the load finishes does not schedule a second
			// one.
			this.loaded = true;
		}
	}
}
