/*
 * Shows one comment and its replies in a pull-to-refresh list, with praise, reply, delete, copy
 * and report actions on each row. onCreate reads the post and comment ids from the launching
 * intent, builds the adapter and installs a listener whose pull-down reloads page one and whose
 * pull-up appends the next page. The first load is started from onWindowFocusChanged. The adapter
 * keeps the head comment and the list of replies in one CommentItem, runs each server call on an
 * AsyncTask, and applies the result on the UI thread. Reply count and praise changes to the head
 * comment are also copied into the static currentTopic when its id equals this screen's comment
 * id.
 */
package com.cyvavo.lozlife.weibo;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.TranslateAnimation;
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
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.cyvavo.cacheablelibrary.widgets.CacheableCircleImageView;
import com.cyvavo.lozlife.BaseLaunchCheckActivity;
import com.cyvavo.lozlife.R;
import com.cyvavo.lozlife.account.LoginActivity;
import com.cyvavo.lozlife.friends.UserPageActivity;
import com.cyvavo.lozlife.mode.DataManager;
import com.cyvavo.lozlife.mode.TopicCommentInfo;
import com.cyvavo.lozlife.protocol.CommentDetail;
import com.cyvavo.lozlife.protocol.CommentPraise;
import com.cyvavo.lozlife.protocol.DelTopicComment;
import com.cyvavo.lozlife.protocol.ProtocolManager;
import com.cyvavo.lozlife.protocol.ReportTopic;
import com.cyvavo.lozlife.protocol.TopicComment;
import com.cyvavo.vpimagecropper.CommentDeleteDialog;
import com.cyvavo.vpimagecropper.CommentDeleteDialog.CommentDeleteListener;
import com.cyvavo.vpimagecropper.CopyReportDialog;
import com.cyvavo.vpimagecropper.CopyReportDialog.CopyReportListener;

import app.comment.CommentDialog;
import model.CommentItem;
import model.CommentUser;

import dialog.ReportDialog;

import listener.CommentSendListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import util.TimeFormatter;

/**
 * currentTopic is static and never assigned in this class; the adapter only writes counts into it,
 * and only when its comment id equals commentId.
 */
public class CommentDetailActivity extends BaseLaunchCheckActivity {

	private PullToRefreshListView pullListView = null;
	private CommentAdapter adapter = null;
	/**
	 * postId is passed to the reply, delete and report requests, while commentId selects whose
	 * replies are loaded; both fall back to 0 when the intent lacks the extra.
	 */
	private int postId = 0;
	private int commentId = 0;
	/**
	 * Shared item that reply-count and praise changes are mirrored into; it may be null, which the
	 * adapter checks before each write.
	 */
	public static CommentItem currentTopic;
	/**
	 * Guards the automatic first refresh so it is scheduled at most once per activity instance.
	 */
	private boolean scrolled = false;

	/**
	 * topicData plays two roles: its own fields are the head comment (row 0), and its comments
	 * list holds the reply rows. The constructor installs that list once, and every synchronized
	 * block locks that same list object, so replacing it through setComments would leave different
	 * blocks holding different locks.
	 */
	class CommentAdapter extends BaseAdapter {
		CommentItem topicData = new CommentItem();
		/**
		 * Stays false until the first successful pull-down, so getCount reports 0 and the head row
		 * is not drawn from an empty CommentItem.
		 */
		private boolean loaded = false;
		/**
		 * True while a reply request is in flight; onSend checks it to allow only one send at a
		 * time per adapter.
		 */
		boolean sending = false;

		public CommentAdapter() {
			List<CommentItem> data = new ArrayList<CommentItem>();
			topicData.setComments(data);
		}

		/**
		 * Copies the comment count to the shared item when it is the comment
		 * shown here.
		 */
		final void updateGlobalReplyCount(CommentItem source) {
			try {
				// Matching uses the activity's commentId, so a shared item that belongs to another
				// comment is left unchanged.
				if (currentTopic != null
						&& currentTopic.getCommentId() == commentId) {
					currentTopic.setCommentCount(source.getCommentCount());
				}
			} catch (Exception e) {
			}
		}

		/**
		 * Keep the main feed item's praise state in sync too.
		 */
		private void syncGlobalTopic(CommentItem source) {
			try {
				if (currentTopic != null
						&& currentTopic.getCommentId() == commentId) {
					currentTopic.setPraiseCount(source.getPraiseCount());
					currentTopic.setPraised(source.isPraised());
				}
			} catch (Exception e) {
			}
		}

		public void setLoaded(boolean loaded) {
			this.loaded = loaded;
		}

		@Override
		public int getCount() {
			// Row 0 is the head comment, so the count is the number of replies plus one: three
			// replies give four rows. Before the first load it is 0, even if replies were already
			// added.
			synchronized (topicData.getComments()) {
				if (!loaded) {
					return 0;
				}
				// One extra row for the head comment.
				return topicData.getComments().size() + 1;
			}

		}

		@Override
		public Object getItem(int position) {
			synchronized (topicData.getComments()) {
				// Positions are shifted by one for the head row. With three replies, position 3
				// maps to index 2, while position 0 and any out-of-range position return null.
				if (position > 0 && position <= topicData.getComments().size()) {
					return topicData.getComments().get(position - 1);
				}

				return null;
			}

		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public int getItemViewType(int position) {
			synchronized (topicData.getComments()) {
				if (position == 0) {
					return 0;
				}

				return 1;
			}

		}

		/**
		 * Linear scan over the replies, compared by comment id only. For example, with ids 5 and 7
		 * present, hasComment(7) is true and hasComment(9) is false. Any exception during the scan
		 * also yields false.
		 */
		private boolean hasComment(int commentId) {
			try {
				List<CommentItem> commentData = topicData.getComments();
				for (int i = commentData.size() - 1; i >= 0; --i) {
					CommentItem item = commentData.get(i);
					if (item.getCommentId() == commentId) {
						return true;
					}
				}
			} catch (Exception e) {
			}
			return false;
		}

		/**
		 * Remove a comment from the list (silently, no UI effects).
		 */
		private void removeComment(CommentItem item) {
			if (item == null) {
				return;
			}
			synchronized (topicData.getComments()) {
				try {
					topicData.getComments().remove(item);
				} catch (Exception e) {
				}
			}
		}

		/**
		 * Adds a comment at the top of the list, leaving the comment count
		 * unchanged.
		 */
		final void prependComment(CommentItem item) {
			// Inserting at index 0 makes the new reply appear at position 1, directly under the
			// head row.
			if (item == null) {
				return;
			}
			synchronized (topicData.getComments()) {
				topicData.getComments().add(0, item);
			}
		}

		/**
		 * Copies a {@link TopicCommentInfo} into a {@link CommentItem}.
		 */
		protected void fillComment(TopicCommentInfo src, CommentItem dst) {
			dst.setUser(new CommentUser(src.getUserId(),
					src.getUserName(), src.getUserFaceUrl()));
			dst.setReplyUser(new CommentUser(src.getReplyUserId(),
					src.getReplyUserName(), src.getReplyUserFaceUrl()));
			dst.setContent(src.getContent());
			dst.setCommentId(src.getCommentId());
			dst.setDateTime(src.getDateTime());
			dst.setReplyContent(src.getReplyCommentContent());
			dst.setReplyCommentId(src.getReplyCommentId());
			dst.setReplyCount(src.getReplyCount());
			dst.setReplyCommentState(src.getReplyCommentState());
			dst.setCommentCount(src.getReplyCount());
			dst.setPraised(src.isHadPraise());
			dst.setPraiseCount(src.getPraiseNum());
		}

		/**
		 * Each page overwrites the head fields in topicData with the response's own fields, then
		 * appends only replies whose id is not already listed. With ids 5 and 7 present and a page
		 * holding 7 and 9, only 9 is added. A locally prepended reply is skipped in the same way
		 * once the server returns its id. A null response or null reply list returns false and
		 * changes nothing.
		 */
		public boolean addComments(TopicCommentInfo topicComment) {
			if (topicComment == null || topicComment.getComments() == null) {
				return false;
			}

			synchronized (topicData.getComments()) {
				fillComment(topicComment, topicData);
				for (TopicCommentInfo src : topicComment.getComments()) {
					if (hasComment(src.getCommentId()))
						continue;

					CommentItem topic = new CommentItem();
					fillComment(src, topic);
					topicData.getComments().add(topic);
				}

				return true;
			}

		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			int itemType = getItemViewType(position);
			switch (itemType) {
			case 0: {
				// Recycled rows are told apart by the Integer tag that is set after binding. A
				// reply layout is not rebound as the head row, or the reverse, because the tag
				// must match the wanted type before convertView is reused.
				if (convertView == null
						|| ((Integer) convertView.getTag()).intValue() != 0) {
					view = LayoutInflater.from(CommentDetailActivity.this)
							.inflate(R.layout.comment_detai_head_view, null);
				} else {
					view = convertView;
				}
				// The head row is always bound from topicData itself, not from getItem, which
				// returns null for position 0.
				bindHeadView(view, topicData);
				view.setTag(Integer.valueOf(0));
				break;
			}
			case 1: {
				if (convertView == null
						|| ((Integer) convertView.getTag()).intValue() != 1) {
					view = LayoutInflater.from(CommentDetailActivity.this)
							.inflate(R.layout.comment_detail_item_view, null);
				} else {
					view = convertView;
				}

				// For reply rows, position p binds the reply at index p - 1.
				final CommentItem topic = (CommentItem) getItem(position);
				bindItemView(view, topic);
				view.setTag(Integer.valueOf(1));
				break;
			}
			}

			return view;
		}

		/**
		 * Listeners are reassigned on every bind and capture the current data. Any exception stops
		 * binding at that step and is swallowed, so the later views keep whatever they showed
		 * before.
		 */
		protected void bindHeadView(final View itemView, final CommentItem data) {
			try {
				CacheableCircleImageView headIconView = (CacheableCircleImageView) itemView
						.findViewById(R.id.head_icon);
				headIconView.loadUrl(CommentDetailActivity.this, data.getUser().getFaceUrl(),
						R.drawable.me_icon);
				headIconView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent data_intent = new Intent(
								CommentDetailActivity.this,
								UserPageActivity.class);
						data_intent.putExtra("uid", data.getUser().getUserId());
						// The user page is opened with request code 109 and the tapped author's id
						// as "uid".
						startActivityForResult(data_intent, 109);
					}

				});

				TextView view = (TextView) itemView
						.findViewById(R.id.user_name);
				view.setText(data.getUser().getName());
				view = (TextView) itemView.findViewById(R.id.topic_time);
				view.setText(data.getDateTime());
				view = (TextView) itemView.findViewById(R.id.content_tv);
				view.setText(data.getContent());

				final ImageView praiseIcon = (ImageView) itemView
						.findViewById(R.id.praise_bt);

				if (data.isPraised()) {
					praiseIcon.setImageResource(R.drawable.praise_icon_check);
				} else {
					praiseIcon.setImageResource(R.drawable.praise_icon);
				}

				itemView.findViewById(R.id.praise_box).setOnClickListener(
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {

								// Without a login, the login screen is opened with request code
								// 111 and no praise request is sent.
								if (!DataManager.Ins().isLogin()) {
									Intent data_intent = new Intent(
											CommentDetailActivity.this,
											LoginActivity.class);
									startActivityForResult(data_intent, 111);
									return;
								}

								// The shake plays only when going from unpraised to praised. It
								// moves between +10% and -10% of the icon's width for 100 ms per
								// run; a repeat count of 10 gives 11 runs, about 1.1 s in total,
								// and then the animation is cleared.
								if (!data.isPraised()) {
									TranslateAnimation animation = new TranslateAnimation(
											TranslateAnimation.RELATIVE_TO_SELF,
											0.1f,
											TranslateAnimation.RELATIVE_TO_SELF,
											-0.1f,
											TranslateAnimation.RELATIVE_TO_SELF,
											0.0f,
											TranslateAnimation.RELATIVE_TO_SELF,
											0.0f);
									animation
											.setAnimationListener(new AnimationListener() {
												@Override
												public void onAnimationStart(
														Animation arg0) {

												}

												@Override
												public void onAnimationRepeat(
														Animation arg0) {

												}

												@Override
												public void onAnimationEnd(
														Animation arg0) {
													praiseIcon.clearAnimation();
												}
											});
									animation.setDuration(100);
									animation.setRepeatCount(10);
									animation.setFillBefore(true);
									praiseIcon.startAnimation(animation);
								}

								// Type 0 tells togglePraise that this is the head row, so the row
								// is rebound directly and the praise state is copied to the shared
								// item.
								togglePraise(0, itemView, data);
							}
						});
				view = (TextView) itemView.findViewById(R.id.praise_count_tv);
				view.setText(String.valueOf(data.getPraiseCount()));

				itemView.findViewById(R.id.comment_box).setOnClickListener(
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if (!DataManager.Ins().isLogin()) {
									Intent data_intent = new Intent(
											CommentDetailActivity.this,
											LoginActivity.class);
									startActivityForResult(data_intent, 111);
									return;
								}

								// Replying to the head comment targets topicData, so the request
								// carries the head author's id and the head comment id.
								replyComment(postId, data, "回复 "
										+ data.getUser().getName());
							}
						});

				view = (TextView) itemView.findViewById(R.id.comment_count_tv);
				view.setText(String.valueOf(data.getCommentCount()));

				itemView.findViewById(R.id.more_box).setOnClickListener(
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if (!DataManager.Ins().isLogin()) {
									Intent data_intent = new Intent(
											CommentDetailActivity.this,
											LoginActivity.class);
									startActivityForResult(data_intent, 111);
									return;
								}

								CopyReportDialog dialog = new CopyReportDialog(
										CommentDetailActivity.this);
								dialog.setListener(new CopyReportListener() {
									@Override
									public void onReport(View view) {
										// Report type 1 is passed unchanged to the report request.
										reportComment(postId, data, 1);
									}

									@Override
									public void onCopy(View view) {
										// Copies the comment's plain text to the system clipboard.
										ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
										cm.setText(data.getContent());
									}

								});
								dialog.show();
							}
						});

			} catch (Exception e) {
			}
		}

		/**
		 * A reply row binds the same author, time, content, praise and more controls as the head,
		 * plus the replied-to user's name followed by a colon and that user's quoted content.
		 */
		protected void bindItemView(final View itemView,
				final CommentItem topic) {
			try {
				CacheableCircleImageView headIconView = (CacheableCircleImageView) itemView
						.findViewById(R.id.head_icon);
				headIconView
						.loadUrl(CommentDetailActivity.this, topic.getUser().getFaceUrl(),
								R.drawable.me_icon);
				headIconView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent data_intent = new Intent(
								CommentDetailActivity.this,
								UserPageActivity.class);
						data_intent.putExtra("uid", topic.getUser().getUserId());
						startActivityForResult(data_intent, 109);
					}

				});

				TextView view = (TextView) itemView
						.findViewById(R.id.user_name);
				view.setText(topic.getUser().getName());
				view = (TextView) itemView.findViewById(R.id.topic_time);
				view.setText(topic.getDateTime());
				view = (TextView) itemView.findViewById(R.id.content_tv);
				view.setText(topic.getContent());

				view = (TextView) itemView.findViewById(R.id.reply_name);
				view.setText(topic.getReplyUser().getName() + ":");

				view = (TextView) itemView.findViewById(R.id.reply_content_tv);
				view.setText(topic.getReplyContent());

				Button replyBtn = (Button) itemView
						.findViewById(R.id.reply_bt);
				replyBtn.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						replyComment(postId, topic, "回复 "
								+ topic.getUser().getName());
					}
				});

				Button deleteBtn = (Button) itemView
						.findViewById(R.id.delete_bt);
				// The delete button is shown only when the reply's author id equals the logged-in
				// user's id.
				if (topic.getUser().getUserId() == DataManager.Ins()
						.getUserInfo().getUserId()) {
					deleteBtn.setVisibility(View.VISIBLE);
				} else {
					deleteBtn.setVisibility(View.GONE);
				}
				deleteBtn.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						CommentDeleteDialog dialog = new CommentDeleteDialog(
								CommentDetailActivity.this,
								getString(R.string.delete_comment));
						dialog.setListener(new CommentDeleteListener() {
							@Override
							public void onConfirm(View view) {
								// The delete request is sent only after the user confirms in the
								// dialog.
								deleteComment(postId, topic);
							}

						});
						dialog.show();
					}
				});

				final ImageView praiseIcon = (ImageView) itemView
						.findViewById(R.id.praise_bt);

				if (topic.isPraised()) {
					praiseIcon.setImageResource(R.drawable.praise_icon_check);
				} else {
					praiseIcon.setImageResource(R.drawable.praise_icon);
				}

				itemView.findViewById(R.id.praise_box).setOnClickListener(
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if (!topic.isPraised()) {
									TranslateAnimation animation = new TranslateAnimation(
											TranslateAnimation.RELATIVE_TO_SELF,
											0.1f,
											TranslateAnimation.RELATIVE_TO_SELF,
											-0.1f,
											TranslateAnimation.RELATIVE_TO_SELF,
											0.0f,
											TranslateAnimation.RELATIVE_TO_SELF,
											0.0f);
									animation
											.setAnimationListener(new AnimationListener() {
												@Override
												public void onAnimationStart(
														Animation arg0) {

												}

												@Override
												public void onAnimationRepeat(
														Animation arg0) {

												}

												@Override
												public void onAnimationEnd(
														Animation arg0) {
													praiseIcon.clearAnimation();
												}
											});
									animation.setDuration(100);
									animation.setRepeatCount(10);
									animation.setFillBefore(true);
									praiseIcon.startAnimation(animation);
								}

								togglePraise(1, itemView, topic);
							}
						});

				view = (TextView) itemView.findViewById(R.id.praise_count_tv);
				view.setText(String.valueOf(topic.getPraiseCount()));

				itemView.findViewById(R.id.more_box).setOnClickListener(
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								CopyReportDialog dialog = new CopyReportDialog(
										CommentDetailActivity.this);
								dialog.setListener(new CopyReportListener() {
									@Override
									public void onReport(View view) {
										reportComment(postId, topic, 1);
									}

									@Override
									public void onCopy(View view) {
										ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
										cm.setText(topic.getContent());
									}

								});
								dialog.show();
							}
						});

			} catch (Exception e) {
			}
		}

		public void clearComments() {
			synchronized (topicData.getComments()) {
				topicData.getComments().clear();
			}
		}

		/**
		 * On success the row is removed, the count on topicData drops by one (5 becomes 4), the
		 * list is redrawn, and the new count is pushed to the shared item. On failure only the
		 * server message is shown.
		 */
		protected void deleteComment(final int postId, final CommentItem topic) {
			new AsyncTask<Integer, Integer, DelTopicComment>() {
				protected DelTopicComment doInBackground(Integer[] params) {
					return ProtocolManager.Ins().getDelTopicComment(
							DataManager.Ins().getUserInfo().getUserId(),
							DataManager.Ins().getUserInfo().getUserToken(),
							postId, topic.getCommentId());
				}

				@Override
				protected void onPostExecute(DelTopicComment result) {
					super.onPostExecute(result);

					// Results that arrive after isAdded() reports false are dropped without
					// touching the list.
					if (!isAdded())
						return;

					if (!result.isResult()) {
						Toast.makeText(CommentDetailActivity.this,
								result.getMsg(), Toast.LENGTH_SHORT).show();
						return;
					}

					removeComment(topic);
					topicData.setCommentCount(topicData.getCommentCount() - 1);
					notifyDataSetChanged();
					updateGlobalReplyCount(topicData);
				}

			}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Integer[] {});
		}

		/**
		 * The same request is sent whether the user is praising or unpraising; the local state
		 * flips only after success. The count is adjusted before the flag flips, so a praised
		 * reply with 8 praises becomes 7 and unpraised, and an unpraised one with 8 becomes 9 and
		 * praised.
		 */
		protected void togglePraise(final int type, final View itemView,
				final CommentItem topic) {
			new AsyncTask<Integer, Integer, CommentPraise>() {
				protected CommentPraise doInBackground(Integer[] params) {

					return ProtocolManager.Ins().getTopicCommentPraise(
							DataManager.Ins().getUserInfo().getUserId(),
							DataManager.Ins().getUserInfo().getUserToken(),
							topic.getCommentId());
				}

				@Override
				protected void onPostExecute(CommentPraise result) {
					super.onPostExecute(result);

					if (!isAdded())
						return;

					if (!result.isResult()) {
						Toast.makeText(CommentDetailActivity.this,
								result.getMsg(), Toast.LENGTH_SHORT).show();
						return;
					}
					topic.setPraiseCount(topic.getPraiseCount() + (topic.isPraised() ? -1 : 1));
					topic.setPraised(!topic.isPraised());

					// Type 0 is the head row: it is rebound and its praise state is copied to the
					// shared feed item. Any other type redraws the list.
					if (type == 0) {
						bindHeadView(itemView, topic);
						syncGlobalTopic(topic);
					} else {
						notifyDataSetChanged();
					}
				}

			}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Integer[] {});
		}

		/**
		 * Opens the report dialog; the chosen reason is sent by ReportHandler along with the post
		 * id, comment and type captured here.
		 */
		protected void reportComment(final int postId, final CommentItem topic,
				final int type) {
			ReportDialog dialog = new ReportDialog(CommentDetailActivity.this);
			dialog.setTitleText(getString(R.string.report_title))
					.setMessageText(getString(R.string.report_tip))
					.setListener(
							new ReportHandler(this, postId, topic, type))
					.show();
		}

		/**
		 * Holds the report arguments so the task can read them after the dialog has closed.
		 */
		final class ReportHandler implements
				ReportDialog.ReportListener {
			final CommentAdapter adapter;
			final int postId;
			final CommentItem topic;
			final int type;

			ReportHandler(CommentAdapter adapter, int postId,
					CommentItem topic, int type) {
				this.adapter = adapter;
				this.postId = postId;
				this.topic = topic;
				this.type = type;
			}

			@Override
			public void onReportSelected(String content) {
				// Each selected reason starts its own report task on the thread pool.
				new ReportTask(this, content)
						.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
								new Integer[] {});
			}

			class ReportTask extends
					AsyncTask<Integer, Integer, ReportTopic> {
				final ReportHandler listener;
				final String content;

				ReportTask(ReportHandler listener, String content) {
					this.listener = listener;
					this.content = content;
				}

				@Override
				protected ReportTopic doInBackground(Integer[] params) {
					return ProtocolManager.Ins().getReportTopic(
							DataManager.Ins().getUserInfo().getUserId(),
							DataManager.Ins().getUserInfo().getUserToken(),
							listener.postId, listener.topic.getCommentId(),
							listener.type, content);
				}

				@Override
				protected void onPostExecute(ReportTopic result) {
					super.onPostExecute(result);

					if (!isAdded())
						return;

					// On failure the dialog is shown with an empty title, then switched to the
					// error style with the server's message. The success path below does the same
					// with the success text and style.
					if (!result.isResult()) {
						SweetAlertDialog dialog = new SweetAlertDialog(
								CommentDetailActivity.this,
								SweetAlertDialog.NORMAL_TYPE);
						dialog.setTitleText("");
						dialog.setCanceledOnTouchOutside(false);
						dialog.show();

						dialog.setTitleText(null).setContentText(
								result.getMsg()).changeAlertType(
								SweetAlertDialog.ERROR_TYPE);
						return;
					}

					SweetAlertDialog dialog = new SweetAlertDialog(
							CommentDetailActivity.this,
							SweetAlertDialog.NORMAL_TYPE);
					dialog.setTitleText("");
					dialog.setCanceledOnTouchOutside(false);
					dialog.show();

					dialog.setTitleText(null).setContentText(
							getString(R.string.report_send_ok)).changeAlertType(
							SweetAlertDialog.SUCCESS_TYPE);

				}

			}
		}

		/**
		 * The title is passed through to the reply dialog. The send handler keeps the target
		 * comment and the dialog, so a successful send can build the local row and close the
		 * dialog.
		 */
		protected void replyComment(final int postId, final CommentItem topic,
				String title) {
			CommentDialog dialog = new CommentDialog();
			dialog.initView(CommentDetailActivity.this, title);

			dialog.setCommentListener(new CommentSendHandler(this, postId,
					topic, dialog));
			dialog.showIn(CommentDetailActivity.this);
		}

		final class CommentSendHandler implements
				CommentSendListener {
			final CommentAdapter adapter;
			final int postId;
			final CommentItem topic;
			final CommentDialog dialog;

			CommentSendHandler(CommentAdapter adapter, int postId,
					CommentItem topic, CommentDialog dialog) {
				this.adapter = adapter;
				this.postId = postId;
				this.topic = topic;
				this.dialog = dialog;
			}

			@Override
			public void onSend(String content) {
				// Null or whitespace-only input is rejected before any request: "   " trims to
				// length 0.
				if (content == null || content.trim().length() <= 0) {
					Toast.makeText(CommentDetailActivity.this,
							R.string.context_not_null, Toast.LENGTH_SHORT)
							.show();
					return;
				}

				// Only one send runs at a time per adapter. The flag is set below and cleared when
				// the task finishes or is cancelled.
				if (sending) {
					Toast.makeText(CommentDetailActivity.this,
							R.string.waitting_for_send_comment,
							Toast.LENGTH_SHORT).show();
					return;
				}

				// The flag is set before the task starts, so a second tap during the request hits
				// the check above.
				sending = true;
				new CommentSendTask(this, content)
						.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
								new Integer[] {});
			}

			class CommentSendTask extends
					AsyncTask<Integer, Integer, TopicComment> {
				final CommentSendHandler listener;
				final String content;

				CommentSendTask(CommentSendHandler listener, String content) {
					this.listener = listener;
					this.content = content;
				}

				@Override
				protected TopicComment doInBackground(Integer[] params) {
					// The reply request names the post, the target comment's author id, the text,
					// and the target comment id; for the head row the target is topicData.
					return ProtocolManager.Ins().getTopicComment(
							DataManager.Ins().getUserInfo().getUserId(),
							DataManager.Ins().getUserInfo().getUserToken(),
							listener.postId,
							listener.topic.getUser().getUserId(), content,
							listener.topic.getCommentId());
				}

				@Override
				protected void onCancelled(TopicComment result) {
					super.onCancelled(result);
					// Clearing the flag on cancel keeps later sends possible.
					listener.adapter.sending = false;
				}

				@Override
				protected void onPostExecute(TopicComment data) {
					super.onPostExecute(data);
					// The flag is reset before the isAdded check, so it is cleared even when the
					// result is dropped.
					listener.adapter.sending = false;

					if (!isAdded())
						return;

					if (!data.isResult()) {
						Toast.makeText(CommentDetailActivity.this,
								data.getMsg(), Toast.LENGTH_SHORT).show();
						return;
					}

					// The new row is built locally rather than reloaded: its id comes from the
					// response code, its author is the current user, its time is the fixed prefix
					// plus the current HH:mm, and its quoted target is the comment that was
					// replied to.
					CommentItem ready = new CommentItem();
					ready.setCommentId(data.getCode());
					ready.setContent(content);
					ready.setUser(new CommentUser(DataManager
							.Ins().getUserInfo().getUserId(),
							DataManager.Ins().getUserInfo()
									.getNickName(), DataManager.Ins()
									.getUserInfo().getFaceUrl()));
					ready.setDateTime("今天 "
							+ new SimpleDateFormat("HH:mm").format(new Date(
									System.currentTimeMillis())));
					ready.setReplyUser(listener.topic.getUser());
					ready.setReplyContent(listener.topic.getContent());
					listener.adapter.prependComment(ready);

					// A positive score is added to the stored user info and reported in a toast;
					// zero or negative scores are ignored.
					if (data.getScore() > 0) {
						DataManager.Ins().getUserInfo()
								.addScore(data.getScore());
						Toast.makeText(
												CommentDetailActivity.this,
												String.format(
														getString(R.string.get_score),
														data.getScore()),
												Toast.LENGTH_SHORT).show();
					}

					// The count on topicData goes up by one whether the head or a reply row was
					// answered, because every reply here belongs to this comment's thread.
					listener.adapter.topicData.setCommentCount(listener.adapter.topicData
							.getCommentCount() + 1);
					listener.adapter.notifyDataSetChanged();
					/* Keep the parent feed item in sync (no UI side-effects). */
					listener.adapter.updateGlobalReplyCount(listener.adapter.topicData);
					// The dialog is closed only on success; on a failed send it stays open with
					// its text.
					listener.dialog.dismiss();
				}

				@Override
				protected void onCancelled() {
					super.onCancelled();
					listener.adapter.sending = false;
				}
			}

		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comment_detail);

		Intent intent = getIntent();
		// Both ids default to 0 when the extra is absent.
		postId = intent.getIntExtra("post_id", 0);
		commentId = intent.getIntExtra("comment_id", 0);

		ImageButton backBtn = (ImageButton) this.findViewById(R.id.back_bt);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				CommentDetailActivity.this.finish();
			}
		});

		pullListView = (PullToRefreshListView) this
				.findViewById(R.id.listView);

		ListView listView = pullListView.getRefreshableView();
		listView.setDividerHeight(0);

		// The first proxy labels the top (pull-down) loading layout and the second labels the
		// bottom (pull-up) one.
		final ILoadingLayout headerLayout = pullListView.getLoadingLayoutProxy(
				true, false);
		headerLayout.setPullLabel(getString(R.string.pull_down_refresh));
		headerLayout.setRefreshingLabel(getString(R.string.loading));
		headerLayout.setReleaseLabel(getString(R.string.release_to_refesh));
		headerLayout.setLastUpdatedLabel(getString(R.string.last_update_time)
				+ TimeFormatter.formatTime(System
						.currentTimeMillis()));

		final ILoadingLayout footerLayout = pullListView.getLoadingLayoutProxy(
				false, true);
		footerLayout.setPullLabel(getString(R.string.drop_up_load));
		footerLayout.setRefreshingLabel(getString(R.string.loading));
		footerLayout.setReleaseLabel(getString(R.string.release_to_loading));

		// The adapter is created before the refresh listener, whose tasks use it, and is attached
		// to the list last. No data is requested here; the first load starts from
		// onWindowFocusChanged.
		adapter = new CommentAdapter();

		pullListView
				.setOnRefreshListener(new OnRefreshListener2<ListView>() {
					// pageNum and pageSize are shared by both directions: pull-down resets pageNum
					// from the response and pull-up advances it.
					private int pageNum = 1;
					private int pageSize = 10;

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Pull-up asks for page pageNum + 1 and then adopts the page number the
						// server reports. For example, pageNum 1 requests page 2, and a response
						// reporting 2 makes the next pull-up ask for page 3.
						new AsyncTask<Integer, Integer, CommentDetail>() {
							@Override
							protected CommentDetail doInBackground(
									Integer... params) {
								return ProtocolManager.Ins()
										.getPostCommentByCID(
												DataManager.Ins()
														.getUserInfo()
														.getUserId(),
												CommentDetailActivity.this.commentId,
												1, pageNum + 1, pageSize);
							}

							protected void onPostExecute(
									CommentDetail result) {
								super.onPostExecute(result);

								if (!isAdded())
									return;

								// The refresh indicator is stopped before the result is checked,
								// so it also stops on failure.
								pullListView.onRefreshComplete();
								if (!result.isResult()) {
									Toast.makeText(
											CommentDetailActivity.this,
											result.getMsg(),
											Toast.LENGTH_SHORT).show();
									return;
								}
								adapter.addComments(result.getDetail());
								// A short page ends pull-up: with pageSize 10, a count of 7 leaves
								// only pull-from-start, while a count of 10 keeps both directions.
								if (result.getCount() < pageSize)
									pullListView
											.setMode(Mode.PULL_FROM_START);
								else
									pullListView.setMode(Mode.BOTH);

								pageNum = result.getPageNum();
								adapter.notifyDataSetChanged();
							}

						}.execute(new Integer[] { 0 });
					}

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						new AsyncTask<Integer, Integer, CommentDetail>() {
							@Override
							protected CommentDetail doInBackground(
									Integer... params) {
								return ProtocolManager.Ins()
										.getPostCommentByCID(
												DataManager.Ins()
														.getUserInfo()
														.getUserId(),
												CommentDetailActivity.this.commentId,
												1, 1, pageSize);
							}

							protected void onPostExecute(
									CommentDetail result) {
								super.onPostExecute(result);

								if (!isAdded())
									return;

								pullListView.onRefreshComplete();
								if (!result.isResult()) {
									Toast.makeText(
											CommentDetailActivity.this,
											result.getMsg(),
											Toast.LENGTH_SHORT).show();
									return;
								}
								// Clearing before adding matters, because addComments skips ids
								// already in the list and would otherwise keep stale copies
								// instead of the fresh ones.
								adapter.setLoaded(true);
								adapter.clearComments();
								adapter.addComments(result.getDetail());

								if (result.getCount() < pageSize)
									pullListView
											.setMode(Mode.PULL_FROM_START);
								else
									pullListView.setMode(Mode.BOTH);

								// The last-updated label is refreshed only after a successful
								// pull-down.
								headerLayout
										.setLastUpdatedLabel(getString(R.string.last_update_time)
												+ TimeFormatter
														.formatTime(System
																.currentTimeMillis()));
								// pageNum is reset from the response, so a following pull-up
								// requests the page after it.
								pageNum = result.getPageNum();
								adapter.notifyDataSetChanged();
							}

							@Override
							protected void onPreExecute() {
								super.onPreExecute();
							}

						}.execute(new Integer[] { 0 });
					}
				});

		// Attached after setup; until the first successful pull-down sets loaded, the adapter
		// reports no rows.
		pullListView.setAdapter(adapter);
	}

	/*
	 * Done only once, 400 ms after the window first gains focus.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus && pullListView != null && !scrolled) {
			pullListView.postDelayed(new Runnable() {
				@Override
				public void run() {
					// Starts the list's refresh programmatically; the refresh listener above does
					// the actual loading.
					pullListView.setRefreshing();
				}
			}, 400);
			// The flag is set when the runnable is posted, not when it runs, so focus changes
			// within the 400 ms do not queue a second refresh.
			scrolled = true;
		}
	}
}
