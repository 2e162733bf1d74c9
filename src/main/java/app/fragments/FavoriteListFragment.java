/*
 * Shows the signed-in user's favorite ideas in a pull-to-refresh list, paged through
 * ProtocolManager.getIdeasFavorites ten items at a time. setupList wires the labels, the refresh
 * listener and the adapter once, when onCreateView first inflates the cached root view. The
 * listener keeps the page number that both pull directions share. A pull down reloads page 1 and
 * replaces the rows, a pull up appends the next page, and each reply decides whether pulling up
 * stays enabled. The first onResume schedules a delayed refresh so the list fills without a
 * gesture, and tapping a row opens that idea's detail screen.
 */
package app.fragments;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import app.circle.adapter.AddedStateChecker;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.cyvavo.cacheablelibrary.widgets.CacheableCircleImageView;
import com.cyvavo.cacheablelibrary.widgets.CacheableImageView;
import com.cyvavo.lozlife.R;
import com.cyvavo.lozlife.ideas.IdeasDetailActivity;
import com.cyvavo.lozlife.mode.DataManager;
import com.cyvavo.lozlife.protocol.IdeasFavoriteInfo;
import com.cyvavo.lozlife.protocol.IdeasFavoriteList;
import com.cyvavo.lozlife.protocol.ProtocolManager;

import java.util.ArrayList;
import java.util.List;

import util.TimeFormatter;

public class FavoriteListFragment extends Fragment implements AddedStateChecker{

	/**
	 * Inflated once and reused across onCreateView calls, so the list, the adapter and the pages
	 * already loaded survive the view being torn down and re-attached.
	 */
	private View rootView = null;
	private PullToRefreshListView listView = null;
	private FavoriteAdapter adapter = null;

	
	private void setupList(LayoutInflater inflater, View listLayout) {

		listView = (PullToRefreshListView) listLayout
				.findViewById(R.id.listView);
		listView.getRefreshableView().setDividerHeight(0);

		// Proxy for the header (start) loading layout only. It is final because
		// onPullDownToRefresh rewrites its last-updated label after each successful reload.
		final com.handmark.pulltorefresh.library.ILoadingLayout startLabels = listView.getLoadingLayoutProxy(
				true, false);
		startLabels.setPullLabel(getString(R.string.pull_down_refresh));
		startLabels.setRefreshingLabel(getString(R.string.loading));
		startLabels.setReleaseLabel(getString(R.string.release_to_refesh));
		startLabels.setLastUpdatedLabel(getString(R.string.last_update_time)+ TimeFormatter.formatTime(System.currentTimeMillis()));

		// Proxy for the footer loading layout shown while pulling up to load more.
		final com.handmark.pulltorefresh.library.ILoadingLayout endLabels = listView
				.getLoadingLayoutProxy(false, true);
		endLabels.setPullLabel(getString(R.string.drop_up_load));
		endLabels.setRefreshingLabel(getString(R.string.loading));
		endLabels.setReleaseLabel(getString(R.string.release_to_loading));

		listView.setOnRefreshListener(new OnRefreshListener2<ListView>() {
			// Page state lives in the listener, so both directions share it. A pull up asks for
			// pageNum + 1, and a pull down asks for page 1. Each successful reply stores the page
			// number it reports. Example: after a reload pageNum is 1, so the next pull up
			// requests page 2.
			private int pageNum = 1;
			private int pageSize = 10;

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				new AsyncTask<Integer, Integer, IdeasFavoriteList>() {
					@Override
					protected IdeasFavoriteList doInBackground(Integer... params) {
						int uid = DataManager
								.Ins().getUserInfo().getUserId();
						return ProtocolManager
								.Ins()
								.getIdeasFavorites(
										uid,
										pageNum + 1, pageSize);
					}

					// Runs on the UI thread. It returns without touching views once the fragment
					// is detached, because listView, the adapter and getActivity() belong to a
					// view that may be gone.
					protected void onPostExecute(IdeasFavoriteList result) {
						super.onPostExecute(result);
						if (!isAdded()) {
							return;
						} else {
							// Ends the footer spinner before either outcome, so a failed request
							// does not leave the list in the loading state.
							listView.onRefreshComplete();
							if (!result.isResult()) {
								Toast.makeText(
										getActivity(),
										result.getMsg(),
										Toast.LENGTH_SHORT).show();
							} else {
								adapter.addItems(result.getItems());
								// A short page means the end was reached. With pageSize 10, a
								// count of 7 switches to PULL_FROM_START and disables pull up,
								// while a count of 10 keeps BOTH so another page can be requested.
								if(result.getCount() < pageSize) {
									listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
								} else {
									listView.setMode(PullToRefreshBase.Mode.BOTH);
								}
								// Stored only on success, so after a failed load the next pull up
								// asks for the same page again.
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
				new AsyncTask<Integer, Integer, IdeasFavoriteList>() {
					@Override
					protected IdeasFavoriteList doInBackground(Integer... params) {
						int uid = DataManager
								.Ins().getUserInfo().getUserId();
						// Always asks for page 1, whatever pageNum holds.
						return ProtocolManager
								.Ins()
								.getIdeasFavorites(
										uid,
										1, pageSize);
					}

					protected void onPostExecute(IdeasFavoriteList result) {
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
								// Cleared only after a successful reply, so a failed reload keeps
								// the rows already shown.
								adapter.clear();
								adapter.addItems(result.getItems());
								if(result.getCount() < pageSize) {
									listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
								} else {
									listView.setMode(PullToRefreshBase.Mode.BOTH);
								}
								// The header timestamp moves only after a successful reload and
								// uses the device clock.
								startLabels.setLastUpdatedLabel(getString(R.string.last_update_time)+ TimeFormatter.formatTime(System.currentTimeMillis()));
								pageNum = result.getPageNum();
								adapter.notifyDataSetChanged();
							}
						}
					}
				}.execute(0);
			}
		});

		// The tasks read the adapter field only when they finish, so it only has to exist before
		// the first refresh runs.
		adapter = new FavoriteAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long id) {
				// Position 0 is the pull-to-refresh header
				IdeasFavoriteInfo items = (IdeasFavoriteInfo) adapter.getItem(pos - 1);
				// Only the topic id is handed to the detail screen. The result for request code
				// 403 goes to the host activity, not to this fragment.
				Intent intent = new Intent(getActivity(),
						IdeasDetailActivity.class);
				intent.putExtra("tid", items.getTopicId());
				IdeasDetailActivity.currentIdeas=null;
				getActivity().startActivityForResult(intent, 403);
			}
		});
	}
	/**
	 * After 400 ms, setRefreshing shows the header and runs onPullDownToRefresh, which loads page
	 * 1. Nothing is scheduled before onCreateView has built listView.
	 */
	public void scheduleInitialRefresh() {
		if(listView!=null){
			listView.postDelayed(new Runnable() {
				@Override
				public void run() {
					listView.setRefreshing();
				}
			}, 400);
		}
	}
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// setupList runs only on first creation; later calls reuse the same view, adapter and
		// loaded data.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.message_page, null);
			setupList(inflater, rootView);
		}

		// The cached view may still be attached to the container from an earlier onCreateView. It
		// is detached first because a view that already has a parent cannot be added to another.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}

		return rootView;
	}

	/**
	 * Set on the first onResume, so the automatic refresh is scheduled only once per fragment
	 * instance; after that, loading depends on the user pulling.
	 */
	private boolean initialRefreshDone = false;
	@Override
	public void onResume() {
		super.onResume();

		// Ends a refresh still showing on resume, such as one whose task finished while the
		// fragment was detached and so never called onRefreshComplete.
		if (listView.isRefreshing()) {
			listView.onRefreshComplete();
		}
		
		if(!initialRefreshDone){
			scheduleInitialRefresh();
			initialRefreshDone = true;
		}
	}
	/**
	 * Holds the loaded favorites in arrival order. Each read or write of the list synchronizes on
	 * the list object.
	 */
	private class FavoriteAdapter extends BaseAdapter {

		protected List<IdeasFavoriteInfo> items = new ArrayList<IdeasFavoriteInfo>();

		/**
		 * Null or empty arrays are ignored, so an empty page leaves the list unchanged. Items are
		 * appended with no duplicate check.
		 */
		public void addItems(IdeasFavoriteInfo[] items) {
			if (items == null || items.length <= 0) {
				return;
			}

			synchronized (this.items) {
				for (IdeasFavoriteInfo item : items) {
					this.items.add(item);
				}
			}
		}

		public void clear() {
			synchronized (this.items) {
				items.clear();
			}
		}

		@Override
		public int getCount() {
			synchronized (this.items) {
				return items.size();
			}
		}

		/**
		 * Returns null for any position outside the list, such as -1 or size().
		 */
		public Object getItem(int arg0) {
			synchronized (this.items) {
				if (arg0 < 0 || arg0 >= items.size()) {
					return null;
				}

				return items.get(arg0);
			}
		}

		/**
		 * Uses the topic id as the row id, or -1 for an out-of-range position.
		 */
		@Override
		public long getItemId(int arg0) {
			synchronized (this.items) {
				if (arg0 < 0 || arg0 >= items.size()) {
					return -1;
				}
				return items.get(arg0).getTopicId();
			}
		}

		@Override
		public View getView(int arg0, View arg1, ViewGroup arg2) {
			// Recycled rows are reused as they are, so every field below is rewritten on each
			// call.
			if (arg1 == null) {
				arg1 = LayoutInflater.from(getActivity()).inflate(
						R.layout.ideas_item, null);
			}

			// Any exception while binding is caught, and the row is returned with whatever fields
			// were set before it.
			try {
				IdeasFavoriteInfo item = (IdeasFavoriteInfo) getItem(arg0);
				CacheableImageView picImage = (CacheableImageView) arg1
						.findViewById(R.id.ideas_cover);
				picImage.loadUrl(getActivity(),
				item.getHtmlHeadImg(), R.drawable.image_defaul);
				
				int type=item.getType();
				LinearLayout tagBox=(LinearLayout)arg1.findViewById(R.id.tag_box);
				ImageView tagImage=(ImageView) arg1.findViewById(R.id.tag_image);
				TextView tagName=(TextView) arg1.findViewById(R.id.tag_name);
				// Types 0 to 3 each show the tag box with their own icon and label. Any other type
				// hides the box, which also clears a tag left from a recycled row.
				if (type == 0) {
					tagImage.setImageResource(R.drawable.ideas_moc);
					tagName.setText("MOC作品");
					tagBox.setVisibility(View.VISIBLE);
				} else if (type == 1) {
					tagImage.setImageResource(R.drawable.ideas_img);
					tagName.setText("MOC图纸");
					tagBox.setVisibility(View.VISIBLE);
				}else if(type==2){
					tagImage.setImageResource(R.drawable.ideas_mini);
					tagName.setText("官方图纸(Mini)");
					tagBox.setVisibility(View.VISIBLE);
				}else if(type==3){
					tagImage.setImageResource(R.drawable.ideas_wz);
					tagName.setText("官方图纸(微砖)");
					tagBox.setVisibility(View.VISIBLE);
				}
				else {
					tagBox.setVisibility(View.GONE);
				}
				TextView topicTitle = (TextView) arg1
						.findViewById(R.id.topic_title);
				topicTitle.setText(item.getTitle());

				CacheableCircleImageView headImageView = (CacheableCircleImageView) arg1
						.findViewById(R.id.head_icon);
				headImageView.loadUrl(getActivity(), item.getUserFaceUrl(), R.drawable.me_icon);

				TextView userName = (TextView) arg1
						.findViewById(R.id.user_name);
				userName.setText(item.getUserName());

				TextView postTime = (TextView) arg1
						.findViewById(R.id.post_time_tv);
				postTime.setText(item.getDateTime());

				TextView goodNum = (TextView) arg1
						.findViewById(R.id.ideas_goods);
				goodNum.setText(String.valueOf(item.getPraiseNum()));

				TextView commentNum = (TextView) arg1
						.findViewById(R.id.comment_count_tv);
				commentNum.setText(String.valueOf(item.getCommentsNum()));
			} catch (Exception ep) {

			}
			return arg1;
		}
	}
}
