/*
 * Shows one comment and its replies as a pull-to-refresh list: a header row for the comment
 * itself, then one row per reply. The first window focus triggers a pull-down, which loads page
 * one, fills the header and turns the header on; pulling up appends later pages. The inner
 * CommentAdapter owns the data and binds the rows. It hands replying, reporting, deleting and
 * praising to background tasks, which update its list and counts on success. Count and praise
 * changes to the viewed comment are copied into the static selectedComment.
 */
package com.cyvavo.lozlife.ideas;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.cyvavo.cacheablelibrary.widgets.CacheableCircleImageView;
import com.cyvavo.lozlife.BaseLaunchCheckActivity;
import com.cyvavo.lozlife.R;
import com.cyvavo.lozlife.friends.UserPageActivity;
import com.cyvavo.lozlife.mode.DataManager;
import com.cyvavo.lozlife.mode.TopicCommentInfo;
import com.cyvavo.lozlife.protocol.CommentDetail;
import com.cyvavo.lozlife.protocol.CommentPraise;
import com.cyvavo.lozlife.protocol.DelTopicComment;
import com.cyvavo.lozlife.protocol.ProtocolManager;
import com.cyvavo.vpimagecropper.CommentDeleteDialog;
import com.cyvavo.vpimagecropper.CopyReportDialog;
import app.comment.CommentDialog;
import dialog.ReportDialog;
import model.CommentItem;
import model.CommentUser;
import util.TimeFormatter;

import java.util.ArrayList;
import java.util.List;

public class IdeasCommentDetailActivity extends BaseLaunchCheckActivity {

	private PullToRefreshListView pullListView = null;
	private CommentAdapter commentAdapter = null;

	/**
	 * Read from the launching intent; 0 when the extra is absent.
	 */
	private int ideasId = 0;
	/**
	 * Selects the comment whose replies are requested and is compared against selectedComment's id
	 * before syncing.
	 */
	private int commentId = 0;

	/**
	 * View types for the adapter: position 0 is the header and every other position is a reply
	 * row.
	 */
	static class Constants {
		static final int ITEM_TYPE_HEAD = 0;
		static final int ITEM_TYPE_CONTENT = 1;
	}

	/**
	 * Keeps the viewed comment in commentHolder and its replies in that holder's comment list. The
	 * list is also the lock for every read and write, so it must remain the same object after
	 * construction.
	 */
	class CommentAdapter extends BaseAdapter {
		public CommentAdapter() {
			super();

			// Field initializers run before this body, so commentHolder already exists here. The
			// list has to be set before any method synchronizes on it.
			commentHolder.setComments(new ArrayList<CommentItem>());
		}

		/**
		 * Scans from the end of the list. Any exception is swallowed and treated as not found.
		 */
		private boolean hasComment(int commentId) {
			try {
				List<CommentItem> topicComments = commentHolder.getComments();
				for (int i = topicComments.size() - 1; i >= 0; i--) {
					if (topicComments.get(i).getCommentId() == commentId) {
						return true;
					}
				}
			} catch (Exception ex) {

			}
			return false;
		}

		private void removeComment(CommentItem commentItem) {
			if (commentItem == null) {
				return;
			}

			// List.remove(Object) matches with equals; deleteComment passes the same item that was
			// bound to the row.
			synchronized (commentHolder.getComments()) {
				try {
					commentHolder.getComments().remove(commentItem);
				} catch (Exception ex) {

				}
			}
		}

		final void prependComment(CommentItem commentItem) {
			if (commentItem == null) {
				return;
			}

			synchronized (commentHolder.getComments()) {
				commentHolder.getComments().add(0, commentItem);
			}
		}

		/**
		 * Copies one server entry into a CommentItem, including the author and the replied-to
		 * user. Both the reply count and the comment count come from getReplyCount, so the
		 * header's comment count starts at the server's reply count.
		 */
		protected void fillComment(TopicCommentInfo entryItem,
				CommentItem commentItemHolder) {
			CommentUser user = new CommentUser(entryItem.getUserId(),
					entryItem.getUserName(), entryItem.getUserFaceUrl());
			commentItemHolder.setUser(user);

			user = new CommentUser(entryItem.getReplyUserId(),
					entryItem.getReplyUserName(),
					entryItem.getReplyUserFaceUrl());
			commentItemHolder.setReplyUser(user);

			commentItemHolder.setContent(entryItem.getContent());
			commentItemHolder.setCommentId(entryItem.getCommentId());
			commentItemHolder.setDateTime(entryItem.getDateTime());

			commentItemHolder.setReplyContent(entryItem.getReplyCommentContent());
			commentItemHolder.setReplyCommentId(entryItem.getReplyCommentId());
			commentItemHolder.setReplyCount(entryItem.getReplyCount());
			commentItemHolder.setReplyCommentState(entryItem.getReplyCommentState());
			commentItemHolder.setCommentCount(entryItem.getReplyCount());
			commentItemHolder.setPraised(entryItem.isHadPraise());
			commentItemHolder.setPraiseNum(entryItem.getPraiseNum());
		}

		/**
		 * False until the first successful pull-down. While it is false, getCount reports 0, so
		 * nothing is drawn, not even the header.
		 */
		private boolean showHeader = false;

		public void setShowHeader(boolean showHeader) {
			this.showHeader = showHeader;
		}

		/**
		 * Holds the viewed comment shown in the header; its comments list holds the reply rows in
		 * display order.
		 */
		CommentItem commentHolder = new CommentItem();

		/**
		 * Writes the count into selectedComment only when that object's id equals this screen's
		 * commentId, so a different comment stored there is left unchanged. Errors are ignored.
		 */
		protected void syncReplyCount(CommentItem commentItem) {
			try {
				if (IdeasCommentDetailActivity.selectedComment != null
						&& IdeasCommentDetailActivity.selectedComment.getCommentId() == commentId) {
					IdeasCommentDetailActivity.selectedComment.setCommentCount(commentItem
							.getCommentCount());
				}
			} catch (Exception ex) {

			}
		}

		/**
		 * Uses the same id check as syncReplyCount, but copies the praise count and the praised
		 * flag.
		 */
		protected void syncPraise(CommentItem commentItem) {
			try {
				if (IdeasCommentDetailActivity.selectedComment != null
						&& IdeasCommentDetailActivity.selectedComment.getCommentId() == commentId) {
					IdeasCommentDetailActivity.selectedComment
							.setPraiseNum(commentItem.getPraiseNum());
					IdeasCommentDetailActivity.selectedComment
							.setPraised(commentItem.isPraised());
				}
			} catch (Exception ex) {

			}

		}

		@Override
		public int getCount() {
			synchronized (commentHolder.getComments()) {
				if (!showHeader) {
					return 0;
				}

				// Adds one row for the header, so 3 replies give 4 rows.
				return commentHolder.getComments().size() + 1;
			}
		}

		@Override
		public Object getItem(int position) {
			synchronized (commentHolder.getComments()) {
				// Position 0 is the header and returns null. Reply rows are offset by one, so
				// position 3 maps to list index 2.
				if (position > 0
						&& position <= commentHolder.getComments().size()) {
					return commentHolder.getComments().get(position - 1);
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
			synchronized (commentHolder.getComments()) {
				if (position == 0) {
					return Constants.ITEM_TYPE_HEAD;
				} else {
					return Constants.ITEM_TYPE_CONTENT;
				}
			}
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			int itemType = getItemViewType(position);
			switch (itemType) {
			case Constants.ITEM_TYPE_HEAD:
				// The tag holds the view type this view was last bound as, set at the end of
				// getView. A recycled view of the other type is inflated again rather than
				// rebound.
				if (convertView == null
						|| (int) convertView.getTag() != itemType) {
					convertView = LayoutInflater.from(
							IdeasCommentDetailActivity.this).inflate(
							R.layout.comment_detai_head_view, null);

				}
				// The header is always bound from commentHolder, because getItem returns null for
				// position 0.
				bindHeadView(convertView, commentHolder);
				break;
			case Constants.ITEM_TYPE_CONTENT:
				if (convertView == null
						|| (int) convertView.getTag() != itemType) {
					convertView = LayoutInflater.from(
							IdeasCommentDetailActivity.this).inflate(
							R.layout.comment_detail_item_view, null);

				}

				bindItemView(convertView,
						(CommentItem) getItem(position));
				break;
			default:
				return convertView;
			}

			// Recorded so the type check above can tell header and reply views apart when they are
			// reused.
			convertView.setTag(itemType);
			return convertView;
		}

		// 新增评论
		public boolean addComments(TopicCommentInfo topicCommentInfo) {
			// A response without a reply array changes nothing, not even the header.
			if (topicCommentInfo == null || topicCommentInfo.getComments() == null) {
				return false;
			}
			
			synchronized(commentHolder.getComments()) {
				// The top-level entry describes the viewed comment itself. It overwrites the
				// header's text, counts and praise state with the server's values.
				fillComment(topicCommentInfo, commentHolder);
				
				TopicCommentInfo[] comments = topicCommentInfo.getComments();
				for (TopicCommentInfo commentInfo : comments) {
					// Replies whose id is already listed are skipped, so overlapping pages or a
					// local reply with the same id are not added twice. New replies go after the
					// existing rows.
					if (!hasComment(commentInfo.getCommentId())) {
						CommentItem commentItemHolder = new CommentItem();

						fillComment(commentInfo, commentItemHolder);
						commentHolder.getComments().add(commentItemHolder);
					}
				}
			}
			
			return true;
		}

		/**
		 * Binds the header row. All lookups and listeners share one try block, so a missing view
		 * or a null field stops binding at that point without surfacing an error.
		 */
		protected void bindHeadView(final View view, final CommentItem item) {
			try {
				CacheableCircleImageView headIcon = (CacheableCircleImageView) view
						.findViewById(R.id.head_icon);
				headIcon.loadUrl(IdeasCommentDetailActivity.this,
						item.getUser().getFaceUrl(), R.drawable.me_icon);
				headIcon.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent friendIntent = new Intent(
								IdeasCommentDetailActivity.this,
								UserPageActivity.class);
						// The author's user id is passed in the uid extra.
						friendIntent.putExtra("uid", item.getUser().getUserId());
						startActivityForResult(friendIntent, 109);
					}
				});

				TextView userName = (TextView) view
						.findViewById(R.id.user_name);
				userName.setText(item.getUser().getUserName());

				final TextView commentTimeTv = (TextView) view
						.findViewById(R.id.topic_time);
				commentTimeTv.setText(item.getDateTime());

				TextView contentToView = (TextView) view
						.findViewById(R.id.content_tv);
				contentToView.setText(item.getContent());

				final ImageView praiseImg = (ImageView) view
						.findViewById(R.id.praise_bt);
				// The icon shows the praised flag as it was at bind time; praiseComment rebinds
				// after a change.
				if (item.isPraised()) {
					praiseImg.setImageResource(R.drawable.praise_icon_check);
				} else {
					praiseImg.setImageResource(R.drawable.praise_icon);
				}

				View praiseBt = view.findViewById(R.id.praise_box);
				praiseBt.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The shake plays only when giving praise, not when withdrawing it, and it
						// starts before the server answers.
						if (!item.isPraised()) {
							// Moves sideways from 10% of the icon's own width to the right to 10%
							// to the left, with no vertical movement.
							TranslateAnimation pulseTranslate = new TranslateAnimation(
									Animation.RELATIVE_TO_SELF, 0.1f,
									Animation.RELATIVE_TO_SELF, -0.1f,
									Animation.RELATIVE_TO_SELF, 0.0f,
									Animation.RELATIVE_TO_SELF, 0.0f);
							pulseTranslate
									.setAnimationListener(new TranslateAnimation.AnimationListener() {

										@Override
										public void onAnimationStart(
												Animation animation) {

										}

										@Override
										public void onAnimationRepeat(
												Animation animation) {

										}

										@Override
										public void onAnimationEnd(
												Animation animation) {
											// Removing the animation returns the icon to its
											// laid-out position.
											praiseImg.clearAnimation();
										}
									});
							pulseTranslate.setDuration(100);
							// Ten repeats make eleven runs of 100 ms each, about 1.1 s in total.
							pulseTranslate.setRepeatCount(10);
							pulseTranslate.setFillBefore(true);
							praiseImg.startAnimation(pulseTranslate);
						}

						// The request is sent on every tap; the local flag flips only after a
						// successful response.
						praiseComment(Constants.ITEM_TYPE_HEAD, view, item);
					}
				});

				TextView praiseCountTv = (TextView) view
						.findViewById(R.id.praise_count_tv);
				praiseCountTv.setText(String.valueOf(item.getPraiseNum()));

				View commentBt = view.findViewById(R.id.comment_box);
				commentBt.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Replies to the viewed comment; the hint is a fixed prefix followed by
						// the author's name.
						showReplyDialog(
								CommentAdapter.this.getActivity().ideasId,
								item,
								"\u56de\u590d " + item.getUser().getUserName());
					}
				});

				TextView commentCountTv = (TextView) view
						.findViewById(R.id.comment_count_tv);
				// Shows the comment count, which replies and deletes on this screen adjust
				// locally.
				commentCountTv.setText(String.valueOf(item.getCommentCount()));

				final ImageButton moreButton = (ImageButton) view
						.findViewById(R.id.topic_more);
				moreButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						CopyReportDialog reportDialog = new CopyReportDialog(
								IdeasCommentDetailActivity.this);
						reportDialog
								.setListener(new CopyReportDialog.CopyReportListener() {

									@Override
									public void onCopy(View v) {
										// Copies the comment's text to the system clipboard.
										ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
										clipboardManager.setText(item.getContent());
									}

									@Override
									public void onReport(View v) {
										// Report type 3 is passed unchanged to the report request.
										showReportDialog(CommentAdapter.this.getActivity().ideasId, item, 3);
									}
								});
						reportDialog.show();
					}
				});

			} catch (Exception ex) {

			}
		}

		/**
		 * Binds a reply row. It follows the header's steps and adds the replied-to user and
		 * content, a reply button and a delete button, but has no comment count.
		 */
		protected void bindItemView(final View view, final CommentItem item) {
			try {
				CacheableCircleImageView headIcon = (CacheableCircleImageView) view
						.findViewById(R.id.head_icon);
				headIcon.loadUrl(IdeasCommentDetailActivity.this,
						item.getUser().getFaceUrl(), R.drawable.me_icon);
				headIcon.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent friendIntent = new Intent(
								IdeasCommentDetailActivity.this,
								UserPageActivity.class);
						friendIntent.putExtra("uid", item.getUser().getUserId());
						startActivityForResult(friendIntent, 109);
					}
				});

				TextView userName = (TextView) view
						.findViewById(R.id.user_name);
				userName.setText(item.getUser().getUserName());

				final TextView commentTimeTv = (TextView) view
						.findViewById(R.id.topic_time);
				commentTimeTv.setText(item.getDateTime());

				TextView contentToView = (TextView) view
						.findViewById(R.id.content_tv);
				contentToView.setText(item.getContent());

				TextView replyUser = (TextView) view
						.findViewById(R.id.reply_name);
				// The replied-to user's name is shown with a colon appended.
				replyUser.setText(item.getReplyUser().getUserName() + ":");

				TextView replyContent = (TextView) view
						.findViewById(R.id.reply_content_tv);
				replyContent.setText(item.getReplyContent());

				Button replyButton = (Button) view.findViewById(R.id.reply_bt);
				replyButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						showReplyDialog(
								CommentAdapter.this.getActivity().ideasId,
								item,
								"\u56de\u590d " + item.getUser().getUserName());
					}
				});

				final Button deleteButton = (Button) view
						.findViewById(R.id.delete_bt);
				// Delete is offered only on replies whose author id equals the logged-in user's
				// id. Visibility is set on every bind because the view may be recycled from
				// another user's row.
				if (item.getUser().getUserId() == DataManager.Ins().getUserInfo().getUserId()) {
					deleteButton.setVisibility(View.VISIBLE);

				} else {
					deleteButton.setVisibility(View.GONE);
				}

				deleteButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						CommentDeleteDialog commentDeleteDialog = new CommentDeleteDialog(
								IdeasCommentDetailActivity.this,
								getString(R.string.delete_comment));
						commentDeleteDialog
								.setListener(new CommentDeleteDialog.CommentDeleteListener() {

									@Override
									public void onConfirm(View v) {
										// Runs only after the user confirms in the delete dialog.
										deleteComment(CommentAdapter.this.getActivity().ideasId, item);
									}
								});
						commentDeleteDialog.show();
					}
				});

				final ImageView praiseImg = (ImageView) view
						.findViewById(R.id.praise_bt);
				if (item.isPraised()) {
					praiseImg.setImageResource(R.drawable.praise_icon_check);
				} else {
					praiseImg.setImageResource(R.drawable.praise_icon);
				}

				View praiseBt = view.findViewById(R.id.praise_box);
				praiseBt.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (!item.isPraised()) {
							TranslateAnimation pulseTranslate = new TranslateAnimation(
									Animation.RELATIVE_TO_SELF, 0.1f,
									Animation.RELATIVE_TO_SELF, -0.1f,
									Animation.RELATIVE_TO_SELF, 0.0f,
									Animation.RELATIVE_TO_SELF, 0.0f);
							pulseTranslate
									.setAnimationListener(new TranslateAnimation.AnimationListener() {

										@Override
										public void onAnimationStart(
												Animation animation) {

										}

										@Override
										public void onAnimationRepeat(
												Animation animation) {

										}

										@Override
										public void onAnimationEnd(
												Animation animation) {
											praiseImg.clearAnimation();
										}
									});
							pulseTranslate.setDuration(100);
							pulseTranslate.setRepeatCount(10);
							pulseTranslate.setFillBefore(true);
							praiseImg.startAnimation(pulseTranslate);
						}

						// Reply rows are refreshed through notifyDataSetChanged in praiseComment
						// rather than by rebinding this view.
						praiseComment(Constants.ITEM_TYPE_CONTENT, view, item);
					}
				});

				TextView praiseCountTv = (TextView) view
						.findViewById(R.id.praise_count_tv);
				praiseCountTv.setText(String.valueOf(item.getPraiseNum()));

				final ImageButton moreButton = (ImageButton) view
						.findViewById(R.id.topic_more);
				moreButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						CopyReportDialog reportDialog = new CopyReportDialog(
								IdeasCommentDetailActivity.this);
						reportDialog
								.setListener(new CopyReportDialog.CopyReportListener() {

									@Override
									public void onCopy(View v) {
										ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
										clipboardManager.setText(item.getContent());
									}

									@Override
									public void onReport(View v) {
										showReportDialog(CommentAdapter.this.getActivity().ideasId, item, 3);
									}
								});
						reportDialog.show();
					}
				});

			} catch (Exception ex) {

			}
		}

		/**
		 * Empties the list in place instead of replacing it, so the lock object stays the same.
		 */
		public void clearComments() {
			synchronized (commentHolder.getComments()) {
				commentHolder.getComments().clear();
			}
		}

		// 删除评论
		protected void deleteComment(final int ideasId, final CommentItem commentItem) {
			// Deletes one reply on the server. On success it removes the reply locally and lowers
			// the header's count by one.
			AsyncTask<Integer, Integer, DelTopicComment> asyncTask = new AsyncTask<Integer, Integer, DelTopicComment>() {

				@Override
				protected DelTopicComment doInBackground(Integer... params) {
					return ProtocolManager.Ins().delTopicComment(
							DataManager.Ins().getUserInfo().getUserId(),
							DataManager.Ins().getUserInfo().getUserToken(),
							ideasId,
							commentItem.getCommentId());
				}

				@Override
				protected void onPostExecute(
						DelTopicComment delTopicComment) {
					super.onPostExecute(delTopicComment);

					// Results that arrive after the activity reports it is not added are dropped.
					if (!IdeasCommentDetailActivity.this.isAdded()) {
						return;
					}

					if (!delTopicComment.isResult()) {
						Toast.makeText(IdeasCommentDetailActivity.this,
								delTopicComment.getMsg(), Toast.LENGTH_SHORT)
								.show();
						return;
					} else {
						CommentAdapter.this.removeComment(commentItem);
						// For example, a count of 4 becomes 3, which is then copied to
						// selectedComment when it is the same comment.
						commentHolder.setCommentCount(commentHolder.getCommentCount() - 1);
						syncReplyCount(commentHolder);
						CommentAdapter.this.notifyDataSetChanged();
					}
				}
			};

			asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Integer[0]);
		}

		/**
		 * Rebinds the tapped header view, or refreshes the list for a reply row. itemType decides
		 * which of the two runs and whether the shared comment is synced.
		 */
		protected void praiseComment(final int itemType, final View view,
				final CommentItem item) {
			AsyncTask<Integer, Integer, CommentPraise> commentPraiseTask = new AsyncTask<Integer, Integer, CommentPraise>() {

				@Override
				protected CommentPraise doInBackground(Integer... params) {

					return ProtocolManager.Ins()
							.topicCommentPraise(
									DataManager.Ins().getUserInfo().getUserId(),
									DataManager.Ins().getUserInfo().getUserToken(),
									item.getCommentId());
				}

				@Override
				protected void onPostExecute(CommentPraise commentPraise) {
					super.onPostExecute(commentPraise);

					if (!IdeasCommentDetailActivity.this.isAdded()) {
						return;
					}

					if (!commentPraise.isResult()) {
						Toast.makeText(IdeasCommentDetailActivity.this,
								commentPraise.getMsg(), Toast.LENGTH_SHORT)
								.show();
						return;
					} else {
						// The change is computed from the old flag before the flag is flipped.
						// With 5 praises, an unpraised item becomes 6 and praised; a praised item
						// becomes 4 and unpraised.
						item.setPraiseNum(item.getPraiseNum()
								+ (item.isPraised() ? -1 : 1));
						item.setPraised(!item.isPraised());
						// Praise changes on the header are also copied to selectedComment; praise
						// on replies is not.
						if (itemType == Constants.ITEM_TYPE_HEAD) {
							bindHeadView(view, item);
							syncPraise(item);
						} else {
							CommentAdapter.this.notifyDataSetChanged();
						}
					}
				}
			};

			commentPraiseTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
					new Integer[0]);
		}

		/**
		 * Opens the reason picker; ReportChoiceListener and ReportCommentTask then send the chosen
		 * reason.
		 */
		protected void showReportDialog(final int ideasId, final CommentItem commentItem, int type) {
			new ReportDialog(
					IdeasCommentDetailActivity.this)
					.setTitleText(getString(R.string.report_title))
					.setMessageText(getString(R.string.report_tip))
					.setListener(new ReportChoiceListener(this, ideasId, commentItem, type)).show();
		}

		/**
		 * Builds a reply dialog for commentItem. CommentSubmitListener sends the text, and the
		 * dialog is closed only after a successful send.
		 */
		protected void showReplyDialog(final int ideasId, final CommentItem commentItem, String hint) {
			CommentDialog commentDialog = new CommentDialog();
			commentDialog
					.initView(IdeasCommentDetailActivity.this, hint);
			commentDialog.setCommentListener(new CommentSubmitListener(this, ideasId, commentItem, commentDialog));
			commentDialog
					.showIn(IdeasCommentDetailActivity.this);
		}

		/**
		 * True while an AddCommentTask is running. CommentSubmitListener sets it, and that task
		 * clears it on completion or cancellation.
		 */
		boolean commentPending = false;

		/**
		 * Lets the top-level helper classes reach the enclosing activity.
		 */
		final IdeasCommentDetailActivity getActivity() {
			return IdeasCommentDetailActivity.this;
		}
	}

	/**
	 * Static, so it is shared beyond this screen. syncReplyCount and syncPraise write into it only
	 * when its id equals commentId.
	 */
	public static CommentItem selectedComment = null;

	/**
	 * Ensures the automatic first-focus refresh runs only once per activity instance.
	 */
	private boolean refreshScheduled = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comment_detail);

		Intent ideasIntent = getIntent();
		this.ideasId = ideasIntent.getIntExtra("ideas_id", 0);
		this.commentId = ideasIntent.getIntExtra("comment_id", 0);

		ImageButton backButton = (ImageButton) findViewById(R.id.back_bt);
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		pullListView = (PullToRefreshListView) findViewById(R.id.listView);
		ListView mLvIdeas = pullListView.getRefreshableView();
		mLvIdeas.setDividerHeight(0);

		// Proxy for the top (pull-down) loading layout only. It is final so the pull-down callback
		// can update its last-updated label.
		final ILoadingLayout loadingLayout1 = pullListView.getLoadingLayoutProxy(true,
				false);
		loadingLayout1.setPullLabel(getString(R.string.pull_down_refresh));
		loadingLayout1.setRefreshingLabel(getString(R.string.loading));
		loadingLayout1.setReleaseLabel(getString(R.string.release_to_refesh));
		loadingLayout1.setLastUpdatedLabel(getString(R.string.last_update_time)
				+ TimeFormatter.formatTime(System.currentTimeMillis()));

		// Proxy for the bottom (pull-up) loading layout only.
		ILoadingLayout loadingLayout2 = pullListView.getLoadingLayoutProxy(false, true);
		loadingLayout2.setPullLabel(getString(R.string.drop_up_load));
		loadingLayout2.setRefreshingLabel(getString(R.string.loading));
		loadingLayout2.setReleaseLabel(getString(R.string.release_to_loading));

		this.commentAdapter = new CommentAdapter();
		pullListView
				.setOnRefreshListener(new OnRefreshListener2<ListView>() {

					// pageNum is shared by both callbacks and set from the server's reply, so a
					// pull-down resets paging to whatever page one returns.
					private int pageNum = 1;
					private int pageSize = 10;

					// Loads the next page of replies
					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						AsyncTask<Integer, Integer, CommentDetail> cityAsync = new AsyncTask<Integer, Integer, CommentDetail>() {

							@Override
							protected CommentDetail doInBackground(Integer... params) {
								// Requests the page after pageNum; after page 1, for example, it
								// asks for page 2 with 10 rows.
								return ProtocolManager.Ins().getPostCommentByCID(
										DataManager.Ins().getUserInfo().getUserId(),
										IdeasCommentDetailActivity.this.commentId, 3, pageNum + 1, pageSize);
							}

							@Override
							protected void onPostExecute(
									CommentDetail commentDetail) {
								super.onPostExecute(commentDetail);

								if (!com.cyvavo.lozlife.ideas.IdeasCommentDetailActivity.this.isAdded()) {
									return;
								}
								// The spinner stops before the error check, so a failed load does
								// not leave it running.
								pullListView.onRefreshComplete();
								if (!commentDetail.isResult()) {
									Toast.makeText(
											com.cyvavo.lozlife.ideas.IdeasCommentDetailActivity.this,
											commentDetail.getMsg(),
											Toast.LENGTH_SHORT).show();
									return;
								}

								commentAdapter.addComments(commentDetail.getDetail());

								// A short page means there is nothing more. For example, 7 rows
								// out of 10 switch to PULL_FROM_START, which turns pull-up off,
								// while a full page keeps both directions.
								if (commentDetail.getCount() < pageSize) {
									pullListView.setMode(Mode.PULL_FROM_START);
								} else {
									pullListView.setMode(Mode.BOTH);
								}

								// The page number is taken from the response rather than
								// incremented locally.
								pageNum = commentDetail.getPageNum();

								commentAdapter.notifyDataSetChanged();
							}
						};
						// Runs on AsyncTask's default executor; the adapter's tasks use
						// THREAD_POOL_EXECUTOR.
						cityAsync.execute(0);
					}

					// Reloads the first page of replies
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						AsyncTask<Integer, Integer, CommentDetail> cityAsync = new AsyncTask<Integer, Integer, CommentDetail>() {

							@Override
							protected void onPreExecute() {
								super.onPreExecute();
							}

							@Override
							protected CommentDetail doInBackground(Integer... params) {
								return ProtocolManager.Ins().getPostCommentByCID(
										DataManager.Ins().getUserInfo().getUserId(),
										IdeasCommentDetailActivity.this.commentId, 3, 1, pageSize);
							}

							@Override
							protected void onPostExecute(
									CommentDetail commentDetail) {
								super.onPostExecute(commentDetail);

								if (!com.cyvavo.lozlife.ideas.IdeasCommentDetailActivity.this.isAdded()) {
									return;
								}
								pullListView.onRefreshComplete();
								if (!commentDetail.isResult()) {
									Toast.makeText(
											com.cyvavo.lozlife.ideas.IdeasCommentDetailActivity.this,
											commentDetail.getMsg(),
											Toast.LENGTH_SHORT).show();
									return;
								}

								// The header appears only after page one has loaded successfully.
								commentAdapter.setShowHeader(true);

								// Clearing first replaces the rows. Otherwise addComments would
								// skip ids already present and keep rows the server no longer
								// returns.
								commentAdapter.clearComments();
								commentAdapter.addComments(commentDetail.getDetail());

								if (commentDetail.getCount() < pageSize) {
									pullListView.setMode(Mode.PULL_FROM_START);
								} else {
									pullListView.setMode(Mode.BOTH);
								}

								// Only a successful pull-down updates the last-updated time.
								loadingLayout1
										.setLastUpdatedLabel(getString(R.string.last_update_time)
												+ TimeFormatter.formatTime(System.currentTimeMillis()));

								pageNum = commentDetail.getPageNum();

								commentAdapter.notifyDataSetChanged();
							}
						};
						cityAsync.execute(0);
					}
				});
		pullListView.setAdapter(commentAdapter);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

		// Runs only when focus is gained, the list view exists and no refresh has been scheduled
		// yet.
		if (hasFocus && pullListView != null && !refreshScheduled) {
			// After 400 ms, setRefreshing puts the list into its refreshing state, which calls
			// onPullDownToRefresh for the first load.
			pullListView.postDelayed(new Runnable() {

				@Override
				public void run() {
					pullListView.setRefreshing();
				}
			}, 400);

			refreshScheduled = true;
		}
	}
}
