/*
 * Shows the signed-in user's profile page as a pull-to-refresh list. Row 0 is a header with the
 * user's counters, shortcut rows and a two-way channel switch. The rows below are either the
 * user's posts (channel 0) or ideas (channel 1). MeAdapter keeps one paged buffer per channel and
 * picks which one to show from its channel field. Pulling down fetches user info plus page 1 and
 * replaces a buffer, while pulling up fetches the next page and appends it; both apply results on
 * the UI thread and then call notifyDataSetChanged. Counters come from DataManager's shared user
 * info, which the refresh tasks and SignTask update.
 */
package com.cyvavo.lozlife;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.cyvavo.cacheablelibrary.widgets.CacheableCircleImageView;
import com.cyvavo.cacheablelibrary.widgets.CacheableImageView;
import com.cyvavo.circle4friends.widgets.ExpandTextView;
import com.cyvavo.circle4friends.widgets.HtmlTextView;
import com.cyvavo.lozlife.components.PartsSearchActivity;
import com.cyvavo.lozlife.follow.FollowActivity;
import com.cyvavo.lozlife.friends.UserPageActivity;
import com.cyvavo.lozlife.ideas.IdeasDetailActivity;
import com.cyvavo.lozlife.me.AdviceActivity;
import com.cyvavo.lozlife.me.FavoriteActivity;
import com.cyvavo.lozlife.me.MeEditActivity;
import com.cyvavo.lozlife.me.OrderActivity;
import com.cyvavo.lozlife.me.PhotoEditActivity;
import com.cyvavo.lozlife.me.ProductActivity;
import com.cyvavo.lozlife.me.ScoreActivity;
import com.cyvavo.lozlife.me.SetupActivity;
import com.cyvavo.lozlife.me.TaobaoWebActivity;
import com.cyvavo.lozlife.me.WallpaperActivity;
import com.cyvavo.lozlife.mode.DataManager;
import com.cyvavo.lozlife.mode.PostInfo;
import com.cyvavo.lozlife.mode.UserInfo;
import com.cyvavo.lozlife.protocol.GetUserInfo;
import com.cyvavo.lozlife.protocol.IdeasInfo;
import com.cyvavo.lozlife.protocol.IdeasList;
import com.cyvavo.lozlife.protocol.PostList;
import com.cyvavo.lozlife.protocol.ProtocolManager;
import com.cyvavo.lozlife.protocol.UserSign;
import com.cyvavo.lozlife.views.BadgeTextView;
import com.cyvavo.lozlife.weibo.PostDetailActivity;

import app.circle.adapter.AddedStateChecker;
import app.circle.adapter.BaseFragment;
import app.fragments.SignResultDialog;
import app.util.AppUtils;
import task.ItemActionTask;
import dialog.Answer;
import dialog.ButtonChoice;
import dialog.DialogType;
import dialog.ResultListener;
import dialog.TypedMessageDialog;
import dimen.Emoji;
import model.CommentUser;
import model.PostItem;
import util.DensityUtils;
import util.HttpClientUtil;
import util.TimeFormatter;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MainContentFragment extends BaseFragment implements AddedStateChecker {
	public interface MeListener {

	}

	/**
	 * Inflated once and reused across onCreateView calls, so the list and its loaded pages survive
	 * view recreation.
	 */
	private View rootView = null;
	private LayoutInflater inflater = null;
	private PullToRefreshListView listView = null;
	/**
	 * Set after the first delayed auto-refresh in onResume; later resumes only redraw.
	 */
	private boolean listLoaded = false;
	private MeAdapter adapter;

	/**
	 * Runs the sign request off the UI thread while a progress dialog is shown. The result decides
	 * whether that dialog turns into an error or is replaced by a SignResultDialog.
	 */
	private class SignTask extends AsyncTask<Integer, Integer, UserSign> {
		private SweetAlertDialog dialog;

		@Override
		protected UserSign doInBackground(Integer... params) {
			// Both requests use the stored user id and token from DataManager. User info is
			// refetched only after a successful sign, so the header can show the new score.
			UserSign sign = ProtocolManager.Ins().getUserSign(
					DataManager.Ins().getUserInfo().getUserId(),
					DataManager.Ins().getUserInfo().getUserToken());
			if (sign.isResult()) {
				GetUserInfo userInfo = ProtocolManager.Ins().getUserInfo(
						DataManager.Ins().getUserInfo().getUserId(),
						DataManager.Ins().getUserInfo().getUserToken());
				// Only the score is copied from the fetched info; its other fields are not used
				// here.
				if (userInfo.isResult()) {
					DataManager.Ins().getUserInfo()
							.setScore(userInfo.getScore());
				}
			}
			return sign;
		}

		@Override
		protected void onPostExecute(UserSign result) {
			super.onPostExecute(result);
			// The fragment may have been detached while the request ran; getActivity() would then
			// return null, so nothing is shown.
			if (!isAdded()) {
				return;
			}
			// On failure the progress dialog is reused in place: its title is cleared and it
			// switches to the error style with the server message.
			if (!result.isResult()) {
				dialog.setTitleText(null).setContentText(result.getMsg()).changeAlertType(
						SweetAlertDialog.ERROR_TYPE);
			} else {
				// The header is redrawn first so the new total is behind the result dialog, which
				// shows the reward score, the continuous sign days and the updated total.
				dialog.dismiss();
				adapter.notifyDataSetChanged();
				new SignResultDialog(getActivity(), DataManager.Ins()
						.getUserInfo().getNickName(), DataManager.Ins()
						.getUserInfo().getFaceUrl(),
						result.getScore(), result.getContinuousSignDay(),
						DataManager.Ins().getUserInfo().getScore()).show();
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Created on the UI thread before doInBackground runs; onPostExecute relies on this
			// field being set.
			dialog = new SweetAlertDialog(getActivity(),
					SweetAlertDialog.PROGRESS_TYPE);
			dialog.setCanceledOnTouchOutside(false);
			dialog.setTitleText(getString(R.string.register_doing));
			dialog.show();
		}
	}

	/**
	 * Supplies row 0 as the profile header and rows 1..n from the buffer of the current channel.
	 * Channel 0 shows PostItem rows; any other value shows IdeasInfo rows.
	 */
	private class MeAdapter extends BaseAdapter {
		/**
		 * Guards channel, which the refresh tasks read from a background thread through
		 * getChannel.
		 */
		private Object lock=new Object();
		/**
		 * One paged list per channel: items in display order, the last page number received, and
		 * whether fewer than a full page came back.
		 */
		private class PageBuffer<T> {
			private List<T> items;
			private boolean finished;
			private int pageNum;

			PageBuffer() {
				items = new ArrayList<T>();
				finished = false;
				// Starts at 1, so a pull-up before any reply asks for page 2. Each reply
				// overwrites it with the page number the server returns.
				pageNum = 1;
			}

			public void addItem(T post) {
				items.add(post);
			}

			public void clear() {
				items.clear();
			}

			/**
			 * Out-of-range positions return null instead of throwing. addItems relies on index
			 * size() returning null to detect the end of the list.
			 */
			public T getItemAt(int position) {
				if (position >= 0 && position < items.size())
					return items.get(position);
				return null;
			}

			public int getPageNum() {
				return pageNum;
			}

			public boolean isFinished() {
				return finished;
			}

			public void setFinished(boolean value) {
				this.finished = value;
			}

			public void setPageNum(int value) {
				this.pageNum = value;
			}

			public int size() {
				return items.size();
			}
		}

		/**
		 * Read once when the adapter is built from the version info; bindHeader shows or hides the
		 * header badge from it.
		 */
		private boolean showBadge = false;
		/**
		 * Handles taps on a post's HTML card and picks the target screen from the card's URL.
		 */
		private HtmlTextView.OnHtmlClickListener htmlClickListener = new HtmlTextView.OnHtmlClickListener() {
			@Override
			public void onHtmlClick(View v, String url, int postId) {
				try {
					// With no URL, the card falls back to an article page built from the post id.
					if (url == null || url.length() <= 0) {
						url = String.format(
								"http://www.app.example/article.aspx?id=%d",
								postId);
					} else {
						// For a topic-info URL, the first id=<digits> is opened natively. For
						// example, ...?id=42 starts IdeasDetailActivity with tid 42 and request
						// code 403, which onActivityResult answers with a redraw.
						if (url.toLowerCase().indexOf(
								"app.example/topic/info.aspx") != -1) {
							Pattern p = Pattern.compile("id=(\\d+)");
							Matcher matcher = p.matcher(url);
							if (matcher.find()) {
								String s = matcher.toMatchResult().group(1);
								// A digit run too large for int throws here; the empty catch then
								// swallows it and the tap does nothing.
								int tid = Integer.parseInt(s);
								Intent intent1 = new Intent(getActivity(),
										IdeasDetailActivity.class);
								intent1.putExtra("tid", tid);
								getActivity()
										.startActivityForResult(
												intent1,
												403);
								return;
							}
						}
					}
					// Any other URL, or a topic URL without a numeric id, opens in WebActivity.
					Intent intent = new Intent(getActivity(), WebActivity.class);
					intent.putExtra("url", url);
					getActivity().startActivityForResult(intent, 0);
				} catch (Exception e) {

				}
			}
		};

		private PageBuffer<PostItem> postBuffer;
		private PageBuffer<IdeasInfo> ideasBuffer;
		/**
		 * 0 selects posts and 1 selects ideas; only the header's radio group changes it.
		 */
		private int channel = 0;

		public MeAdapter() {
			super();
			postBuffer = new PageBuffer<PostItem>();
			ideasBuffer = new PageBuffer<IdeasInfo>();
			showBadge = DataManager.Ins().getVersion().hasNewVersion();
		}

		/**
		 * Copies a server PostInfo into a list PostItem. The author fields are grouped into one
		 * CommentUser and the comment list starts empty. Always returns true.
		 */
		private boolean fillPostItem(PostInfo postInfo, PostItem postItem) {
			postItem.setPostId(postInfo.getPostId());
			postItem.setType(postInfo.getIndexType());
			postItem.setTitle(postInfo.getTitle());
			postItem.setContent(postInfo.getContent());
			postItem.setContentType(postInfo.getContentType());
			postItem.setHtmlHeadImg(postInfo.getHtmlHeadImg());
			postItem.setHtmlUrl(postInfo.getHtmlUrl());
			postItem.setAddress(postInfo.getAddress());
			postItem.setShowAddress(postInfo.isShowAddress());
			postItem.setCreateTime(postInfo.getCreateTime());
			postItem.setUser(new CommentUser(postInfo.getUserId(), postInfo
					.getUserName(), postInfo.getUserFaceUrl(), postInfo
					.getUserType(), postInfo.getTagId(), postInfo
					.getTagFontColor(), postInfo.getTagBorderColor(), postInfo
					.getTagName(), postInfo.getTagType()));
			postItem.setOriginal(postInfo.isOriginal());
			postItem.setCollection(postInfo.isCollection());
			postItem.setSort(postInfo.getSort());
			postItem.setCommentsNum(postInfo.getCommentsNum());
			postItem.setComments(new ArrayList<>());
			postItem.setHadPraise(postInfo.isHadPraise());
			postItem.setPraiseNum(postInfo.getPraiseNum());
			postItem.setVideoType(postInfo.getVideoType());
			// For video posts (video type above 0), the first photo becomes the cover and the
			// photo list stays empty. Otherwise every photo URL is copied in order.
			List<String> topicPhotos = new ArrayList<String>();
			if (postInfo.getTopicPhoto() != null) {
				if (postInfo.getVideoType() > 0) {
					if (postInfo.getTopicPhoto().length > 0) {
						postItem.setVideoCover(postInfo.getTopicPhoto()[0]);
					}
				} else {
					for (String url : postInfo.getTopicPhoto()) {
						topicPhotos.add(url);
					}
				}
			}
			postItem.setTopicPhotos(topicPhotos);
			// Thumbnails follow the same split. For video, the first thumbnail is the cover only
			// when no cover came from the photos; for example, photos [] and thumbs [a] give cover
			// a.
			List<String> topicPhotoThumbs = new ArrayList<String>();
			if (postInfo.getTopicPhotoThumb() != null) {
				if (postInfo.getVideoType() > 0) {
					if (postItem.getVideoCover() == null || postItem.getVideoCover().length() <= 0) {
						if (postInfo.getTopicPhotoThumb().length > 0) {
							postItem.setVideoCover(postInfo.getTopicPhotoThumb()[0]);
						}
					}
				} else {
					for (String url : postInfo.getTopicPhotoThumb()) {
						topicPhotoThumbs.add(url);
					}
				}
			}
			postItem.setTopicPhotoThumbs(topicPhotoThumbs);
			return true;
		}

		/**
		 * Fills the header row from DataManager's user info and wires its click targets. It runs
		 * on every getView of row 0, so listeners are set again each time. An exception stops
		 * binding at that point, and the catch leaves the rest of the header unbound.
		 */
		private void bindHeader(View view) {
			try {
				UserInfo userInfo = DataManager.Ins().getUserInfo();
				CacheableCircleImageView cover = (CacheableCircleImageView) view
						.findViewById(R.id.me_head_icon);
				cover.loadUrl(getContext(), userInfo.getFaceUrl(),
						R.drawable.me_icon);
				TextView tv = (TextView) view.findViewById(R.id.me_nick_tv);
				tv.setText(userInfo.getNickName());
				tv = (TextView) view.findViewById(R.id.me_sign_tv);
				tv.setText(userInfo.getSign());
				
				LinearLayout linearLayout = (LinearLayout) view
						.findViewById(R.id.head_line_box);
				// Tapping the name area opens the profile editor with request code 100;
				// onActivityResult redraws only when that returns RESULT_OK.
				linearLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getActivity(),
								MeEditActivity.class);
						getActivity().startActivityForResult(intent,
								100);
					}
				});
				BadgeTextView badgeTextView = (BadgeTextView) view
						.findViewById(R.id.badge);
				badgeTextView.setVisibility(showBadge ? View.VISIBLE
						: View.GONE);
				tv = (TextView) view.findViewById(R.id.me_score_tv);
				// Counters are written as plain decimal numbers through %d.
				tv.setText(String.format("%d", userInfo.getScore()));
				linearLayout = (LinearLayout) view
						.findViewById(R.id.linearlayout_score);
				linearLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getActivity(),
								ScoreActivity.class);
						getActivity().startActivityForResult(intent,
								102);
					}

				});
				tv = (TextView) view.findViewById(R.id.me_order_tv);
				tv.setText(String.format("%d", userInfo.getOrderCount()));
				linearLayout = (LinearLayout) view
						.findViewById(R.id.linearlayout_order);
				linearLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getActivity(),
								OrderActivity.class);
						getActivity().startActivityForResult(intent,
								101);
					}
				});
				tv = (TextView) view.findViewById(R.id.me_topic_tv);
				tv.setText(String.format("%d", userInfo.getTopicFavCount()));
				linearLayout = (LinearLayout) view
						.findViewById(R.id.linearlayout_topic);
				linearLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getActivity(),
								UserPageActivity.class);
						// The topic counter opens the user's own page, passing the current user id
						// as uid.
						intent.putExtra("uid", DataManager.Ins().getUserInfo()
								.getUserId());
						getActivity().startActivityForResult(intent,
								109);
					}
				});
				tv = (TextView) view.findViewById(R.id.me_follow_tv);
				tv.setText(String.format("%d", userInfo.getUserFollowCount()));
				linearLayout = (LinearLayout) view
						.findViewById(R.id.linearlayout_follow);
				linearLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getActivity(),
								FollowActivity.class);
						// Follow and fans both open FollowActivity with request code 1505; the
						// channel extra, 0 or 1, is the only difference.
						intent.putExtra("channel", 0);
						getActivity().startActivityForResult(intent,
								1505);
					}
				});
				tv = (TextView) view.findViewById(R.id.me_fans_tv);
				tv.setText(String.format("%d", userInfo.getUserFansCount()));
				linearLayout = (LinearLayout) view
						.findViewById(R.id.linearlayout_fans);
				linearLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getActivity(),
								FollowActivity.class);
						intent.putExtra("channel", 1);
						getActivity().startActivityForResult(intent,
								1505);
					}
				});
				tv = (TextView) view.findViewById(R.id.me_favorite_tv);
				tv.setText(String.format("%d",
						userInfo.getUserCollectionCount()));
				linearLayout = (LinearLayout) view
						.findViewById(R.id.linearlayout_favorite);
				linearLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getActivity(),
								FavoriteActivity.class);
						getActivity().startActivityForResult(intent,
								501);
					}
				});
				
				// Each shortcut row is tagged with its icon drawable id, and rowClickListener
				// reads that tag back to decide what to open. A new row needs both a tag here and
				// a branch there.
				View btnClick = view.findViewById(R.id.sign_row);
				btnClick.setTag(R.drawable.me_icon_sign);
				btnClick.setOnClickListener(rowClickListener);  
				
				btnClick = view.findViewById(R.id.luck_row);
				btnClick.setTag(R.drawable.me_icon_luck);
				btnClick.setOnClickListener(rowClickListener);  
				
				btnClick = view.findViewById(R.id.exchange_row);
				btnClick.setTag(R.drawable.me_icon_score_exchange);
				btnClick.setOnClickListener(rowClickListener);  
				
				btnClick = view.findViewById(R.id.particle_row);
				btnClick.setTag(R.drawable.me_icon_particle);
				btnClick.setOnClickListener(rowClickListener);  
				
				btnClick = view.findViewById(R.id.advice_row);
				btnClick.setTag(R.drawable.me_icon_advice);
				btnClick.setOnClickListener(rowClickListener);  

				btnClick = view.findViewById(R.id.appask_row);
				btnClick.setTag(R.drawable.me_icon_appask);
				btnClick.setOnClickListener(rowClickListener);  

				btnClick = view.findViewById(R.id.integralask_row);
				btnClick.setTag(R.drawable.me_icon_integralask);
				btnClick.setOnClickListener(rowClickListener);  
				
				btnClick = view.findViewById(R.id.taobao_row);
				btnClick.setTag(R.drawable.me_icon_taobao);
				btnClick.setOnClickListener(rowClickListener);  
				
				btnClick = view.findViewById(R.id.photo_row);
				btnClick.setTag(R.drawable.me_icon_photo);
				btnClick.setOnClickListener(rowClickListener);  
				
				btnClick = view.findViewById(R.id.setup_row);
				btnClick.setTag(R.drawable.me_setup);
				btnClick.setOnClickListener(rowClickListener);  
				
				btnClick = view.findViewById(R.id.wallpaper_row);
				btnClick.setTag(R.drawable.me_wallpaper);
				btnClick.setOnClickListener(rowClickListener);  
				
				btnClick = view.findViewById(R.id.rula_row);
				btnClick.setTag(R.drawable.me_icon_score_rula);
				btnClick.setOnClickListener(rowClickListener);  
				
				RadioGroup radioGroup = (RadioGroup) view.findViewById(R.id.page_channel);
				// The listener is removed before check(), so restoring the current channel does
				// not fire onCheckedChanged from inside getView and trigger a redraw during
				// drawing.
				radioGroup.setOnCheckedChangeListener(null);
				radioGroup.check(channel==0?R.id.page_topic:R.id.page_ideas);
				radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// Switches the channel and sets the pull mode: a finished channel allows
						// only pull-down, otherwise pull-up loads more. The redraw then shows the
						// other buffer without starting a fetch, so an empty buffer shows only the
						// header until the next refresh.
						synchronized(lock)
						{
							if (checkedId == R.id.page_topic) {
								channel = 0;
							} else if (checkedId == R.id.page_ideas) {
								channel = 1;
							}
							if (adapter.isFinished(adapter.getChannel())) {
								listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
							} else {
								listView.setMode(PullToRefreshBase.Mode.BOTH);
							}
							adapter.notifyDataSetChanged();
						}
					}
				});

			} catch (Exception e) {
				String s = e.getMessage();
			}
		}
		
		/**
		 * Dispatches on the drawable id that bindHeader stored as each row's tag. A view without
		 * an Integer tag would throw on the unboxing cast.
		 */
		private View.OnClickListener rowClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int resId = (Integer)v.getTag();
				if (resId == R.drawable.me_icon_sign) {
					// Starts SignTask, which owns the progress dialog, the result dialog and the
					// header redraw.
					new SignTask().execute(0);
				} else if (resId == R.drawable.me_icon_luck) {
					Intent intent = new Intent(getActivity(), WebActivity.class);
					// The user id is formatted as decimal text and then encrypted, and the token
					// is encrypted the same way. Each result is URL-encoded before going into the
					// p1 and p2 query values.
					String uid = DensityUtils.encrypt(String.format("%d", DataManager.Ins().getUserInfo().getUserId()), "YOUR_UID_KEY");
					String token = DensityUtils.encrypt(DataManager.Ins().getUserInfo().getUserToken(), "YOUR_TOKEN_KEY");
					intent.putExtra("url", String.format("http://www.app.example/productluckdraw.aspx?p1=%s&p2=%s",
							HttpClientUtil.encodeValue(uid), HttpClientUtil.encodeValue(token)));
					intent.putExtra("title", "幸运大抽奖");
					getActivity().startActivityForResult(intent, 0);
				} else if (resId == R.drawable.me_icon_score_exchange) {
					Intent intent = new Intent(getActivity(), ProductActivity.class);
					getActivity().startActivityForResult(intent, 108);
				} else if (resId == R.drawable.me_icon_particle) {
					// When the user info carries a non-empty reissue rule, it is first shown as
					// plain text, with HTML stripped, in a yes/no dialog, and only YES opens
					// PartsSearchActivity. With no rule, the search opens directly with the same
					// request code 156.
					if (DataManager.Ins().getUserInfo().getReissueRule() != null && !DataManager.Ins().getUserInfo().getReissueRule().isEmpty())
					{
						new TypedMessageDialog(getContext(), DialogType.Alert, ButtonChoice.YESNO)
								.setTitleText(getString(R.string.hint)).
								setMessageText(Html.fromHtml(DataManager.Ins().getUserInfo().getReissueRule()).toString()).
								setListener(new ResultListener()
								{
									@Override
									public boolean onResult(Answer answer)
									{
										if(answer == Answer.YES) {
											Intent intent = new Intent(getActivity(), PartsSearchActivity.class);
											getActivity().startActivityForResult(intent, 156);
										}
										return false;
									}
								}).show();
					}
					else {
						Intent intent = new Intent(getActivity(), PartsSearchActivity.class);
						getActivity().startActivityForResult(intent, 156);
					}
				} else if (resId == R.drawable.me_icon_advice) {
					Intent intent = new Intent(getActivity(), AdviceActivity.class);
					getActivity().startActivityForResult(intent, 604);
				} else if (resId == R.drawable.me_icon_appask) {
					// Both help rows open openQqChat with the same service number from user info.
					openQqChat(getContext(), DataManager.Ins().getUserInfo().getServiceQQ());
				} else if (resId == R.drawable.me_icon_integralask) {
					openQqChat(getContext(), DataManager.Ins().getUserInfo().getServiceQQ());
				} else if (resId == R.drawable.me_icon_taobao) {
					// When the shop app is not installed, only a toast is shown.
					if (TaobaoWebActivity.isTaobaoInstalled(getActivity())) {
						TaobaoWebActivity.openTaobaoShop(getActivity());
					}
					else
					{
						Toast.makeText(getContext(), "请先安装淘宝APP！", Toast.LENGTH_SHORT).show();
					}
				} else if (resId == R.drawable.me_icon_photo) {
					Intent intent = new Intent(getActivity(), PhotoEditActivity.class);
					getActivity().startActivityForResult(intent, 149);
				} else if (resId == R.drawable.me_setup) {
					Intent intent = new Intent(getActivity(), SetupActivity.class);
					getActivity().startActivityForResult(intent, 158);
				}  else if (resId == R.drawable.me_wallpaper) {
					Intent intent = new Intent(getActivity(), WallpaperActivity.class);
					getActivity().startActivityForResult(intent, 179);
				} else if (resId == R.drawable.me_icon_score_rula) {
					Intent intent = new Intent(getActivity(), WebActivity.class);
					intent.putExtra("url", "http://www.app.example/rule.html");
					getActivity().startActivityForResult(intent,0);
				}
			} 
		};

		/**
		 * An ideas row shows the head image, the title, and the praise and comment counts.
		 */
		private void bindIdeasItem(View view, IdeasInfo ideasItem) {
			CacheableImageView cover = (CacheableImageView) view
					.findViewById(R.id.post_cover);
			cover.loadUrl(getContext(), ideasItem.getHtmlHeadImg(),
					R.drawable.image_fail);
			TextView tv = (TextView) view.findViewById(R.id.post_title_tv);
			tv.setText(ideasItem.getTitle());
			tv = (TextView) view.findViewById(R.id.praise_count_tv);
			tv.setText(String.valueOf(ideasItem.getPraiseNum()));
			tv = (TextView) view.findViewById(R.id.comment_count_tv);
			tv.setText(String.valueOf(ideasItem.getCommentsNum()));
		}

		/**
		 * 绑定帖子条目的视图
		 */
		private void bindPostItem(View view, PostItem postItem) {
			// 设置图片
			View imageBox = view.findViewById(R.id.image_box);
			// The image box shows the first image and the total count. With no images, the box is
			// hidden and the label is emptied, so a recycled row does not keep the previous post's
			// count.
			TextView tv = (TextView) view.findViewById(R.id.post_image_count_tv);
			if (postItem.getImageList() != null && postItem.getImageList().size() > 0) {
				tv.setText(String.format("共%d张图", postItem.getImageList().size()));
				imageBox.setVisibility(View.VISIBLE);
				CacheableImageView cover = (CacheableImageView) view.findViewById(R.id.post_image);
				cover.loadUrl(getContext(), postItem.getImageList().get(0),
						R.drawable.image_fail);
			} else {
				imageBox.setVisibility(View.GONE);
				tv.setText("");
			}

			// 话题内容
			ExpandTextView topicContent = (ExpandTextView) view.findViewById(R.id.topic_content);
			// The text is set even when empty and the view is then hidden, so a recycled row never
			// shows the previous post's content.
			topicContent.setText(Emoji.format(postItem.getContent()));
			if(postItem.getContent()!=null && postItem.getContent().length()>0) {
				topicContent.setVisibility(View.VISIBLE);
			}
			else {
				topicContent.setVisibility(View.GONE);
			}
			// 话题内容
			HtmlTextView topicHtml = (HtmlTextView) view.findViewById(R.id.topic_html);
			// Any content type other than 0 shows the HTML card, filled with this post's id,
			// title, URL and head image; taps go to htmlClickListener.
			if (postItem.getContentType() != 0) {
				topicHtml.setId(postItem.getPostId());
				topicHtml.setTitle(postItem.getTitle());
				topicHtml.setHtmlUrl(postItem.getHtmlUrl());
				topicHtml.setHtmlHeadImg(postItem.getHtmlHeadImg());
				topicHtml.setOnHtmlClickListener(htmlClickListener);
				topicHtml.setVisibility(View.VISIBLE);
			}
			else {
				topicHtml.setVisibility(View.GONE);
			}

			tv = (TextView) view.findViewById(R.id.post_time_tv);
			tv.setText(postItem.getCreateTime());

			tv = (TextView) view.findViewById(R.id.praise_count_tv);
			tv.setText(String.valueOf(postItem.getPraiseNum()));

			tv = (TextView) view.findViewById(R.id.comment_count_tv);
			tv.setText(String.valueOf(postItem.getCommentsNum()));
		}

		/**
		 * Appends items to channel ch's buffer and skips any whose id is already there. The inner
		 * loop walks indices 0..size: a matching id breaks out, and reaching index size (null from
		 * getItemAt) appends. For example, buffer ids [5,7] and incoming [7,9] append only 9. A
		 * null or empty array changes nothing.
		 */
		public void addItems(int ch, Object[] items) {
			if (items != null && items.length > 0) {
				synchronized (this) {
					for (Object item : items) {
						// ch 0 expects PostInfo, converted through fillPostItem; any other ch
						// expects IdeasInfo, stored as it is. An item of the wrong type throws
						// ClassCastException.
						if (ch == 0) {
							PostInfo source = (PostInfo) item;
							for (int i = 0; i <= postBuffer.size(); i++) {
								PostItem post = postBuffer.getItemAt(i);
								if (post != null && post.getPostId() == source.getPostId()) {
									break;
								}
								if (post == null) {
									PostItem postItem = new PostItem();
									fillPostItem(source, postItem);
									postBuffer.addItem(postItem);
									break;
								}
							}
						} else {
							IdeasInfo source = (IdeasInfo) item;
							for (int i = 0; i <= ideasBuffer.size(); i++) {
								IdeasInfo post = ideasBuffer.getItemAt(i);
								if (post != null && post.getTopicId() == source.getTopicId()) {
									break;
								}
								if (post == null) {
									ideasBuffer.addItem(source);
									break;
								}
							}
						}
					}
				}
			}
		}

		/**
		 * Only the items are removed; the page number and finished flag stay until showPage
		 * overwrites them.
		 */
		public void clearItems(int ch) {
			synchronized (this) {
				if (ch == 0) {
					postBuffer.clear();
				} else {
					ideasBuffer.clear();
				}
			}
		}

		/**
		 * The extra row is the header, so an empty buffer still gives a count of 1.
		 */
		@Override
		public int getCount() {
			synchronized(lock) {
				if (channel == 0) {
					return postBuffer.size() + 1;
				} else {
					return ideasBuffer.size() + 1;
				}
			}
		}

		@Override
		public Object getItem(int position) {
			// Position 0 is the header, so position p maps to buffer index p-1; for p=0 that is
			// index -1, which returns null.
			synchronized(lock) {
				if (channel == 0) {
					return postBuffer.getItemAt(position - 1);
				} else {
					return ideasBuffer.getItemAt(position - 1);
				}
			}
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		/**
		 * -1 marks the header, 0 a post row and 1 an ideas row. getView stores the same values as
		 * view tags to decide on reuse.
		 */
		@Override
		public int getItemViewType(int position) {
			synchronized (this) {
				// 第0行为个人信息头部
				if (position == 0) {
					return -1;
				} else if (channel == 0) {
					return 0;
				}
				return 1;
			}
		}

		/**
		 * A recycled convertView is reused only when the type in its tag matches; otherwise a
		 * fresh layout is inflated. The tag is written after binding, so a newly inflated view
		 * gets it too.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			int type = getItemViewType(position);
			switch (type) {
			case -1:
				if (convertView == null
						|| ((Integer) convertView.getTag()).intValue() != -1) {
					convertView = inflater.inflate(R.layout.me_item, null);
				}
				bindHeader(convertView);
				type = -1;
				break;
			case 0:
				if (convertView == null
						|| ((Integer) convertView.getTag()).intValue() != 0) {
					convertView = inflater.inflate(R.layout.me_post_item_view,
							null);
				}
				bindPostItem(convertView, (PostItem) getItem(position));
				break;
			case 1:
				if (convertView == null
						|| ((Integer) convertView.getTag()).intValue() != 1) {
					convertView = inflater.inflate(
							R.layout.me_ideas_item_view, null);
				}
				bindIdeasItem(convertView, (IdeasInfo) getItem(position));
				break;
			default:
				return convertView;
			}
			convertView.setTag(type);
			return convertView;
		}

		public int getChannel() {
			synchronized(lock) {
				return channel;
			}
		}

		/**
		 * The page accessors pick a buffer the same way addItems does: 0 means posts and any other
		 * value means ideas.
		 */
		public int getPageNum(int ch) {
			PageBuffer<?> buffer = ch == 0 ? postBuffer : ideasBuffer;
			return buffer.getPageNum();
		}

		public boolean isFinished(int ch) {
			PageBuffer<?> buffer = ch == 0 ? postBuffer : ideasBuffer;
			return buffer.isFinished();
		}

		public void setFinished(int ch, boolean value) {
			PageBuffer<?> buffer = ch == 0 ? postBuffer : ideasBuffer;
			buffer.setFinished(value);
		}

		public void setPageNum(int ch, int pageNum) {
			synchronized (this) {
				PageBuffer<?> buffer = ch == 0 ? postBuffer : ideasBuffer;
				buffer.setPageNum(pageNum);
			}
		}
	}

	/**
	 * Opens a chat with the given number through a URI scheme. When the package check fails, only
	 * a toast appears.
	 */
	private void openQqChat(Context context, String qqNumber) {
		if (isQqInstalled(context)) {
			String uri = String
					.format("mqqwpa://im/chat?chat_type=wpa&uin=%s&version=1",
							qqNumber);
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
			startActivity(intent);
		} else {
			Toast.makeText(context, "请先安装QQ客户端", Toast.LENGTH_SHORT).show();
		}
	}

	private boolean isQqInstalled(Context context) {
		return AppUtils.isPackageInstalled(context, "com.tencent.mobileqq");
	}

	@Override
	public int getLayoutResId() {
		return 3;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Redraws after the editor returns with RESULT_OK, and after request codes 104, 1000 (post
		// detail) and 403 (ideas detail) whatever the result. Other returns change nothing here.
		if ((requestCode == 100 && resultCode == Activity.RESULT_OK)
				|| requestCode == 104
				|| requestCode == 1000
				|| requestCode == 403) {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Sets up the list in order: the labels for the pull-down indicator, the refresh listener that
	 * fetches pages, the row click handler, and finally the adapter.
	 */
	private void initListView(final LayoutInflater inflater, View view) {
		listView = (PullToRefreshListView) view.findViewById(R.id.listView);
		ListView listView1 = listView.getRefreshableView();
		listView1.setDividerHeight(0);

		// getLoadingLayoutProxy(true, false) returns the labels of the pull-down end only; the
		// last-updated label starts empty and is set after each successful refresh.
		ILoadingLayout startLabels = listView.getLoadingLayoutProxy(
				true, false);

		startLabels.setPullLabel(getString(R.string.pull_down_refresh)); // 刚下拉时，显示的提示
		startLabels.setRefreshingLabel(getString(R.string.loading)); // 刷新时
		startLabels.setReleaseLabel(getString(R.string.release_to_refesh)); // 下来达到一定距离时，显示的提示
		startLabels.setLastUpdatedLabel("");

		// firstLoad and pageSize belong to this listener and are shared by both pull tasks.
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			private boolean firstLoad = true;
			// The page size for every request; a reply with fewer items than this marks that
			// channel finished.
			private int pageSize = 10;

			private int getUserId() {
				return DataManager.Ins().getUserInfo().getUserId();
			}

			/** Puts a fetched page into channel ch; called on the UI thread. */
			private void showPage(int ch, boolean refresh, Object[] items, int pageNum, int count) {
				// A refresh clears the buffer first so that page 1 replaces the old rows; addItems
				// then drops repeated ids within the page.
				if (refresh) {
					adapter.clearItems(ch);
				}
				adapter.addItems(ch, items);
				adapter.setPageNum(ch, pageNum);
				// For example, count 7 with pageSize 10 marks the channel finished, so the list
				// falls back to pull-down only. Exactly 10 keeps pull-up on.
				adapter.setFinished(ch, count < pageSize);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Loads the next page of the current channel. User info is fetched first, and the
				// page request is made only when that succeeds.
				new AsyncTask<Integer, Integer, GetUserInfo>() {
					private PostList postList;
					private IdeasList ideasList;

					@Override
					protected GetUserInfo doInBackground(Integer... params) {
						int uid = DataManager.Ins().getUserInfo().getUserId();
						GetUserInfo userInfo = ProtocolManager.Ins().getUserInfo(
								DataManager.Ins().getUserInfo().getUserId(),
								uid, 
								DataManager.Ins().getUserInfo().getUserToken());
						if (userInfo.isResult()) {
							// The channel is read once in the background. Only the matching list
							// field is filled, so the page goes to the channel it was fetched for
							// even if the user switches meanwhile.
							int channel = adapter.getChannel();
							if (channel == 0) {
								postList = ProtocolManager
										.Ins().getUserPostList(getUserId(),
												DataManager.Ins().getUserInfo()
														.getUserToken(), 1,
												adapter.getPageNum(0) + 1,
												pageSize);
							} else {
								ideasList = ProtocolManager
										.Ins().getDesginerList(
												DataManager.Ins().getUserInfo()
														.getUserId(),
												getUserId(), "", -1, 0, adapter.getPageNum(1) + 1,
												pageSize);
							}
						}
						return userInfo;
					}

					@Override
					protected void onPostExecute(GetUserInfo result) {
						super.onPostExecute(result);
						// A detached fragment skips everything, including onRefreshComplete;
						// onResume stops such a spinner later.
						if (!isAdded()) {
							return;
						}
						// The rows change here, on the UI thread, with notifyDataSetChanged() below.
						if (postList != null && postList.isResult()) {
							showPage(0, false, postList.getPosts(), postList.getPageNum(), postList.getCount());
						}
						if (ideasList != null && ideasList.isResult()) {
							showPage(1, false, ideasList.getIdeas(), ideasList.getPageNum(), ideasList.getCount());
						}
						// The spinner stops once the fragment is still attached. Only a successful
						// user-info result updates the mode, the label and the stored user info.
						listView.onRefreshComplete();
						if (!result.isResult()) {
							Toast.makeText(getActivity(), result.getMsg(),
									Toast.LENGTH_SHORT).show();
						} else {
							if (adapter.isFinished(adapter.getChannel())) {
								listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
							} else {
								listView.setMode(PullToRefreshBase.Mode.BOTH);
							}
							// 记录刷新最近刷新时间
							startLabels
									.setLastUpdatedLabel(getString(R.string.last_update_time)
											+ TimeFormatter.formatTime(System
													.currentTimeMillis()));
							// The fetched user info replaces DataManager's copy, so the header
							// counters come from this response on the next redraw.
							DataManager.Ins().setUserInfo(result);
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
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Reloads page 1 and replaces the buffer of each list it fetches.
				new AsyncTask<Integer, Integer, GetUserInfo>() {
					private PostList postList;
					private IdeasList ideasList;

					@Override
					protected GetUserInfo doInBackground(Integer... params) {
						final int uid = getUserId();
						GetUserInfo userInfo = ProtocolManager.Ins().getUserInfo(
								DataManager.Ins().getUserInfo().getUserId(),
								uid,
								DataManager.Ins().getUserInfo().getUserToken());
						if (userInfo.isResult()) {
							if (adapter.getChannel() == 0) {
								postList = ProtocolManager
										.Ins().getUserPostList(
												getUserId(),
												DataManager.Ins().getUserInfo()
														.getUserToken(), 1, 1,
												pageSize);
							}
							// On the first pull-down, the ideas page is loaded as well even while
							// posts are shown, so switching tabs later has data. After that, only
							// the visible channel is reloaded.
							if (firstLoad || adapter.getChannel() == 1) {
								ideasList = ProtocolManager
										.Ins().getDesginerList(
												DataManager.Ins().getUserInfo()
														.getUserId(),
												getUserId(), "", -1, 0, 1,
												pageSize);
							}
							// firstLoad is cleared only when user info succeeded, so a failed
							// first refresh loads both lists again next time.
							if (firstLoad) {
								firstLoad = false;
							}
						}
						return userInfo;
					}

					@Override
					protected void onPostExecute(GetUserInfo result) {
						super.onPostExecute(result);
						if (!isAdded()) {
							return;
						}
						// The rows change here, on the UI thread, with notifyDataSetChanged() below.
						if (postList != null && postList.isResult()) {
							showPage(0, true, postList.getPosts(), postList.getPageNum(), postList.getCount());
						}
						if (ideasList != null && ideasList.isResult()) {
							showPage(1, true, ideasList.getIdeas(), ideasList.getPageNum(), ideasList.getCount());
						}
						listView.onRefreshComplete();
						if (!result.isResult()) {
							Toast.makeText(getActivity(), result.getMsg(),
									Toast.LENGTH_SHORT).show();
						} else {
							if (adapter.isFinished(adapter.getChannel())) {
								listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
							} else {
								listView.setMode(PullToRefreshBase.Mode.BOTH);
							}
							// 记录刷新最近刷新时间
							startLabels
									.setLastUpdatedLabel(getString(R.string.last_update_time)
											+ TimeFormatter.formatTime(System
													.currentTimeMillis()));
							DataManager.Ins().setUserInfo(result);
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

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Taps at position 0 or below do nothing; other positions are passed to the
				// adapter as position-1.
				if (position <= 0) {
					return;
				}
				try {
					Intent intent;
					if (adapter.getChannel() == 0) {
						PostItem trial = (PostItem) adapter
								.getItem(position - 1);
						// Post type 2 runs ItemActionTask with this fragment as its
						// AddedStateChecker. Type 3 opens the ideas detail with request code 403,
						// and any other type opens PostDetailActivity.
						if (trial.getPostType() == 2) {
							ItemActionTask itemActionTask = new ItemActionTask(
									getActivity(), trial.getPostId(),
									MainContentFragment.this);
							itemActionTask.execute(0);
						}
						else if (trial.getPostType() == 3) {
							intent = new Intent(getActivity(),
									IdeasDetailActivity.class);
							intent.putExtra("tid", trial.getPostId());
							getActivity()
									.startActivityForResult(
											intent,
											403);
						} else {
							intent = new Intent(getActivity(),
									PostDetailActivity.class);
							intent.putExtra("post_id", trial.getPostId());
							// The item itself is handed over through the static currentPost field
							// alongside the post_id extra; the return with request code 1000
							// redraws the list.
							PostDetailActivity.currentPost = trial;
							getActivity()
									.startActivityForResult(
											intent,
											1000);
						}
					} else if (adapter.getChannel() == 1) {
						IdeasInfo trial = (IdeasInfo) adapter
								.getItem(position - 1);
						intent = new Intent(getActivity(),
								IdeasDetailActivity.class);
						intent.putExtra("tid", trial.getTopicId());
						// The ideas item is handed over through the static currentIdeas field;
						// returning with request code 403 redraws the list.
						IdeasDetailActivity.currentIdeas = trial;
						getActivity().startActivityForResult(intent,
								403);
					}
				} catch (Exception e) {

				}
			}
		});

		// The adapter is created last; until this line adapter is null, and onActivityResult,
		// onResume and the tasks dereference it.
		adapter = new MeAdapter();
		listView.setAdapter(adapter);
	}

	@Override
	public View onCreateView(LayoutInflater inflater1, ViewGroup container,
			Bundle savedInstanceState) {
		// The latest inflater is kept for getView even when the cached rootView is reused.
		inflater = inflater1;
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.activity_me, null);
			initListView(inflater, rootView);
		}
		// A reused rootView may still sit in the container of an earlier view. It is detached
		// first because a view can have only one parent.
		ViewGroup p = (ViewGroup) rootView.getParent();
		if (p != null) {
			p.removeView(rootView);
		}
		return rootView;
	}

	public void setMeListener(MeListener listener) {

	}

	@Override
	public void onPause() {
		super.onPause();

	}

	@Override
	public void onResume() {
		super.onResume();
		// Stops a spinner whose task returned early because the fragment was detached when the
		// reply arrived.
		if (listView.isRefreshing()) {
			listView.onRefreshComplete();
		}

		if (listView != null && !listLoaded) {
			// The first resume calls setRefreshing after 400 ms, which fires onPullDownToRefresh
			// and loads the first pages. Later resumes only redraw, so data changed on other
			// screens shows up.
			listView.postDelayed(new Runnable() {
				@Override
				public void run() {
					listView.setRefreshing();
				}
			}, 400);
			listLoaded = true;
		} else {
			adapter.notifyDataSetChanged();
		}
	}
}
