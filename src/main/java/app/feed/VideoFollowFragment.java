/*
 * Shows a paged feed of short videos from followed users in a staggered grid, with a
 * pull-to-refresh scroll view shown in its place while the feed is empty. On the first resume, and
 * again whenever the logged-in user id changes, a delayed refresh starts the scroll view's page-1
 * load; the grid takes over once that load yields any videos. The grid's pull-down reloads page 1
 * and its pull-up appends the page after pageNum; all three loads write pageNum and decide whether
 * pull-up stays enabled. Tapping a video opens the play activity with request code 1002, and a
 * result for that code updates comment and praise counts in the adapter in place.
 */
package app.feed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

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
import com.cyvavo.lozlife.video.VideoPlayActivity;

import java.util.ArrayList;
import java.util.List;

import base.BaseFragment;
import app.circle.adapter.AddedStateChecker;
import util.DensityUtils;
import util.TimeFormatter;

/**
 * The fields survive view recreation because rootView is reused, so the adapter keeps its videos
 * when the fragment returns.
 */
@SuppressLint("ValidFragment")
public class VideoFollowFragment extends BaseFragment implements
		AddedStateChecker {

	/**
	 * Inflated once in onCreateView; every later call returns this same view instead of building a
	 * new one.
	 */
	private View rootView = null;
	private PullToRefreshScrollView scrollRefresh;
	private PullToRefreshWaterfallView waterfallRefresh;
	private VideoAdapter videoAdapter = null;
	/**
	 * Starts at 0 and is compared with the current user id on each resume, so a change of account
	 * clears autoRefreshed and the new user's feed is loaded.
	 */
	private int lastUserId = 0;
	/**
	 * Keeps the automatic refresh to once per user id, not once per resume.
	 */
	private boolean autoRefreshed = false;
	// pageNum is the last page loaded into the adapter. It is shared by the scroll view load and
	// the waterfall pull-up and pull-down loads.
	private int pageNum = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.refreshable_waterfall_view2,
					null);
			initRefreshViews(inflater, rootView);
		}

		// A view returned earlier may still be attached to the previous container, and a view with
		// a parent cannot be added to another one.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null)
			parent.removeView(rootView);

		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		if (lastUserId != DataManager.Ins().getUserInfo().getUserId()) {
			lastUserId = DataManager.Ins().getUserInfo().getUserId();
			autoRefreshed = false;
		}
		if (scrollRefresh != null) {
			if (!autoRefreshed) {
				// After 400 ms the scroll view is put into its refreshing state, which is meant to
				// run its pull-down load of page 1.
				scrollRefresh.postDelayed(new Runnable() {

					@Override
					public void run() {
						scrollRefresh.setRefreshing();
					}
				}, 400);
				// Set when the runnable is posted, not when it runs, so another resume within the
				// 400 ms posts no second refresh.
				autoRefreshed = true;
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 1002 is the request code used when a video is opened from the grid.
		if (requestCode == 1002 && resultCode == Activity.RESULT_OK) {
			int videoId = data.getIntExtra("video_id", 0);
			boolean commentUpdate = false;
			boolean praiseUpdate = false;
			// -1 marks a missing extra, so the comment count changes only when the play screen
			// sent one; has_praise has no such marker, and a missing value counts as not praised.
			int commentCount = data.getIntExtra("comment_count", -1);
			if (commentCount >= 0) {
				commentUpdate = videoAdapter.updateCommentCount(videoId,
						commentCount);
			}

			boolean isPraise = data.getBooleanExtra("has_praise", false);
			praiseUpdate = videoAdapter.updatePraise(videoId, isPraise);

			// Each update method returns true only when a stored value changed, so the grid
			// redraws only when needed.
			if (commentUpdate || praiseUpdate) {
				videoAdapter.notifyDataSetChanged();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void initRefreshViews(LayoutInflater inflater, View v) {

		// The scroll view starts visible and the grid starts hidden; the scroll view serves both
		// as the empty state and as the first loader.
		scrollRefresh = (PullToRefreshScrollView) v
				.findViewById(R.id.scroll_view);
		scrollRefresh.setVisibility(View.VISIBLE);
		ILoadingLayout scrollHeaderLoadingLayout = scrollRefresh.getLoadingLayoutProxy(
				true, false);
		scrollHeaderLoadingLayout
				.setPullLabel(getString(R.string.pull_down_refresh));
		scrollHeaderLoadingLayout.setRefreshingLabel(getString(R.string.loading));
		scrollHeaderLoadingLayout
				.setReleaseLabel(getString(R.string.release_to_refesh));
		scrollHeaderLoadingLayout.setLastUpdatedLabel(getString(R.string.last_update_time)
				+ TimeFormatter.formatTime(System.currentTimeMillis()));
		// Only pull-down does anything here; more pages are loaded from the grid.
		scrollRefresh.setOnRefreshListener(new OnRefreshListener2<ScrollView>() {
			private int pageSize = 10;

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {

			}

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ScrollView> refreshView) {
				AsyncTask<Integer, Integer, VideoList> loadTask = new AsyncTask<Integer, Integer, VideoList>() {
					@Override
					protected VideoList doInBackground(
							Integer... params) {
						// Always asks for page 1 with pageSize items; the other leading argument
						// is 1 in every request in this class.
						VideoList list = ProtocolManager
								.Ins()
								.getFollowShortVideoList(
										DataManager.Ins().getUserInfo().getUserId(),
										DataManager.Ins().getUserInfo().getUserToken(),
										1, 1, pageSize);
						return list;
					}

					@Override
					protected void onPostExecute(VideoList list) {
						super.onPostExecute(list);
						// The spinner is stopped before the isAdded check, so it also stops when
						// the result is thrown away after the fragment is detached.
						scrollRefresh
								.onRefreshComplete();
						if (!VideoFollowFragment.this.isAdded())
							return;
						if (list.isResult()) {
							videoAdapter.clearVideos();
							videoAdapter.addVideos(list.getVideos());
							pageNum = list.getPageNum();
							// A short page such as 7 of 10 counts as the last page, and
							// PULL_FROM_START turns pull-up off; a full page of 10 turns it on
							// with BOTH.
							if (list.getCount() < pageSize) {
								waterfallRefresh
										.setMode(Mode.PULL_FROM_START);
							} else {
								waterfallRefresh.setMode(Mode.BOTH);
							}
							// This uses the adapter count after filtering, so a page whose videos
							// all lack thumbnails leaves the scroll view in place.
							if (videoAdapter.getCount() > 0) {
								waterfallRefresh
										.setVisibility(View.VISIBLE);
								scrollRefresh.setVisibility(View.GONE);
								videoAdapter.notifyDataSetChanged();
							} else {
								waterfallRefresh.setVisibility(View.GONE);
								scrollRefresh.setVisibility(View.VISIBLE);
							}
						} else {
							Toast.makeText(getActivity(), list.getMsg(),
									Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					protected void onPreExecute() {
						super.onPreExecute();
					}
				};
				loadTask.execute(0);
			}

		});

		// PullToRefreshWaterfallView
		waterfallRefresh = (PullToRefreshWaterfallView) v
				.findViewById(R.id.waterfallView);
		// Stays hidden until a scroll view load produces at least one video.
		waterfallRefresh.setVisibility(View.GONE);
		ILoadingLayout headerLoadingLayout = waterfallRefresh.getLoadingLayoutProxy(
				true, false);
		headerLoadingLayout.setPullLabel(getString(R.string.pull_down_refresh));
		headerLoadingLayout.setRefreshingLabel(getString(R.string.loading));
		headerLoadingLayout.setReleaseLabel(getString(R.string.release_to_refesh));
		headerLoadingLayout.setLastUpdatedLabel(getString(R.string.last_update_time)
				+ TimeFormatter.formatTime(System.currentTimeMillis()));

		// The footer labels appear during pull-up, which only works while the mode is BOTH.
		ILoadingLayout footerLoadingLayout = waterfallRefresh.getLoadingLayoutProxy(
				false, true);
		footerLoadingLayout.setPullLabel(getString(R.string.drop_up_load));
		footerLoadingLayout.setRefreshingLabel(getString(R.string.loading));
		footerLoadingLayout.setReleaseLabel(getString(R.string.release_to_loading));

		// Built here, before any listener can run, because every load and onActivityResult use
		// this one instance.
		videoAdapter = new VideoAdapter();
		waterfallRefresh
				.setOnRefreshListener(new OnRefreshListener2<StaggeredGridView>() {

					private int pageSize = 10;

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<StaggeredGridView> refreshView) {

						AsyncTask<Integer, Integer, VideoList> loadTask = new AsyncTask<Integer, Integer, VideoList>() {
							@Override
							protected VideoList doInBackground(
									Integer... params) {
								VideoList list = ProtocolManager
										.Ins()
										.getFollowShortVideoList(
												DataManager.Ins().getUserInfo().getUserId(),
												DataManager.Ins().getUserInfo().getUserToken(),
												1, pageNum + 1, pageSize);
								return list;
							}

							@Override
							protected void onPostExecute(VideoList list) {
								super.onPostExecute(list);
								waterfallRefresh
										.onRefreshComplete();
								if (!VideoFollowFragment.this.isAdded())
									return;
								if (list.isResult()) {
									// Appends to the current list; nothing removes videos that
									// were already loaded.
									videoAdapter.addVideos(list.getVideos());
									if (list.getCount() < pageSize) {
										waterfallRefresh
												.setMode(Mode.PULL_FROM_START);
									} else {
										waterfallRefresh.setMode(Mode.BOTH);
									}
									headerLoadingLayout
											.setLastUpdatedLabel(getString(R.string.last_update_time)
													+ TimeFormatter
															.formatTime(System.currentTimeMillis()));
									// pageNum changes only on success, so a failed pull-up asks
									// for the same page again next time.
									pageNum = list.getPageNum();
									videoAdapter.notifyDataSetChanged();
								} else {
									Toast.makeText(getActivity(), list.getMsg(),
											Toast.LENGTH_SHORT).show();
								}
							}

							@Override
							protected void onPreExecute() {
								super.onPreExecute();
							}
						};
						loadTask.execute(0);
					}

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<StaggeredGridView> refreshView) {
						// Update the LastUpdatedLabel
						AsyncTask<Integer, Integer, VideoList> loadTask = new AsyncTask<Integer, Integer, VideoList>() {
							@Override
							protected VideoList doInBackground(
									Integer... params) {
								VideoList list = ProtocolManager
										.Ins()
										.getFollowShortVideoList(
												DataManager.Ins().getUserInfo().getUserId(),
												DataManager.Ins().getUserInfo().getUserToken(),
												1, 1, pageSize);
								return list;
							}

							@Override
							protected void onPostExecute(VideoList list) {
								super.onPostExecute(list);
								waterfallRefresh
										.onRefreshComplete();
								if (!VideoFollowFragment.this.isAdded())
									return;
								if (list.isResult()) {
									// Clears the list first, so a reload replaces the videos
									// instead of adding to them.
									videoAdapter.clearVideos();
									videoAdapter.addVideos(list.getVideos());
									if (list.getCount() < pageSize) {
										waterfallRefresh
												.setMode(Mode.PULL_FROM_START);
									} else {
										waterfallRefresh.setMode(Mode.BOTH);
									}
									headerLoadingLayout
											.setLastUpdatedLabel(getString(R.string.last_update_time)
													+ TimeFormatter
															.formatTime(System.currentTimeMillis()));
									pageNum = list.getPageNum();
									videoAdapter.notifyDataSetChanged();

									// If a reload comes back empty, the scroll view returns as the
									// empty state; with videos the grid is already the visible
									// view.
									if (videoAdapter.getCount() <= 0) {
										waterfallRefresh.setVisibility(View.GONE);
										scrollRefresh.setVisibility(View.VISIBLE);
									}
								} else {
									Toast.makeText(getActivity(), list.getMsg(),
											Toast.LENGTH_SHORT).show();
								}
							}

							@Override
							protected void onPreExecute() {
								super.onPreExecute();
							}
						};
						loadTask.execute(0);

					}
				});

		waterfallRefresh.getRefreshableView().setOnItemClickListener(
				new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
											int position, long id) {
						// The grid position indexes the adapter's list directly; getItem returns
						// null for positions outside it.
						VideoInfo info = (VideoInfo) videoAdapter
								.getItem(position);

						Intent intent = new Intent(getActivity(),
								VideoPlayActivity.class);
						intent.putExtra("video_info", info);
						// Uses the same request code 1002 that onActivityResult checks.
						getActivity().startActivityForResult(intent, 1002);
					}
				});

		waterfallRefresh.setAdapter(videoAdapter);
	}

	/**
	 * Every read or change of videos locks on the list itself.
	 */
	private class VideoAdapter extends BaseAdapter {
		protected List<VideoInfo> videos = new ArrayList<VideoInfo>();

		public void addVideos(VideoInfo[] videosArray) {
			// A null or empty array adds nothing; videos with a null or blank thumbnail URL are
			// dropped, so the adapter may hold fewer items than the server sent.
			if (videosArray == null || videosArray.length <= 0) {
				return;
			}
			synchronized (videos) {
				for (VideoInfo video : videosArray) {
					if (video.getThumbURL() != null
							&& video.getThumbURL().trim().length() > 0) {
						videos.add(video);
					}
				}
			}
		}

		public void clearVideos() {
			synchronized (videos) {
				videos.clear();
			}
		}

		/**
		 * Only the first video with a matching id is checked; e.g. a stored 5 with a new 7 returns
		 * true, and a stored 7 with a new 7 returns false.
		 */
		public boolean updateCommentCount(int videoId, int commentCount) {
			synchronized (videos) {
				for (VideoInfo video : videos) {
					if (video.getVideoId() == videoId) {
						// 找到了
						if (video.getCommentNum() != commentCount) {
							video.setCommentNum(commentCount);
							return true;
						} else {
							return false;
						}
					}
				}
			}
			return false;
		}

		/**
		 * Changing the praise flag moves the count by one; e.g. not praised with count 3 becomes
		 * praised with 4, and removing a praise at count 0 leaves 0.
		 */
		public boolean updatePraise(int videoId, boolean isPraise) {
			synchronized (videos) {
				for (VideoInfo video : videos) {
					if (video.getVideoId() == videoId) {
						// 找到了
						if (video.isPraise() != isPraise) {
							if (isPraise) {
								video.setPraiseNum(video.getPraiseNum() + 1);
							} else {
								if (video.getPraiseNum() > 0) {
									video.setPraiseNum(video.getPraiseNum() - 1);
								}
							}
							video.setPraise(isPraise);
							return true;
						} else {
							return false;
						}
					}
				}
			}
			return false;
		}

		@Override
		public int getCount() {
			synchronized (videos) {
				return videos.size();
			}
		}

		@Override
		public Object getItem(int position) {
			synchronized (videos) {
				if (position >= 0 && position < videos.size()) {
					return videos.get(position);
				}
				return null;
			}
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			VideoInfo videoInfo = (VideoInfo) getItem(position);
			CacheableRoundImageView cacheableImageView = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.video_item, parent, false);
			}
			// Scale the item to the column width, capped at twice that width
			int width = waterfallRefresh
					.getRefreshableView().getColumnWidth();
			// Height is width divided by the video width, times the video height, times 1.5; with
			// a 300 px column, 640x360 gives 253, while 360x640 gives 800 and is capped to 600.
			int heigth = (int) (((float) width) * 1.0f / videoInfo.getWidth()
					* videoInfo.getHeight() * 1.5f);
			int heithMax = width * 2;
			if (heigth >= heithMax) {
				heigth = heithMax;
			}
			// Set on every call because a recycled view still has the previous item's size.
			convertView.setLayoutParams(new AbsListView.LayoutParams(width,
					heigth));

			cacheableImageView = (CacheableRoundImageView) convertView
					.findViewById(R.id.video_image);
			// Rounds the thumbnail corners by 4 dp converted to pixels.
			cacheableImageView.setCornerRadius(DensityUtils.dpToPx(getActivity(), 4.0f));
			// image_fail is shown when the thumbnail cannot be loaded, and me_icon takes that role
			// for the user face below.
			cacheableImageView.loadUrl(getActivity(),
					videoInfo.getThumbURL(), R.drawable.image_fail);

			TextView video_title = (TextView) convertView
					.findViewById(R.id.video_title);
			video_title.setText(videoInfo.getVideoTitle());

			CacheableCircleImageView face_image = (CacheableCircleImageView) convertView.findViewById(R.id.head_icon);
			face_image.loadUrl(getActivity(), videoInfo.getUserFaceUrl(), R.drawable.me_icon);
			TextView user_name = (TextView) convertView.findViewById(R.id.user_name);
			user_name.setText(videoInfo.getUserName());

			ImageView praise_image = (ImageView) convertView.findViewById(R.id.praise_image);
			// The icon follows the praise flag, which updatePraise can change after the play
			// screen returns.
			if (videoInfo.isPraise()) {
				praise_image.setImageResource(R.drawable.praise_icon_check);
			} else {
				praise_image.setImageResource(R.drawable.praise_icon);
			}

			TextView praise_count = (TextView) convertView.findViewById(R.id.praise_count_tv);
			praise_count.setText(String.valueOf(videoInfo.getPraiseNum()));

			TextView comment_count = (TextView) convertView.findViewById(R.id.comment_count_tv);
			comment_count.setText(String.valueOf(videoInfo.getCommentNum()));

			return convertView;
		}
	}
}
