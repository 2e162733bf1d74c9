/*
 * Shows the comments on one idea, identified by the "did" extra, as a pull-to-refresh list, and
 * lets the user praise, reply to, delete, copy or report each comment. onCreate wires the views
 * and a refresh listener, and the first time the window gains focus it starts a refresh so the
 * listener fetches a page through ProtocolManager. The inner CommentAdapter owns the comment list
 * and binds each row. Every network call runs in an AsyncTask whose onPostExecute updates the list
 * on the main thread and then calls notifyDataSetChanged. Any successful change sets dataChanged,
 * which decides whether leaving the screen reports RESULT_OK or RESULT_CANCELED.
 */
package com.cyvavo.lozlife.ideas;

import android.content.ClipboardManager;
import android.content.Context;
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

public class IdeasCommentActivity extends BaseLaunchCheckActivity {

	private PullToRefreshListView listView = null;

	private CommentAdapter commentAdapter = null;

	/**
	 * Set after a successful delete, praise or send, and read only when leaving through the back
	 * button or back key.
	 */
	boolean dataChanged = false;

	/**
	 * Idea id taken from the launch intent, defaulting to 0. It is sent with every list, delete,
	 * report and comment request.
	 */
	int ideasId = 0;
	
	/**
	 * Ensures the automatic first refresh in onWindowFocusChanged is scheduled once, even though
	 * focus can be gained many times.
	 */
	private boolean initialRefreshDone = false;

	/**
	 * Holds the comment rows, binds each row's widgets, and runs the per-row network actions.
	 * Callers add, remove or clear items first and then call notifyDataSetChanged; the adapter
	 * does not do that itself.
	 */
	class CommentAdapter extends BaseAdapter {
		/**
		 * Every access below is synchronized on this list. The UI callbacks that touch it all run
		 * on the main thread.
		 */
		protected List<CommentItem> comments = new ArrayList<CommentItem>();;

		private CommentAdapter() {

		}

		/**
		 * Scans from the end and compares only comment ids. Any exception during the scan is
		 * swallowed and reported as not found.
		 */
		private boolean containsComment(int commentId) {
			try {
				for (int i = comments.size() - 1; i >= 0; --i) {
					if (comments.get(i).getCommentId() == commentId)
						return true;
				}
			} catch (Exception e) {

			}
			return false;
		}

		/**
		 * Copies a server comment into a CommentItem, including the reply target user. Nested
		 * comments are converted by calling itself recursively, so a reply tree of any depth is
		 * kept. When the nested array is null or empty, no nested list is set.
		 */
		protected CommentItem buildItem(TopicCommentInfo topicCommentInfo) {
			CommentItem item = new CommentItem();
			item.setUser(new CommentUser(
					topicCommentInfo.getUserId(),
					topicCommentInfo.getUserName(),
					topicCommentInfo.getUserFaceUrl()));
			item.setReplyUser(new CommentUser(
					topicCommentInfo.getReplyUserId(),
					topicCommentInfo.getReplyUserName(),
					topicCommentInfo.getReplyUserFaceUrl()));
			item.setContent(topicCommentInfo.getContent());
			item.setCommentId(topicCommentInfo.getCommentId());
			item.setDateTime(topicCommentInfo.getDateTime());
			item.setReplyCount(topicCommentInfo.getReplyCount());
			item.setHadPraise(topicCommentInfo.isHadPraise());
			item.setPraiseNum(topicCommentInfo.getPraiseNum());

			if (topicCommentInfo.getComments() != null
					&& topicCommentInfo.getComments().length > 0) {
				List<CommentItem> cmts = new ArrayList<CommentItem>();
				for (TopicCommentInfo cmt : topicCommentInfo.getComments()) {
					cmts.add(buildItem(cmt));
				}
				item.setComments(cmts);
			}

			return item;
		}

		/**
		 * Appends in server order and skips any id already in the list. Because items from the
		 * same batch are checked as they are added, a duplicate inside one array is kept only
		 * once. A page that overlaps rows already shown adds only the new ones. Null or empty
		 * input changes nothing.
		 */
		public void addComments(TopicCommentInfo[] topicCommentInfos) {
			if (topicCommentInfos == null || topicCommentInfos.length <= 0)
				return;
			synchronized (comments) {
				for (TopicCommentInfo topicCommentInfo : topicCommentInfos) {
					if (!containsComment(topicCommentInfo.getCommentId()))
						this.comments.add(buildItem(topicCommentInfo));
				}
			}
		}

		/**
		 * Everything is bound inside one try/catch that swallows exceptions. If one lookup fails,
		 * the later widgets of that row keep whatever a recycled view showed before. Listeners
		 * capture this row's item, so they are replaced on every bind.
		 */
		protected void bindView(final View view, final CommentItem item) {
			try {
				CacheableCircleImageView headIcon = (CacheableCircleImageView) view
						.findViewById(R.id.head_icon);
				headIcon.loadUrl(IdeasCommentActivity.this, item.getUser().getFaceUrl(),
						R.drawable.me_icon);
				headIcon.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent userPage = new Intent(IdeasCommentActivity.this,
								UserPageActivity.class);
						userPage.putExtra("uid", item.getUser().getUserId());
						// This request code is not handled in onActivityResult, so returning from
						// the user page does not redraw the list.
						startActivityForResult(userPage, 109);
					}
				});
				((TextView) view.findViewById(R.id.user_name)).setText(item.getUser()
						.getUserName());
				((TextView) view.findViewById(R.id.topic_time)).setText(item.getDateTime());
				((TextView) view.findViewById(R.id.content_tv)).setText(item
						.getContent());

				CommentListView comments = (CommentListView) view
						.findViewById(R.id.topic_comments);
				// Shows at most three nested replies inline, while the total reply count is passed
				// separately for display.
				comments.setMaxCount(3);
				comments.setAllCount(item.getReplyCount());
				if (item.hasComments()) {
					comments.setVisibility(View.VISIBLE);
					comments.setDatas(item.getComments());
				} else {
					comments.setVisibility(View.GONE);
				}

				Button deleteBt = (Button) view.findViewById(R.id.delete_bt);
				// The delete button appears only when the comment's author id equals the signed-in
				// user's id. The click listener is attached either way.
				if (item.getUser().getUserId() == DataManager.Ins().getUserInfo()
						.getUserId())
					deleteBt.setVisibility(View.VISIBLE);
				else
					deleteBt.setVisibility(View.GONE);
				deleteBt.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						CommentDeleteDialog deleteDialog = new CommentDeleteDialog(
								IdeasCommentActivity.this,
								getString(R.string.delete_comment));
						deleteDialog
								.setListener(new CommentDeleteDialog.CommentDeleteListener() {
									@Override
									public void onConfirm(View view) {
										deleteComment(item);
									}
								});
						deleteDialog.show();
					}
				});

				final ImageView praiseIcon = (ImageView) view
						.findViewById(R.id.praise_bt);
				// The icon reflects the local hadPraise flag, which is flipped only after the
				// server accepts the praise toggle.
				if (item.isHadPraise()) {
					praiseIcon.setImageResource(R.drawable.praise_icon_check);
				} else {
					praiseIcon.setImageResource(R.drawable.praise_icon);
				}
				view.findViewById(R.id.praise_box).setOnClickListener(
						new View.OnClickListener() {
							@Override
							public void onClick(View arg0) {
								// The shake plays only when praising, not when withdrawing. The
								// request below is sent in both cases and acts as a toggle.
								if (!item.isHadPraise()) {
									TranslateAnimation animation = new TranslateAnimation(
											Animation.RELATIVE_TO_SELF,
											0.1f,
											Animation.RELATIVE_TO_SELF, -0.1f,
											Animation.RELATIVE_TO_SELF, 0,
											Animation.RELATIVE_TO_SELF, 0);
									animation
											.setAnimationListener(new Animation.AnimationListener() {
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
									// 100 ms per pass with 10 repeats gives 11 passes, about 1.1
									// s, moving between 10% of the icon's width to the right and
									// 10% to the left.
									animation.setDuration(100);
									animation.setRepeatCount(10);
									animation.setFillBefore(true);
									praiseIcon.startAnimation(animation);
								}
								CommentAdapter.this.praise(view, item);
							}
						});
				((TextView) view.findViewById(R.id.praise_count_tv))
						.setText(String.valueOf(item.getPraiseNum()));

				view.findViewById(R.id.comment_box).setOnClickListener(
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// The reply dialog's title is a fixed prefix followed by the
								// author's name. Passing the item makes the new comment a reply to
								// this comment.
								showReplyDialog(view, item, "回复 " + item.getUser().getUserName());
							}
						});
				((TextView) view.findViewById(R.id.comment_count_tv))
						.setText(String.valueOf(item.getReplyCount()));
				view.findViewById(R.id.more_box).setOnClickListener(
						new View.OnClickListener() {

							@Override
							public void onClick(View item1) {
								CopyReportDialog copyReportDialog = new CopyReportDialog(
										IdeasCommentActivity.this);
								copyReportDialog
										.setListener(new CopyReportDialog.CopyReportListener() {

											@Override
											public void onReport(View v) {
												// Reports this specific comment, passing reason code
												// 3 through to reportTopic unchanged.
												report(item, 3);
											}

											@Override
											public void onCopy(View v) {
												// Uses the text-only setText of the
												// ClipboardManager, copying just the comment
												// content.
												ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
												cm.setText(item.getContent());
											}

										});
								copyReportDialog.show();
							}
						});
			} catch (Exception e) {
			}
		}

		public void clear() {
			synchronized (comments) {
				comments.clear();
			}
		}

		@Override
		public int getCount() {
			synchronized (comments) {
				return comments.size();
			}
		}

		@Override
		public Object getItem(int position) {
			synchronized (comments) {
				// Out-of-range positions, including negative ones, give null instead of throwing.
				if (position >= 0 && position < comments.size())
					return comments.get(position);
				return null;
			}
		}

		@Override
		public long getItemId(int position) {
			synchronized (comments) {
				if (position >= 0 && position < comments.size())
					return comments.get(position).getCommentId();
				// Same range check as getItem. The row id is the comment id, or -1 when there is
				// no row.
				return -1L;
			}
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			// Reuses a recycled row when given one, so bindView must reset every widget state that
			// differs between comments, such as visibility and the praise icon.
			if (view == null) {
				LayoutInflater inflater = LayoutInflater
						.from(IdeasCommentActivity.this);
				view = inflater.inflate(R.layout.comment_item_view, null);
			}
			final CommentItem item = (CommentItem) getItem(position);
			bindView(view, item);
			return view;
		}

		/**
		 * At most one comment send may be in flight. The flag is cleared on completion and on either
		 * cancel callback, so it cannot stay set after the task ends.
		 */
		boolean sending = false;

		/**
		 * Sends the delete to the server and removes the item locally only after the server
		 * reports success. On failure the server's message is shown as a toast and the list is
		 * left unchanged.
		 */
		protected void deleteComment(final CommentItem item) {
			new AsyncTask<Integer, Integer, DelTopicComment>() {
				@Override
				protected DelTopicComment doInBackground(Integer... params) {
					return ProtocolManager.Ins().delTopicComment(
							DataManager.Ins().getUserInfo().getUserId(),
							DataManager.Ins().getUserInfo().getUserToken(),
							ideasId, item.getCommentId());
				}

				protected void onPostExecute(DelTopicComment result) {
					super.onPostExecute(result);
					if (!isAdded()) {
						return;
					}
					if (!result.isResult()) {
						Toast.makeText(IdeasCommentActivity.this,
								result.getMsg(), Toast.LENGTH_SHORT).show();
						return;
					}
					removeComment(item);
					dataChanged = true;
					notifyDataSetChanged();
				}
			}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}

		public void prependComment(CommentItem item) {
			synchronized (comments) {
				comments.add(0, item);
			}
		}
		
		/**
		 * Removes by List.remove(Object), so it matches the item object itself. The result is
		 * false only if removal throws; an item that is not in the list still gives true.
		 */
		public boolean removeComment(CommentItem item) {
			try {
				synchronized (comments) {
					comments.remove(item);
				}
			} catch (Exception e) {
				return false;
			}
			return true;
		}

		/**
		 * The view parameter is not used. The local count and flag change only after the server
		 * confirms.
		 */
		protected void praise(final View view, final CommentItem item) {
			new AsyncTask<Integer, Integer, CommentPraise>() {
				@Override
				protected CommentPraise doInBackground(Integer... arg0) {
					return ProtocolManager.Ins().topicCommentPraise(
							DataManager.Ins().getUserInfo().getUserId(),
							DataManager.Ins().getUserInfo().getUserToken(),
							item.getCommentId());
				}

				protected void onPostExecute(CommentPraise result) {
					super.onPostExecute(result);
					if (!isAdded()) {
						return;
					}
					if (!result.isResult()) {
						Toast.makeText(IdeasCommentActivity.this,
								result.getMsg(), Toast.LENGTH_SHORT).show();
						return;
					}
					// When not yet praised, a count of 5 becomes 6 and hadPraise becomes true.
					// When already praised, 6 becomes 5 and hadPraise becomes false. The count is
					// read before the flag flips, which is why the order of these two lines
					// matters.
					item.setPraiseNum(item.getPraiseNum()
							+ (item.isHadPraise() ? -1
									: 1));
					item.setHadPraise(!item.isHadPraise());
					notifyDataSetChanged();
					// The list is redrawn, so the captured row view is not rebound.
					dataChanged = true;
				}
			}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}

		/**
		 * Shows a reason dialog and sends the report only after the user picks a description. A
		 * null item reports the idea itself with comment id 0.
		 */
		protected void report(final CommentItem item, final int reason) {
			ReportDialog reportDialog = new ReportDialog(
					IdeasCommentActivity.this);
			reportDialog
					.setTitleText(getString(R.string.report_title))
					.setMessageText(
							getString(R.string.report_tip))
					.setListener(
							new ReportDialog.ReportListener() {
								@Override
								public void onReportSelected(final String description) {

									new AsyncTask<Integer, Integer, ReportTopic>() {

										@Override
										protected ReportTopic doInBackground(
												Integer... arg0) {
											return ProtocolManager
													.Ins()
													.reportTopic(
															DataManager
																	.Ins()
																	.getUserInfo()
																	.getUserId(),
															DataManager
																	.Ins()
																	.getUserInfo()
																	.getUserToken(),
															ideasId,
															item == null ? 0 :
																item.getCommentId(),
															reason, description);
										}

										protected void onPostExecute(
												ReportTopic result) {
											super.onPostExecute(result);
											if (!isAdded())
												return;

											if (!result.isResult()) {
												// Each dialog is shown with an empty title and then
												// switched to the error type with the server
												// message, or on success to the success type with
												// the sent-ok text. Touching outside does not close
												// it.
												SweetAlertDialog dlg = new SweetAlertDialog(
														IdeasCommentActivity.this,
														SweetAlertDialog.NORMAL_TYPE);
												dlg.setTitleText("");
												dlg.setCanceledOnTouchOutside(false);
												dlg.show();
												dlg.setTitleText(
														null).setContentText(result.getMsg()).changeAlertType(
														dlg.ERROR_TYPE);
											} else {
												SweetAlertDialog dlg = new SweetAlertDialog(
														IdeasCommentActivity.this,
														SweetAlertDialog.NORMAL_TYPE);
												dlg.setTitleText("");
												dlg.setCanceledOnTouchOutside(false);
												dlg.show();
												dlg.setTitleText(
														null).setContentText(
														getString(R.string.report_send_ok)).changeAlertType(
														dlg.SUCCESS_TYPE);
											}
										};

									}.executeOnExecutor(
											AsyncTask.THREAD_POOL_EXECUTOR);
								}
							}).show();
		}

		/**
		 * A null item means a new top-level comment on the idea. Otherwise the text is a reply to
		 * that comment's author under that comment.
		 */
		protected void showReplyDialog(final View view, final CommentItem item,
				String title) {
			final CommentDialog commentDialog = new CommentDialog();
			commentDialog.initView(IdeasCommentActivity.this, title);
			commentDialog
					.setCommentListener(new CommentSendListener() {
						@Override
						public void onSend(final String content) {
							// Empty or whitespace-only text is rejected before any request is
							// made, and the dialog stays open.
							if (content == null || content.trim().length() <= 0) {
								Toast.makeText(IdeasCommentActivity.this,
										R.string.context_not_null,
										Toast.LENGTH_SHORT).show();
							} else {
								// A second send while one is in flight only shows a wait message.
								// The dialog keeps its text for a later try.
								if (sending) {
									Toast.makeText(IdeasCommentActivity.this,
											R.string.waitting_for_send_comment,
											Toast.LENGTH_SHORT).show();
									return;
								}
								sending = true;
								new AsyncTask<Integer, Integer, TopicComment>() {
									@Override
									protected TopicComment doInBackground(
											Integer... params) {
										// For a top-level comment, both the reply-to user id and
										// the parent comment id are sent as 0.
										return ProtocolManager
												.Ins()
												.AddTopicComment(
														DataManager
																.Ins()
																.getUserInfo()
																.getUserId(),
														DataManager
																.Ins()
																.getUserInfo()
																.getUserToken(),
														ideasId, item == null ? 0 :
																item.getUser().getUserId(),
														content, item == null ? 0 :
																item.getCommentId());
									}

									@Override
									protected void onCancelled(
											TopicComment result) {
										super.onCancelled(result);
										sending = false;
									}

									@Override
									protected void onPostExecute(
											TopicComment result) {
										super.onPostExecute(result);
										// Cleared before the isAdded check, so the flag does not
										// stay set even when the result is ignored.
										sending = false;
										if (!isAdded()) {
											return;
										}
										if (!result.isResult()) {
											Toast.makeText(
													IdeasCommentActivity.this,
													result.getMsg(),
													Toast.LENGTH_SHORT).show();
											return;
										}
										CommentItem newItem = new CommentItem();
										// The server's result code is used as the new comment's
										// id, so later deletes and praises of this row target that
										// id.
										newItem.setCommentId(result.getCode());
										newItem.setContent(content);
										newItem.setUser(new CommentUser(
												DataManager.Ins()
														.getUserInfo()
														.getUserId(),
												DataManager.Ins()
														.getUserInfo()
														.getNickName(),
												DataManager.Ins()
														.getUserInfo()
														.getFaceUrl()));
										// The time is built locally from the device clock as a
										// fixed prefix plus HH:mm, because the new item has no
										// server timestamp.
										newItem.setDateTime("今天 "
												+ new SimpleDateFormat("HH:mm")
														.format(new Date(
																System.currentTimeMillis())));
										// A reply is appended to its parent's nested list, the
										// parent's reply count goes up by one, and the list is
										// redrawn. A top-level comment goes to the head of the
										// list and needs a full refresh.
										if (item != null) {
											newItem.setReplyUser(item.getUser());
											item.addComment(newItem);
											item.setReplyCount(item.getReplyCount() + 1);
											notifyDataSetChanged();
										} else {
											prependComment(newItem);
											notifyDataSetChanged();
										}
										// Points are added to the in-memory user info only when
										// the server awards more than zero, and the amount is
										// shown in a toast.
										if (result.getScore() > 0) {
											DataManager
													.Ins()
													.getUserInfo()
													.addScore(result.getScore());
											Toast.makeText(
													IdeasCommentActivity.this,
													String.format(
															getString(R.string.get_score),
															result.getScore()),
													Toast.LENGTH_SHORT).show();
										}

										dataChanged = true;

										// The dialog closes only on success. After a failure or an
										// empty input it stays open with the text still there.
										commentDialog.dismiss();
									}

									@Override
									protected void onCancelled() {
										super.onCancelled();
										sending = false;
									}

								}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
							}
						}
					});
			commentDialog.showIn(IdeasCommentActivity.this);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 1003 is the request code used for the detail screen. The detail screen receives the same
		// CommentItem object through a static field, so this redraw shows any change made to that
		// object.
		if (requestCode == 1003) {
			commentAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_ideas_comment);

		Intent intent = this.getIntent();
		// Without the extra, ideasId stays 0 and every request is made for idea 0.
		ideasId = intent.getIntExtra("did", 0);

		ImageButton backBt = (ImageButton) this.findViewById(R.id.back_bt);
		backBt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent data = getIntent();
				// Returns the launching intent as the result data, with RESULT_OK only when
				// something was changed here.
				setResult(dataChanged ? RESULT_OK : RESULT_CANCELED, data);
				finish();
			}
		});

		Button commentBt = (Button) this.findViewById(R.id.comment_bt);
		commentBt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Opens the top-level comment dialog. Both the row view and the item are null.
				IdeasCommentActivity.this.commentAdapter.showReplyDialog(null,
						null, "请输入内容");
			}
		});

		listView = (PullToRefreshListView) findViewById(R.id.listView);
		ListView ls = listView.getRefreshableView();
		ls.setDividerHeight(0);

		final com.handmark.pulltorefresh.library.ILoadingLayout headerLayout = listView
				.getLoadingLayoutProxy(true, false);
		headerLayout.setPullLabel(getString(R.string.pull_down_refresh));
		headerLayout.setRefreshingLabel(getString(R.string.loading));
		headerLayout.setReleaseLabel(getString(R.string.release_to_refesh));
		headerLayout
				.setLastUpdatedLabel(getString(R.string.last_update_time)
						+ TimeFormatter.format(System.currentTimeMillis()));

		com.handmark.pulltorefresh.library.ILoadingLayout footerLayout = listView.getLoadingLayoutProxy(false, true);
		footerLayout.setPullLabel(getString(R.string.drop_up_load));
		footerLayout.setRefreshingLabel(getString(R.string.loading));
		footerLayout.setReleaseLabel(getString(R.string.release_to_loading));

		// onPullUpToRefresh() loads the next page, onPullDownToRefresh() reloads from the first page
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			// The last page number the server reported. It starts at 1 and is updated from each
			// successful response.
			private int page = 1;
			private int pageSize = 10;

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				new AsyncTask<Integer, Integer, CommentList>() {
					@Override
					protected CommentList doInBackground(Integer... arg0) {
						// Requests the page after the last one reported. For example, after the
						// first load with page 1, the next request is for page 2.
						return ProtocolManager.Ins().getIdeasCommentList(
								DataManager.Ins().getUserInfo().getUserId(),
								ideasId, page + 1, pageSize);
					}

					protected void onPostExecute(CommentList result) {
						super.onPostExecute(result);
						if (!isAdded()) {
							return;
						}
						listView.onRefreshComplete();
						if (!result.isResult()) {
							Toast.makeText(IdeasCommentActivity.this,
									result.getMsg(), Toast.LENGTH_SHORT).show();
							return;
						}
						commentAdapter.addComments(result.getComments());
						// A short page, for example 7 items when pageSize is 10, means there is
						// nothing more to load, so pull-up is turned off. A full page turns it
						// back on.
						if (result.getCount() < pageSize)
							listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
						else
							listView.setMode(PullToRefreshBase.Mode.BOTH);
						// Taken from the server response, not from the requested number, so the
						// next pull-up follows the server's numbering.
						page = result.getPageNum();
						commentAdapter.notifyDataSetChanged();
					}
				}.execute(0);
			}

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				new AsyncTask<Integer, Integer, CommentList>() {
					@Override
					protected CommentList doInBackground(Integer... arg0) {
						return ProtocolManager.Ins().getIdeasCommentList(
								DataManager.Ins().getUserInfo().getUserId(),
								ideasId, 1, pageSize);
					}

					protected void onPostExecute(CommentList result) {
						super.onPostExecute(result);
						if (!isAdded()) {
							return;
						}
						listView.onRefreshComplete();
						if (!result.isResult()) {
							Toast.makeText(IdeasCommentActivity.this,
									result.getMsg(), Toast.LENGTH_SHORT).show();
							return;
						}
						// Runs only after a successful response, so a failed reload keeps the
						// comments already shown. New rows are still added through the id check.
						commentAdapter.clear();
						commentAdapter.addComments(result.getComments());
						if (result.getCount() < pageSize)
							listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
						else
							listView.setMode(PullToRefreshBase.Mode.BOTH);
						headerLayout
								.setLastUpdatedLabel(getString(R.string.last_update_time)
										+ TimeFormatter.format(System
												.currentTimeMillis()));
						page = result.getPageNum();
						commentAdapter.notifyDataSetChanged();
					}
				}.execute(0);
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> av, View itemView, int pos,
					long id) {
				// Subtracts one because the refreshable ListView counts a leading header row
				// before the adapter's rows. getItem returns null for positions outside the list.
				CommentItem item = (CommentItem) IdeasCommentActivity.this.commentAdapter
						.getItem(pos - 1);
				Intent intent = new Intent(IdeasCommentActivity.this,
						IdeasCommentDetailActivity.class);
				intent.putExtra("ideas_id", ideasId);
				intent.putExtra("comment_id", item.getCommentId());
				// The static field hands the item object to the detail screen before it starts.
				IdeasCommentDetailActivity.selectedComment = item;
				startActivityForResult(intent, 1003);
			}
		});

		commentAdapter = new CommentAdapter();
		listView.setAdapter(commentAdapter);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent data = getIntent();
			// Does the same as the back button, so both exits report the same result.
			setResult(dataChanged ? RESULT_OK : RESULT_CANCELED, data);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Waits for the first focus so the list has been laid out. The 200 ms delay then starts
		// the list's own refresh, which calls the refresh listener to load comments.
		if (hasFocus && listView != null && !initialRefreshDone) {
			listView.postDelayed(new Runnable() {
				@Override
				public void run() {
					listView.setRefreshing();
				}
			}, 200);
			// Set right away rather than in the delayed runnable, so focus changes within those
			// 200 ms cannot schedule a second refresh.
			initialRefreshDone = true;
		}
	}

}
