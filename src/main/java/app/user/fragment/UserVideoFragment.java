/*
 * Shows one user's short videos in a pull-to-refresh staggered grid, with a pull-to-refresh scroll
 * view standing in while the list is empty. The first onResume starts the placeholder's refresh,
 * whose handler fetches page 1 and swaps to the grid once the adapter holds any video. The grid's
 * handlers then reload page 1 or append the next page, keeping the page number the server reports.
 * A page shorter than the page size turns further loading off. Taps open the player, whose result
 * updates comment and praise counts in the adapter; long presses lead to a report dialog;
 * scrolling near the top is passed to ScrollCallback.
 */
package app.user.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.LayoutParams;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.handmark.pulltorefresh.library.PullToRefreshWaterfallView;
import com.etsy.android.grid.StaggeredGridView;
import com.cyvavo.cacheablelibrary.widgets.CacheableCircleImageView;
import com.cyvavo.cacheablelibrary.widgets.CacheableRoundImageView;
import com.cyvavo.lozlife.R;
import com.cyvavo.lozlife.mode.DataManager;
import com.cyvavo.lozlife.mode.VideoInfo;
import com.cyvavo.lozlife.mode.VideoList;
import com.cyvavo.lozlife.protocol.ProtocolManager;
import com.cyvavo.lozlife.protocol.ReportTopic;
import com.cyvavo.lozlife.video.VideoPlayActivity;

import java.util.ArrayList;
import java.util.List;

import app.circle.adapter.AddedStateChecker;

import dialog.ReportDialog;

import util.DensityUtils;
import util.TimeFormatter;

/**
 * Everything passed to the constructor exists only for instances built in code; the no-argument
 * one only lets the system re-create it, and UserPageActivity then removes that instance.
 */
@SuppressLint("ValidFragment")
public class UserVideoFragment extends Fragment {

	/**
	 * Kept across onCreateView calls, so initViews and the adapter are built only once per
	 * instance and keep their contents when the view is re-created.
	 */
	private View rootView = null;
	private PullToRefreshScrollView scrollView;

	private PullToRefreshWaterfallView waterfallView;

	/**
	 * Set only by the four-argument constructor, as are userId and scrollCallback; an instance
	 * made with the no-argument constructor keeps null, 0 and null.
	 */
	private Activity activity = null;

	private int userId = 0;

	private VideoAdapter adapter = null;

	/**
	 * Turns true on the first onResume, so the automatic first load runs once; later resumes may
	 * instead reset the grid's scroll.
	 */
	private boolean loaded = false;

	/**
	 * Used without a null check by the scroll listener and onResume, so it must be supplied before
	 * those run.
	 */
	private ScrollCallback scrollCallback;

	public UserVideoFragment() {
	}

	public UserVideoFragment(Activity activity,
			AddedStateChecker addedStateChecker, int userId,
			ScrollCallback scrollCallback) {
		super();
		this.activity = activity;
		this.userId = userId;
		this.scrollCallback = scrollCallback;
	}

	/**
	 * The scroll view's listener uses waterfallView and adapter, which are only assigned further
	 * down; that works because the listener runs later, after this method has finished.
	 */
	private void initViews(final LayoutInflater inflater, View root) {

		scrollView = (PullToRefreshScrollView) root
				.findViewById(R.id.scroll_view);
		scrollView.setVisibility(View.VISIBLE);

		// The flags (true, false) pick the header (pull-down) layout only; the footer is set up
		// for the grid alone.
		ILoadingLayout scrollHeaderLayout = scrollView.getLoadingLayoutProxy(true, false);
		{
			scrollHeaderLayout.setPullLabel(getString(R.string.pull_down_refresh));
			scrollHeaderLayout.setRefreshingLabel(getString(R.string.loading));
			scrollHeaderLayout
					.setReleaseLabel(getString(R.string.release_to_refesh));
			scrollHeaderLayout
					.setLastUpdatedLabel(getString(R.string.last_update_time)
							+ TimeFormatter.formatTime(System.currentTimeMillis()));
		}

		scrollView
				.setOnRefreshListener(new OnRefreshListener2<ScrollView>() {
					// With 10 per page, a reply with fewer items is taken as the last page.
					private int pageSize = 10;

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {

					}

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {

						// The request runs on a worker thread in doInBackground; onPostExecute
						// then updates views on the main thread.
						new AsyncTask<Integer, Integer, VideoList>() {
							@Override
							protected VideoList doInBackground(
									Integer... params) {
								return ProtocolManager.Ins()
										.GetUserShortVideoList(
												userId,
												DataManager.Ins()
														.getUserInfo()
														.getUserToken(), 1, 1,
												pageSize);
							}

							@Override
							protected void onPostExecute(VideoList result) {
								super.onPostExecute(result);

								// The fragment may have been detached while the request ran;
								// getString and the views need it attached.
								if (!isAdded())
									return;

								// Stopped before the result is checked, so the spinner ends on
								// failure as well as on success.
								scrollView.onRefreshComplete();

								if (!result.isResult()) {
									Toast.makeText(activity,
											result.getMsg(),
											Toast.LENGTH_SHORT).show();
								} else {
									adapter.clearVideos();
									adapter.addVideos(result.getVideos());

									// A short first page means there is nothing more to load
									if (result.getCount() < pageSize) {
										waterfallView
												.setMode(Mode.DISABLED);
										scrollView
												.setMode(Mode.DISABLED);
									} else {
										waterfallView
												.setMode(Mode.PULL_FROM_END);
									}

									// If every video was filtered out or none came back, the
									// placeholder stays visible.
									if (adapter.getCount() > 0) {
										waterfallView
												.setVisibility(View.VISIBLE);
										scrollView
												.setVisibility(View.GONE);

										adapter.notifyDataSetChanged();
									} else {
										waterfallView
												.setVisibility(View.GONE);
										scrollView
												.setVisibility(View.VISIBLE);
									}
								}
							}

							@Override
							protected void onPreExecute() {
								super.onPreExecute();
							}

						}.execute(0);
					}
				});

		// Hidden until the placeholder's first load yields at least one video.
		waterfallView = (PullToRefreshWaterfallView) root
				.findViewById(R.id.waterfallView);
		waterfallView.setVisibility(View.GONE);

		ILoadingLayout headerLayout = waterfallView.getLoadingLayoutProxy(true,
				false);
		{
			headerLayout.setPullLabel(getString(R.string.pull_down_refresh));
			headerLayout.setRefreshingLabel(getString(R.string.loading));
			headerLayout
					.setReleaseLabel(getString(R.string.release_to_refesh));
			headerLayout
					.setLastUpdatedLabel(getString(R.string.last_update_time)
							+ TimeFormatter.formatTime(System.currentTimeMillis()));
		}

		// (false, true) selects the footer shown when pulling up for more.
		ILoadingLayout loadingLayout = waterfallView.getLoadingLayoutProxy(false,
				true);
		{
			loadingLayout.setPullLabel(getString(R.string.drop_up_load));
			loadingLayout.setRefreshingLabel(getString(R.string.loading));
			loadingLayout
					.setReleaseLabel(getString(R.string.release_to_loading));
		}

		// Created before the listeners below, which share this one instance with getView.
		adapter = new VideoAdapter();

		waterfallView
				.setOnRefreshListener(new OnRefreshListener2<StaggeredGridView>() {

					// Last page number the server reported; only this listener's two handlers
					// overwrite it. After page 1 a pull-up asks for page 2; if the reply says 2,
					// the next asks for 3.
					private int pageNum = 1;
					private int pageSize = 10;

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<StaggeredGridView> refreshView) {
						// Pull-up appends the next page to what the adapter already holds.
						new AsyncTask<Integer, Integer, VideoList>() {
							@Override
							protected VideoList doInBackground(
									Integer... params) {
								return ProtocolManager.Ins()
										.GetUserShortVideoList(
												userId,
												DataManager.Ins()
														.getUserInfo()
														.getUserToken(),
												1, pageNum + 1, pageSize);
							}

							@Override
							protected void onPostExecute(VideoList result) {
								super.onPostExecute(result);

								if (!isAdded())
									return;

								waterfallView.onRefreshComplete();

								if (!result.isResult()) {
									Toast.makeText(activity,
											result.getMsg(),
											Toast.LENGTH_SHORT).show();
								} else {
									// Not cleared first, unlike the pull-down handlers.
									adapter.addVideos(result.getVideos());

									if (result.getCount() < pageSize) {
										waterfallView
												.setMode(Mode.DISABLED);
									} else {
										waterfallView
												.setMode(Mode.PULL_FROM_END);
									}

									headerLayout
											.setLastUpdatedLabel(getString(R.string.last_update_time)
													+ TimeFormatter
															.formatTime(System
																	.currentTimeMillis()));

									// Taken from the reply instead of being incremented locally,
									// so the server decides the position.
									pageNum = result.getPageNum();

									adapter.notifyDataSetChanged();
								}
							}

							@Override
							protected void onPreExecute() {
								super.onPreExecute();
							}

						}.execute(0);
					}

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<StaggeredGridView> refreshView) {
						// Pull-down reloads from page 1 with the same page size and replaces the
						// list.
						new AsyncTask<Integer, Integer, VideoList>() {
							@Override
							protected VideoList doInBackground(
									Integer... params) {
								return ProtocolManager.Ins()
										.GetUserShortVideoList(
												userId,
												DataManager.Ins()
														.getUserInfo()
														.getUserToken(),
												1, 1, pageSize);
							}

							@Override
							protected void onPostExecute(VideoList result) {
								super.onPostExecute(result);

								if (!isAdded())
									return;

								waterfallView.onRefreshComplete();

								if (!result.isResult()) {
									Toast.makeText(activity,
											result.getMsg(),
											Toast.LENGTH_SHORT).show();
								} else {
									// Clearing before adding keeps a reload from duplicating
									// earlier items.
									adapter.clearVideos();
									adapter.addVideos(result.getVideos());

									if (result.getCount() < pageSize) {
										waterfallView
												.setMode(Mode.DISABLED);
									} else {
										waterfallView
												.setMode(Mode.PULL_FROM_END);
									}

									headerLayout
											.setLastUpdatedLabel(getString(R.string.last_update_time)
													+ TimeFormatter
															.formatTime(System
																	.currentTimeMillis()));

									pageNum = result.getPageNum();

									adapter.notifyDataSetChanged();
								}
							}

							@Override
							protected void onPreExecute() {
								super.onPreExecute();
							}

						}.execute(0);
					}
				});

		waterfallView.getRefreshableView().setOnScrollListener(
				new OnScrollListener() {
					// 8dp converted to pixels once, when the listener is built; this needs
					// activity to be non-null.
					private int threshold = (int) DensityUtils.dpToPx(
							activity, 8.0f);

					@Override
					public void onScroll(AbsListView arg0, int firstVisibleItem,
							int visibleItemCount, int totalItemCount) {
						// Only checked while position 0 is the first visible item; otherwise
						// onScroll sends no callback.
						if (firstVisibleItem == 0) {
							View view = waterfallView.getRefreshableView()
									.getChildAt(firstVisibleItem);

							// Counts as top-visible only when the first child sits at least
							// threshold pixels below the grid's top; an empty grid (null child)
							// counts as hidden.
							if (view != null && view.getTop() >= threshold) {
								scrollCallback.onTopVisible(arg0, "UserVideoFragment");
							} else {
								scrollCallback.onTopHidden(arg0, "UserVideoFragment");
							}
						}
					}

					@Override
					public void onScrollStateChanged(AbsListView arg0,
							int stateChanged) {
						// Repeats the check once scrolling stops, with a different tag so the
						// receiver can tell the two sources apart.
						if (stateChanged == OnScrollListener.SCROLL_STATE_IDLE) {
							int firstVisibleItem = waterfallView
									.getRefreshableView()
									.getFirstVisiblePosition();

							if (firstVisibleItem == 0) {
								View view = waterfallView.getRefreshableView()
										.getChildAt(firstVisibleItem);

								if (view != null && view.getTop() >= threshold) {
									scrollCallback.onTopVisible(arg0,
											"UserVideoFragment: SCROLL_STATE_IDLE");
								} else {
									scrollCallback.onTopHidden(arg0,
											"UserVideoFragment: SCROLL_STATE_IDLE");
								}
							}
						}
					}
				});

		waterfallView.getRefreshableView().setOnItemClickListener(
				new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Launched from the hosting activity with code 1002, so the result reaches
						// the activity first; onActivityResult below sees it only if it is passed
						// on to the fragment.
						VideoInfo info = (VideoInfo) adapter.getItem(position);
						Intent intent = new Intent(getActivity(),
								VideoPlayActivity.class);
						intent.putExtra("video_info", info);
						getActivity().startActivityForResult(intent, 1002);
					}
				});

		waterfallView
				.getRefreshableView()
				.setOnItemLongClickListener(new OnItemLongClickListener() {

					@Override
					public boolean onItemLongClick(AdapterView<?> parent,
							View view, int position, long id) {
						final VideoInfo video = (VideoInfo) adapter
								.getItem(position);
						// This popup only offers a report action; choosing it opens the second
						// dialog in reportVideo.
						com.cyvavo.vpimagecropper.ReportDialog popup = new com.cyvavo.vpimagecropper.ReportDialog(
								activity);
						popup.setListener(new com.cyvavo.vpimagecropper.ReportDialog.ReportListener() {

							@Override
							public void onReportClick(View view) {
								reportVideo(video);
							}
						});

						popup.show();

						// Returning true consumes the long press, so a click does not also open
						// the player.
						return true;
					}
				});

		waterfallView.setAdapter(adapter);

	}

	/**
	 * Sends the chosen reason with the signed-in user's id and token and the video's id. It uses
	 * the thread-pool executor, so it does not queue behind other AsyncTasks on the serial
	 * default.
	 */
	protected void reportVideo(final VideoInfo video) {
		ReportDialog dialog = new ReportDialog(
				activity);
		dialog.setTitleText(getString(R.string.report_title))
				.setMessageText(getString(R.string.report_tip))
				.setListener(new ReportDialog.ReportListener() {
					@Override
					public void onReportSelected(String content) {
						new AsyncTask<Integer, Integer, ReportTopic>() {
							@Override
							protected ReportTopic doInBackground(Integer... params) {
								return ProtocolManager
										.Ins()
										.getReportVideo(
												DataManager.Ins()
														.getUserInfo()
														.getUserId(),
												DataManager.Ins()
														.getUserInfo()
														.getUserToken(),
												video.getVideoId(), 0, 4,
												content);
							}

							@Override
							protected void onPostExecute(ReportTopic result) {
								super.onPostExecute(result);

								if (!isAdded())
									return;

								// Each dialog is shown in the normal type with an empty title,
								// then switched to the error or success type with the message
								// after it is showing.
								if (!result.isResult()) {
									SweetAlertDialog pd = new SweetAlertDialog(
											activity,
											SweetAlertDialog.NORMAL_TYPE);
									pd.setTitleText("");
									pd.setCanceledOnTouchOutside(false);
									pd.show();
									pd.setTitleText(null).setContentText(
											result.getMsg()).changeAlertType(
											SweetAlertDialog.ERROR_TYPE);
								} else {
									SweetAlertDialog pd = new SweetAlertDialog(
											activity,
											SweetAlertDialog.NORMAL_TYPE);
									pd.setTitleText("");
									pd.setCanceledOnTouchOutside(false);
									pd.show();
									pd.setTitleText(null).setContentText(
											getString(R.string.report_send_ok)).changeAlertType(
											SweetAlertDialog.SUCCESS_TYPE);
								}
							}
						}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					}
				}).show();
	}

	@Override
	public void onActivityResult(final int requestCode, int resultCode,
								 final Intent data) {
		// Handles only the player's result for code 1002 with RESULT_OK; any other result is left
		// to the superclass.
		if (requestCode == 1002 && resultCode == Activity.RESULT_OK) {
			{
				// A missing video_id gives 0; a missing comment_count gives -1, which the >= 0
				// check skips.
				int video_id = data.getIntExtra("video_id", 0);
				int comment_count = data.getIntExtra("comment_count", -1);
				boolean changed = false;
				if (comment_count >= 0) {
					changed = adapter.updateCommentCount(video_id, comment_count);
				}
				// A missing has_praise counts as not praised, so a praised video with 5 praises
				// would drop to 4.
				boolean has_praise = data.getBooleanExtra("has_praise", false);
				boolean r = adapter.updatePraise(video_id, has_praise);
				// The grid is redrawn only when either update actually changed an item.
				if (changed || r) {
					adapter.notifyDataSetChanged();
				}
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated once with no parent. The cached view is removed from any earlier parent below,
		// because a view with a parent cannot be added to another container.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.refreshable_waterfall_view2,
					null);
			initViews(inflater, rootView);
		}

		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null)
			parent.removeView(rootView);

		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();

		// Waits 400 ms, then shows the placeholder as refreshing to start the first load through
		// its pull-down handler.
		if (!loaded) {
			if (scrollView != null)
				scrollView.postDelayed(new Runnable() {

					@Override
					public void run() {
						scrollView.setRefreshing();
					}
				}, 400);

			// Set at once, so the automatic load is not started again on a later resume, whatever
			// its outcome.
			loaded = true;
		} else {
			// On later resumes the callback decides whether the grid jumps back to its first item
			// after a 20 ms post.
			if (waterfallView != null && scrollCallback.shouldRestoreScroll()) {
				waterfallView.postDelayed(new Runnable() {
					@Override
					public void run() {
						waterfallView.getRefreshableView().setSelection(0);
					}
				}, 20);
			}
		}
	}

	/**
	 * Every access to items synchronizes on the list itself.
	 */
	private class VideoAdapter extends BaseAdapter {

		/**
		 * Holds only videos with a non-blank thumbnail URL, in the order received.
		 */
		protected List<VideoInfo> items = new ArrayList<VideoInfo>();

		/**
		 * A null or empty array is ignored. Entries whose thumbnail URL is null or only whitespace
		 * are skipped, and duplicates are not checked, so the same video can appear twice.
		 */
		public void addVideos(VideoInfo[] infos) {
			if (infos == null || infos.length <= 0)
				return;

			synchronized (items) {
				for (VideoInfo img : infos) {
					if (img.getThumbURL() == null
							|| img.getThumbURL().trim().length() <= 0) {
						continue;
					}

					items.add(img);
				}
			}
		}

		public void clearVideos() {
			synchronized (items) {
				items.clear();
			}
		}

		/**
		 * Changes only the first item with a matching id and reports whether its value differed: 3
		 * to 5 returns true, 5 to 5 returns false, an unknown id returns false.
		 */
		public boolean updateCommentCount(int video_id, int cc) {
			boolean r = false;
			synchronized (items) {
				for (VideoInfo info : items) {
					if (info.getVideoId() == video_id) {
						if (info.getCommentNum() != cc) {
							info.setCommentNum(cc);
							r = true;
						}
						break;
					}
				}
			}
			return r;
		}

		/**
		 * Going to praised adds one; going to unpraised subtracts one but never below zero.
		 * Example: praised with 0 praises and has_praise false sets it unpraised, keeps the count
		 * at 0 and returns true.
		 */
		public boolean updatePraise(int video_id, boolean has_praise) {
			boolean r = false;
			synchronized (items) {
				for (VideoInfo info : items) {
					if (info.getVideoId() == video_id) {
						if (info.isPraise() != has_praise) {
							if (has_praise) {
								info.setPraiseNum(info.getPraiseNum() + 1);
							} else {
								if (info.getPraiseNum() > 0) {
									info.setPraiseNum(info.getPraiseNum() - 1);
								}
							}
							info.setPraise(has_praise);
							r = true;
						}
						break;
					}
				}
			}
			return r;
		}

		@Override
		public int getCount() {
			synchronized (items) {
				return items.size();
			}
		}

		@Override
		public Object getItem(int position) {
			synchronized (items) {
				// Out-of-range positions give null rather than an exception.
				if (position < 0 || position >= items.size())
					return null;

				return items.get(position);
			}
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0, so ids cannot tell rows apart.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			VideoInfo video = (VideoInfo) getItem(position);
			if (convertView == null) {
				convertView = LayoutInflater.from(activity).inflate(
						R.layout.video_item, parent, false);
			}

			int columnWidth = waterfallView.getRefreshableView()
					.getColumnWidth();

			// Starts square; only the height is replaced below.
			LayoutParams layoutParams = new LayoutParams(columnWidth,
					columnWidth);
			// Fit the column width, stretch by 1.5 and cap at twice the width
			float scale = (float) 1.0 * columnWidth / video.getWidth();

			float rate = (float) 1.5;

			int videoHeight = (int) (scale * video.getHeight() * rate);

			int maxHeight = 2 * columnWidth;

			int height = videoHeight >= maxHeight ? maxHeight : videoHeight;

			layoutParams.height = height;
			convertView.setLayoutParams(layoutParams);

			CacheableRoundImageView imageView = (CacheableRoundImageView) convertView
					.findViewById(R.id.video_image);
			// 4dp corner radius, converted to pixels for this screen.
			imageView.setCornerRadius(DensityUtils.dpToPx(getActivity(),
					4.0f));

			imageView.loadUrl(activity, video.getThumbURL(),
					R.drawable.image_fail);

			TextView viewById = (TextView) convertView
					.findViewById(R.id.video_title);
			viewById.setText(video.getVideoTitle());

			CacheableCircleImageView headIcon = (CacheableCircleImageView) convertView
					.findViewById(R.id.head_icon);
			headIcon.loadUrl(getActivity(), video.getUserFaceUrl(),
					R.drawable.me_icon);

			TextView userNameTv = (TextView) convertView
					.findViewById(R.id.user_name);
			userNameTv.setText(video.getUserName());

			ImageView praiseImage = (ImageView) convertView
					.findViewById(R.id.praise_image);
			// Praise state and the counts below reflect any changes onActivityResult made once
			// notifyDataSetChanged redraws the row.
			praiseImage
					.setImageResource(video.isPraise() ? R.drawable.praise_icon_check
							: R.drawable.praise_icon);

			TextView praiseCountTv = (TextView) convertView
					.findViewById(R.id.praise_count_tv);
			praiseCountTv.setText(String.valueOf(video.getPraiseNum()));

			TextView commentCountTv = (TextView) convertView
					.findViewById(R.id.comment_count_tv);
			commentCountTv.setText(String.valueOf(video.getCommentNum()));

			return convertView;
		}
	}
}
