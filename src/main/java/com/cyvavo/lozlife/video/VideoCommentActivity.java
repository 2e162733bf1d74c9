/*
 * Shows a pull-to-refresh list of comments for one video, whose id comes from the intent, and lets
 * the user post, reply to, praise, delete, copy and report comments. Each network call runs in an
 * AsyncTask. Its background step calls ProtocolManager with the current user's id and token, and
 * its post-execute step updates the inner adapter's list and then calls notifyDataSetChanged. The
 * adapter owns the only comment list. The tasks share videoId, and changeCount decides the result
 * code and the has_change extra on exit. The first window focus starts a pull-down refresh, which
 * loads page 1.
 */
package com.cyvavo.lozlife.video;

import android.content.ClipboardManager;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.cyvavo.cacheablelibrary.widgets.CacheableCircleImageView;
import com.cyvavo.circle4friends.widgets.CommentListView;
import com.cyvavo.lozlife.BaseLaunchCheckActivity;
import com.cyvavo.lozlife.R;
import com.cyvavo.lozlife.friends.UserPageActivity;
import com.cyvavo.lozlife.mode.DataManager;
import com.cyvavo.lozlife.mode.TopicCommentInfo;
import com.cyvavo.lozlife.protocol.CommentList;
import com.cyvavo.lozlife.protocol.CommentPraise;
import com.cyvavo.lozlife.protocol.DelTopicComment;
import com.cyvavo.lozlife.protocol.ProtocolManager;
import com.cyvavo.lozlife.protocol.ReportTopic;
import com.cyvavo.lozlife.protocol.TopicComment;

import com.cyvavo.vpimagecropper.CommentDeleteDialog;
import com.cyvavo.vpimagecropper.CopyReportDialog;

import app.comment.CommentDialog;

import dialog.ReportDialog;

import model.CommentItem;
import model.CommentUser;

import listener.CommentSendListener;

import util.TimeFormatter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Hosts the list and tells its caller, through the result code and extra, whether the net number
 * of comments changed while it was open.
 */
public class VideoCommentActivity extends BaseLaunchCheckActivity {
	private PullToRefreshListView pullListView = null;
	private VideoCommentAdapter adapter = null;

	/**
	 * Net change made here: plus one per successful post or reply, minus one per successful
	 * delete. Zero gives RESULT_CANCELED on exit, any other value RESULT_OK; posting once and
	 * deleting once gives 0.
	 */
	int changeCount = 0;
	/**
	 * Read once in onCreate, defaulting to 0 when the extra is absent. It is sent with every list,
	 * delete, post and report request.
	 */
	int videoId = 0;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode,resultCode,data);
		// The detail screen got the same CommentItem object through a static field, so a redraw is
		// enough to show changes made to that object; the list is not reloaded from the server.
		if(requestCode==1003){
			adapter.notifyDataSetChanged();
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_comment);
		
		videoId = getIntent().getIntExtra("video_id", 0);
		
		ImageButton back = (ImageButton) findViewById(R.id.back_bt);
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent it = getIntent();
				// Same exit path as the back key in onKeyDown, so both ways out report the same
				// result.
				setResult(changeCount==0?RESULT_CANCELED:RESULT_OK,it);
				it.putExtra("has_change", changeCount);
				finish();
			}
		});

		Button commentBt = (Button) findViewById(R.id.comment_bt);
		commentBt.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// A null view and item mean a top-level comment: the send then passes 0 as reply
				// user and parent id, and the new item goes to the top of the list.
				adapter.showReplyDialog(null, null,"请输入内容");
			}
		});
		
		pullListView = (PullToRefreshListView) findViewById(R.id.listView);
		
		// Rows are drawn without dividers between them.
		pullListView.getRefreshableView().setDividerHeight(0);

		// The start-only proxy labels the pull-down header; the end-only proxy below labels the
		// pull-up footer.
		final  ILoadingLayout headerLayout = pullListView.getLoadingLayoutProxy(true, false);
		headerLayout.setPullLabel(getString(R.string.pull_down_refresh));
		headerLayout.setRefreshingLabel(getString(R.string.loading));
		headerLayout.setReleaseLabel(getString(R.string.release_to_refesh));
		// Stamped with the current time now, and again after each successful pull-down refresh.
		headerLayout.setLastUpdatedLabel(getString(R.string.last_update_time) + TimeFormatter.format(System.currentTimeMillis()));

		final ILoadingLayout footerLayout = pullListView.getLoadingLayoutProxy(false, true);
		footerLayout.setPullLabel(getString(R.string.drop_up_load));
		footerLayout.setRefreshingLabel(getString(R.string.loading));
		footerLayout.setReleaseLabel(getString(R.string.release_to_loading));

		pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			// Last page number the server reported, shared by both callbacks and starting at 1;
			// each request asks for pageSize (10) rows.
			private int pageNum = 1;
			final int pageSize = 10;

			// loads the page after the current one
			@Override
			public void onPullUpToRefresh(final PullToRefreshBase<ListView> refreshView) {
				new AsyncTask<Integer, Integer, CommentList>() {
					@Override
					protected CommentList doInBackground(Integer... params) {
						// Asks for the page after the last one loaded: after a refresh pageNum is
						// 1, so this fetches page 2.
						return ProtocolManager.Ins().getVideoCommentList(DataManager.Ins().getUserInfo().getUserId(),
								DataManager.Ins().getUserInfo().getUserToken(),
								videoId,
								pageNum + 1, pageSize);
					}
					@Override
					protected void onPostExecute(CommentList commentList) {
						super.onPostExecute(commentList);
						// Drops the result when isAdded() reports false, before any view is
						// touched.
						if (!VideoCommentActivity.this.isAdded()) {
							return;
						}
						// Ends the loading state before the result check, so a failed request does
						// not leave the list stuck refreshing.
						pullListView.onRefreshComplete();
						if (!commentList.isResult()) {
							Toast.makeText(VideoCommentActivity.this, commentList.getMsg(), Toast.LENGTH_SHORT).show();
							return;
						}

						// addComments skips ids already present, so rows that shift between pages
						// are not shown twice.
						adapter.addComments(commentList.getComments());
						// A short page is taken as the last one and pull-up is turned off: 7 rows
						// against pageSize 10 gives PULL_FROM_START, while a full 10 keeps BOTH.
						pullListView.setMode(commentList.getCount() < pageSize ? PullToRefreshBase.Mode.PULL_FROM_START : PullToRefreshBase.Mode.BOTH);

						// The page number comes from the server reply, not from a local increment,
						// so a failed request leaves it unchanged.
						pageNum = commentList.getPageNum();

						adapter.notifyDataSetChanged();
					}
				}.execute(0);
			}

			// reloads the list from the first page
			@Override
			public void onPullDownToRefresh(final PullToRefreshBase<ListView> refreshView) {
				new AsyncTask<Integer, Integer, CommentList>() {
					@Override
					protected CommentList doInBackground(Integer... params) {
						// Always page 1, because a pull-down replaces the whole list.
						return ProtocolManager.Ins().getVideoCommentList(DataManager.Ins().getUserInfo().getUserId(),
								DataManager.Ins().getUserInfo().getUserToken(),
								videoId, 1, pageSize);
					}

					@Override
					protected void onPostExecute(CommentList commentList) {
						super.onPostExecute(commentList);
						if (!VideoCommentActivity.this.isAdded()) {
							return;
						}
						pullListView.onRefreshComplete();
						if (!commentList.isResult()) {
							Toast.makeText(VideoCommentActivity.this, commentList.getMsg(), Toast.LENGTH_SHORT).show();
							return;
						}

						// Clearing before adding drops every loaded page, so after a refresh only
						// page 1 is shown and paging starts again.
						adapter.clearComments();
						adapter.addComments(commentList.getComments());
						pullListView.setMode(commentList.getCount() < pageSize ? PullToRefreshBase.Mode.PULL_FROM_START : PullToRefreshBase.Mode.BOTH);
						headerLayout.setLastUpdatedLabel(getString(R.string.last_update_time) + TimeFormatter.format(System.currentTimeMillis()));
						pageNum = commentList.getPageNum();
						adapter.notifyDataSetChanged();
					}
				}.execute(0);
			}
		});


		pullListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions from the wrapped ListView count its header row, so subtracting one
				// gives the adapter index; getItem returns null for any index outside the list.
				CommentItem item = (CommentItem)adapter.getItem(position-1);

				Intent detailIntent = new Intent(VideoCommentActivity.this, VideoCommentDetailActivity.class);
				detailIntent.putExtra("video_id",videoId);
				detailIntent.putExtra("comment_id", item.getCommentId());
				// The static field hands over the item object itself, which is why
				// onActivityResult only needs a redraw.
				VideoCommentDetailActivity.selectedComment = item;
				startActivityForResult(detailIntent,1003);
			}
		});

		// The adapter is created after the listeners are registered; they only read it when they
		// fire, which is after onCreate has returned.
		adapter = new VideoCommentAdapter();
		pullListView.setAdapter(adapter);
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Consumes the back key so the default handling does not finish the activity without the
		// result set here.
		if (keyCode == KeyEvent.KEYCODE_BACK  )
		{
			Intent it = getIntent();
			setResult(changeCount==0?RESULT_CANCELED:RESULT_OK,it);
			it.putExtra("has_change", changeCount);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Keeps the automatic refresh to the first focus gain, so coming back from dialogs or other
	 * screens does not reload the list.
	 */
	private boolean hasRefreshed = false;
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

		if (hasFocus && pullListView != null && !hasRefreshed) {
			// After 200 ms, setRefreshing shows the header and calls the listener's
			// onPullDownToRefresh, which loads page 1.
			pullListView.postDelayed(new Runnable() {
				@Override
				public void run() {
					pullListView.setRefreshing();
				}
			}, 200);
			hasRefreshed = true;
		}
	}





	/**
	 * Holds the top-level comments and runs every comment action. Reads and writes of the list are
	 * synchronized on the list itself.
	 */
	class VideoCommentAdapter extends BaseAdapter {
		/**
		 * Top-level comments in display order; replies are nested inside each item, not stored
		 * here.
		 */
		protected List<CommentItem> comments = new ArrayList();
		/**
		 * True while a post or reply request is in flight; used to block a second send.
		 */
		boolean commentSending = false;

		/**
		 * Linear scan by comment id, from the end of the list. Any exception is swallowed and
		 * reported as "not found".
		 */
		private boolean hasComment(int id) {
			try {
				for (int i = this.comments.size() - 1; i >= 0; i--) {
					if (this.comments.get(i).getCommentId() == id) {
						return true;
					}
				}
			} catch (Exception e) {
			}
			return false;
		}

		/**
		 * Converts a server record and, recursively, its nested replies. A reply list is set only
		 * when the array is non-null and non-empty.
		 */
		protected CommentItem buildItem(TopicCommentInfo topic) {
			CommentItem item = new CommentItem();
			item.setUser(new CommentUser(topic.getUserId(), topic.getUserName(), topic.getUserFaceUrl()));
			item.setReplyUser(new CommentUser(topic.getReplyUserId(), topic.getReplyUserName(), topic.getReplyUserFaceUrl()));
			item.setContent(topic.getContent());
			item.setCommentId(topic.getCommentId());
			item.setDateTime(topic.getDateTime());
			item.setReplyCount(topic.getReplyCount());
			item.setHadPraise(topic.isHadPraise());
			item.setPraiseNum(topic.getPraiseNum());

			if ((topic.getComments() != null) && (topic.getComments().length > 0)) {
				List<CommentItem> replies = new ArrayList();
				for (TopicCommentInfo comment : topic.getComments()) {
					replies.add(buildItem(comment));
				}
				item.setReplies(replies);
			}
			return item;
		}

		/**
		 * A null or empty array leaves the list unchanged.
		 */
		public void addComments(TopicCommentInfo[] comments) {
			if ((comments == null) || (comments.length <= 0)) {
				return;
			}

			// The duplicate check and the add run under one lock, so another locked writer cannot
			// insert the same id between them.
			synchronized (this.comments) {
				for (TopicCommentInfo topic : comments) {
					if (!hasComment(topic.getCommentId())) {
						this.comments.add(buildItem(topic));
					}
				}
			}
		}

		/**
		 * Fills a possibly recycled row. Click listeners are set again on every bind so they
		 * capture this row's item, and any exception is swallowed, which can leave the row partly
		 * filled.
		 */
		protected void bindView(final View view, final CommentItem item ) {
			try {
				CacheableCircleImageView iconView = (CacheableCircleImageView) view.findViewById(R.id.head_icon);
				iconView.loadUrl(VideoCommentActivity.this, item.getUser().getFaceUrl(), R.drawable.me_icon);
				iconView.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						Intent intent = new Intent(VideoCommentActivity.this, UserPageActivity.class);
						intent.putExtra("uid", item.getUser().getId());

						startActivityForResult(intent, 109);
					}
				});
				((TextView) view.findViewById(R.id.user_name)).setText(item.getUser().getName());
				((TextView) view.findViewById(R.id.topic_time)).setText(item.getDateTime());

				((TextView) view.findViewById(R.id.content_tv)).setText(item.getContent());
				CommentListView topicComments = (CommentListView) view.findViewById(R.id.topic_comments);
				topicComments.setMaxCount(3);
				topicComments.setAllCount(item.getReplyCount());
				// Visibility is set in both branches because a recycled row may still show replies
				// from an earlier item.
				if (item.hasReplies()) {
					topicComments.setVisibility(View.VISIBLE);
					topicComments.setDatas(item.getReplies());
				} else {
					topicComments.setVisibility(View.GONE);
				}

				Button deleteBt = (Button) view.findViewById(R.id.delete_bt);
				// The delete button shows only on the current user's own comments, and is set both
				// ways because rows are recycled.
				if (item.getUser().getId() == DataManager.Ins().getUserInfo().getUserId()) {
					deleteBt.setVisibility(View.VISIBLE);
				} else {
					deleteBt.setVisibility(View.GONE);
				}
				deleteBt.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						CommentDeleteDialog dialog = new CommentDeleteDialog(VideoCommentActivity.this, VideoCommentActivity.this.getString(R.string.delete_comment));
						dialog.setListener(new CommentDeleteDialog.CommentDeleteListener() {
							public void onConfirm(View v) {
								// The delete request is sent only after the user confirms in the
								// dialog.
								VideoCommentAdapter.this.deleteComment(item);
							}
						});
						dialog.show();
					}
				});

				final ImageView praiseButton = (ImageView) view.findViewById(R.id.praise_bt);
				// The icon shows the stored praise flag; it is redrawn after the praise task flips
				// the flag and notifies the adapter.
				if (item.isHadPraise()) {
					praiseButton.setImageResource(R.drawable.praise_icon_check);
				} else {
					praiseButton.setImageResource(R.drawable.praise_icon);
				}
				View praiseBoxView = view.findViewById(R.id.praise_box);
				praiseBoxView.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// The shake plays only when the comment is not praised yet, but the
						// request below is sent on every tap.
						if (!item.isHadPraise()) {
							// Type 1 is RELATIVE_TO_SELF, so the icon moves from +10% to -10% of
							// its own width; 100 ms with 10 repeats gives 11 passes, about 1.1 s.
							TranslateAnimation ta = new TranslateAnimation(1, 0.1F, 1, -0.1F, 1, 0.0F, 1, 0.0F);
							ta.setAnimationListener(new Animation.AnimationListener() {
								public void onAnimationEnd(Animation arg0) {
									praiseButton.clearAnimation();
								}

								public void onAnimationRepeat(Animation arg0) {
								}

								public void onAnimationStart(Animation arg0) {
								}
							});
							ta.setDuration(100L);
							ta.setRepeatCount(10);
							ta.setFillBefore(true);
							praiseButton.startAnimation(ta);
						}
						// The local count and flag change only after the server reports success.
						VideoCommentAdapter.this.praiseComment(view, item);
					}
				});
				((TextView) view.findViewById(R.id.praise_count_tv)).setText(String.valueOf(item.getPraiseNum()));

				View commentBoxView = view.findViewById(R.id.comment_box);
				commentBoxView.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// Replies carry the row and the item, so the send uses this comment's
						// author and id, and the hint includes the author's name.
						VideoCommentAdapter.this.showReplyDialog(view, item, "回复 " + item.getUser().getName());
					}
				});
				((TextView) view.findViewById(R.id.comment_count_tv)).setText(String.valueOf(item.getReplyCount()));

				View moreBoxView = view.findViewById(R.id.more_box);
				moreBoxView.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						CopyReportDialog dialog = new CopyReportDialog(VideoCommentActivity.this);
						dialog.setListener(new CopyReportDialog.CopyReportListener() {
							public void onReport(View v) {
								// Reports this comment with report type 5; the reason comes from
								// the dialog opened in reportComment.
								VideoCommentAdapter.this.reportComment(item, 5);
							}

							public void onCopy(View v) {
								// "clipboard" is the value of Context.CLIPBOARD_SERVICE; setText
								// places the comment's plain text on it.
								ClipboardManager clipboard = (ClipboardManager) VideoCommentActivity.this.getSystemService("clipboard");
								clipboard.setText(item.getContent());
							}
						});
						dialog.show();
					}
				});
			} catch (Exception e) {
			}
		}

		/**
		 * Called by the pull-down refresh just before page 1 is added.
		 */
		public void clearComments() {
			synchronized (this.comments) {
				this.comments.clear();
			}
		}

		public int getCount() {
			synchronized (this.comments) {
				return this.comments.size();
			}
		}

		/**
		 * An index outside the list gives null instead of an exception.
		 */
		public Object getItem(int location) {
			synchronized (this.comments) {
				if ((location < 0) || (location >= this.comments.size())) {
					return null;
				}
				return this.comments.get(location);
			}
		}

		/**
		 * An index outside the list gives -1; otherwise the comment id serves as the row id.
		 */
		public long getItemId(int id) {
			synchronized (this.comments) {
				if ((id < 0) || (id >= this.comments.size())) {
					return -1L;
				}
				return this.comments.get(id).getCommentId();
			}
		}

		/**
		 * Reuses the recycled row when one is given, and inflates with no parent only when there
		 * is none.
		 */
		public View getView(int index, View view, ViewGroup p) {
			if (view == null)
				view = LayoutInflater.from(VideoCommentActivity.this).inflate(R.layout.comment_item_view, null);
			bindView(view, (CommentItem) getItem(index));

			return view;
		}

		/**
		 * On the thread-pool executor, so this request can run in parallel with other tasks
		 * instead of waiting behind them in the default serial queue.
		 */
		protected void deleteComment(final CommentItem item) {
			new AsyncTask<Integer, Integer, DelTopicComment>() {
				protected DelTopicComment doInBackground(Integer... params) {
					return ProtocolManager.Ins().delVideoComment(
							DataManager.Ins().getUserInfo().getUserId(),
							DataManager.Ins().getUserInfo().getUserToken(),
							videoId,
							item.getCommentId());
				}

				protected void onPostExecute(DelTopicComment result) {
					super.onPostExecute(result);
					if (!VideoCommentActivity.this.isAdded()) {
						return;
					}
					if (!result.isResult()) {
						Toast.makeText(VideoCommentActivity.this, result.getMsg(), Toast.LENGTH_SHORT).show();
						return;
					}

					// Removes the object from the list; then the change count goes down by one.
					VideoCommentAdapter.this.removeComment(item);
					changeCount--;
					VideoCommentAdapter.this.notifyDataSetChanged();
				}
			}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Integer[0]);
		}

		/**
		 * Puts the user's new top-level comment at the top, ahead of loaded pages.
		 */
		public void addCommentFirst(CommentItem c) {
			synchronized (this.comments) {
				this.comments.add(0, c);
			}
		}

		/**
		 * Removes by equals through List.remove(Object). It returns true whenever no exception is
		 * thrown, whether or not the item was in the list.
		 */
		public boolean removeComment(CommentItem item) {
			try {
				synchronized (this.comments) {
					this.comments.remove(item);
					return true;
				}
			} catch (Exception e) {
			}
			return false;
		}

		protected void praiseComment(final View view, final CommentItem item ) {
			new AsyncTask<Integer, Integer, CommentPraise>() {
				protected CommentPraise doInBackground(Integer... params) {
					return ProtocolManager.Ins().videoCommentPraise(
							DataManager.Ins().getUserInfo().getUserId(),
							DataManager.Ins().getUserInfo().getUserToken(),
							item.getCommentId());
				}

				protected void onPostExecute(CommentPraise result) {
					super.onPostExecute(result);
					if (!VideoCommentActivity.this.isAdded()) {
						return;
					}
					if (!result.isResult()) {
						Toast.makeText(VideoCommentActivity.this, result.getMsg(), Toast.LENGTH_SHORT).show();
						return;
					}
					// The count is changed using the old flag before the flag is flipped: an
					// unpraised comment with 4 praises becomes 5 and praised.
					item.setPraiseNum(item.getPraiseNum() + (item.isHadPraise() ? -1 : 1));
					item.setHadPraise(!item.isHadPraise());
					VideoCommentAdapter.this.notifyDataSetChanged();
				}
			}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Integer[0]);
		}

		/**
		 * Opens a dialog that asks for a reason; the report request is sent only once a reason is
		 * chosen.
		 */
		protected void reportComment(final CommentItem item, final int reportType) {
			new ReportDialog(VideoCommentActivity.this)
					.setTitleText(VideoCommentActivity.this.getString(R.string.report_title))
					.setMessageText(VideoCommentActivity.this.getString(R.string.report_tip))
					.setListener(new ReportDialog.ReportListener() {
						@Override
						public void onReportSelected(final String reason) {
							new AsyncTask<Integer, Integer, ReportTopic>() {
								@Override
								protected ReportTopic doInBackground(Integer... params) {
									return ProtocolManager.Ins().getReportVideo(DataManager.Ins().getUserInfo().getUserId(),
											DataManager.Ins().getUserInfo().getUserToken(),
											videoId,
											item == null ? 0 : item.getCommentId(),
											reportType,
											reason
									);
								}

								@Override
								protected void onPostExecute(ReportTopic reportTopic) {
									super.onPostExecute(reportTopic);
									if (!VideoCommentActivity.this.isAdded()) {
										return;
									}

									if (!reportTopic.isResult()) {
										// The dialog opens as a normal type and then switches to
										// the error type, showing the server's message.
										SweetAlertDialog d = new SweetAlertDialog(VideoCommentActivity.this, SweetAlertDialog.NORMAL_TYPE);
										d.setTitleText("");
										d.setCanceledOnTouchOutside(false);
										d.show();
										d.setTitleText(null).setContentText(reportTopic.getMsg()).changeAlertType(SweetAlertDialog.ERROR_TYPE);
										return;
									}

									SweetAlertDialog d = new SweetAlertDialog(VideoCommentActivity.this, SweetAlertDialog.NORMAL_TYPE);
									d.setTitleText("");
									d.setCanceledOnTouchOutside(false);
									d.show();
									// The success path uses the same open-then-switch sequence,
									// but with the success type and a fixed text.
									d.setTitleText(null).setContentText(getString(R.string.report_send_ok)).changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
								}
							}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Integer[0]);
						}
					}).show();
		}

		protected void showReplyDialog(final View view, final CommentItem item , String hint) {
			// A new dialog is built on each call, so every send listener captures the item passed
			// to this call.
			final CommentDialog commentDialog = new CommentDialog();
			commentDialog.initView(VideoCommentActivity.this, hint);
			commentDialog.setCommentListener(new CommentSendListener() {
				public void onSend(final String content) {
					// Empty or whitespace-only input is rejected with a toast, and the dialog
					// stays open.
					if ((content == null) || (content.trim().length() <= 0)) {
						Toast.makeText(VideoCommentActivity.this, R.string.context_not_null, Toast.LENGTH_SHORT).show();
						return;
					}

					// Only one send runs at a time per adapter. The flag is cleared on completion
					// and on either form of cancellation.
					if (VideoCommentAdapter.this.commentSending) {
						Toast.makeText(VideoCommentActivity.this, R.string.waitting_for_send_comment, Toast.LENGTH_SHORT).show();
						return;
					}
					VideoCommentAdapter.this.commentSending = true;

					new AsyncTask<Integer, Integer, TopicComment>() {
						protected TopicComment doInBackground(Integer... params) {
							return ProtocolManager.Ins().AddVideoComment(
									DataManager.Ins().getUserInfo().getUserId(),
									DataManager.Ins().getUserInfo().getUserToken(),
									videoId,
									item == null ? 0 : item.getUser().getId(),
									content,
									item == null ? 0 : item.getCommentId()
							);
						}

						@Override
						protected void onCancelled(TopicComment result) {
							super.onCancelled(result);
							commentSending = false;
						}

						protected void onPostExecute(TopicComment result) {
							super.onPostExecute(result);
							// Cleared before any early return, so a failure or a dropped result
							// still allows later sends.
							commentSending = false;
							if (!VideoCommentActivity.this.isAdded()) {
								return;
							}
							if (!result.isResult()) {
								Toast.makeText(VideoCommentActivity.this, result.getMsg(), Toast.LENGTH_SHORT).show();
								return;
							}

							CommentItem newItem = new CommentItem();
							// The code in the server reply is used as the new comment's id.
							newItem.setCommentId(result.getCode());
							newItem.setContent(content);
							newItem.setUser(new CommentUser(DataManager.Ins().getUserInfo().getUserId(),
									DataManager.Ins().getUserInfo().getNickName(),
									DataManager.Ins().getUserInfo().getFaceUrl()));
							// The time is built locally as a prefix plus the hour and minute, for
							// example 14:05, not taken from the server.
							newItem.setDateTime("今天 " + new SimpleDateFormat("HH:mm").format(new Date(System.currentTimeMillis())));

							// A reply is appended to its parent and the list is redrawn. A
							// top-level comment goes to index 0 and the whole list is redrawn.
							if(item!=null){
								newItem.setReplyUser(item.getUser());
								item.addReply(newItem);
								item.setReplyCount(item.getReplyCount() + 1);
								VideoCommentAdapter.this.notifyDataSetChanged();
							}
							else{
								VideoCommentAdapter.this.addCommentFirst(newItem);
								VideoCommentAdapter.this.notifyDataSetChanged();
							}

							// Any positive score in the reply is added to the user's total and
							// shown in a toast.
							if (result.getScore() > 0) {
								DataManager.Ins().getUserInfo().addScore(result.getScore());
								Toast.makeText(VideoCommentActivity.this, String.format(getString(R.string.get_score), result.getScore()), Toast.LENGTH_SHORT).show();
							}

							// Replies count as changes too, so the caller's result is RESULT_OK
							// unless deletes cancel them out.
							changeCount++;

							// Dismissed only on success, so after a failure the typed text stays
							// in the dialog for another try.
							commentDialog.dismiss();
						}

						protected void onCancelled() {
							super.onCancelled();
							commentSending = false;
						}
					}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Integer[0]);
				}
			});
			commentDialog.showIn(VideoCommentActivity.this);
		}
	}
}
