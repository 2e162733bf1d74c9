/*
 * Shows a pull-to-refresh list of notices fetched with class argument 1, ten per page, and opens
 * the related post or comment when one is tapped. onCreateView inflates the view once, and
 * setupListView wires up the list. Its refresh listener holds the page number: pulling down
 * reloads page 1 and marks type-1 system conversations read, and pulling up appends the next page.
 * onResume starts the first reload once, 400 ms after the first resume. Each row shows the
 * sender's avatar and text, an optional post photo that opens the post, and a time header when
 * more than a minute separates it from the row above.
 */
package app.message;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.cyvavo.cacheablelibrary.widgets.CacheableCircleImageView;
import com.cyvavo.cacheablelibrary.widgets.CacheableImageView;
import com.cyvavo.lozlife.R;
import com.cyvavo.lozlife.chat.ChatManager;
import com.cyvavo.lozlife.mode.DataManager;
import com.cyvavo.lozlife.mode.NoticeInfo;
import com.cyvavo.lozlife.protocol.NoticeList;
import com.cyvavo.lozlife.protocol.ProtocolManager;
import com.cyvavo.lozlife.weibo.CommentDetailActivity;
import com.cyvavo.lozlife.weibo.PostDetailActivity;

import app.circle.adapter.AddedStateChecker;
import util.TimeFormatter;

import java.util.ArrayList;

/**
 * One constructor takes arguments, so lint's ValidFragment check is suppressed.
 */
@SuppressLint("ValidFragment")
public class PostNoticeFragment extends Fragment
{
	/**
	 * Inflated once and kept, so the loaded items and page state survive view re-creation.
	 */
	private View rootView = null;
	private PullToRefreshListView listView = null;
	/**
	 * Set by the constructor and again in onAttach; used for toasts and for inflating rows.
	 */
	private Activity activity = null;
	private PostNoticeAdapter adapter;

	/**
	 * The framework uses this constructor when it re-creates the fragment; activity then comes
	 * from onAttach.
	 */
	public PostNoticeFragment()
	{
	}

	/**
	 * Only the activity is kept from the arguments.
	 */
	public PostNoticeFragment(Activity hostActivity, AddedStateChecker stateChecker)
	{
		activity = hostActivity;
	}

	@Override
	public void onAttach(Activity hostActivity)
	{
		super.onAttach(hostActivity);
		activity = hostActivity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Later calls reuse the same view tree, adapter and listener.
		if (rootView == null)
		{
			rootView = inflater.inflate(R.layout.refreshable_list_view, null);

			setupListView(inflater, rootView);
		}

		// A kept view may still be attached to the old container, and adding a view that has a
		// parent throws, so it is removed first.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null)
		{
			parent.removeView(rootView);
		}

		return rootView;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	private void setupListView(LayoutInflater inflater, View root)
	{
		this.listView = (PullToRefreshListView) root.findViewById(R.id.listView);

		ListView actualListView = this.listView.getRefreshableView();
		actualListView.setDividerHeight(0);

		View emptyView = root.findViewById(R.id.empty_data_view);
		listView.getRefreshableView().setEmptyView(emptyView);

		// The header labels (true, false) are used for pulling down; final so the reload task can
		// refresh the last-updated time.
		final ILoadingLayout startLabels = listView.getLoadingLayoutProxy(true, false);
		startLabels.setPullLabel(getString(R.string.pull_down_refresh));
		startLabels.setRefreshingLabel(getString(R.string.loading));
		startLabels.setReleaseLabel(getString(R.string.release_to_refesh));
		startLabels.setLastUpdatedLabel(getString(R.string.last_update_time) + TimeFormatter.formatTime(System.currentTimeMillis()));

		ILoadingLayout endLabels = listView.getLoadingLayoutProxy(false, true);
		endLabels.setPullLabel(getString(R.string.drop_up_load));
		endLabels.setRefreshingLabel(getString(R.string.loading));
		endLabels.setReleaseLabel(getString(R.string.release_to_loading));

		adapter = new PostNoticeAdapter();

		listView.setOnRefreshListener(new OnRefreshListener2<ListView>()
		{
			// Shared by both directions: a reload stores the page the reply reports, and a pull-up
			// requests pageNum + 1.
			private int pageNum = 1;
			private int pageSize = 10;

			// Loads the next page and appends it
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> pullToRefreshBase)
			{
				new AsyncTask<Integer, Integer, NoticeList>()
				{

					@Override
					protected NoticeList doInBackground(Integer... params)
					{
						// Runs off the main thread and requests the page after the last stored
						// one.
						NoticeList myUser = ProtocolManager.Ins().getNoticeListByClass(DataManager.Ins().getUserInfo().getUserId(), 1, pageNum + 1, pageSize);
						return myUser;
					}

					@Override
					protected void onPostExecute(NoticeList result)
					{
						super.onPostExecute(result);
						// Stops the spinner before the isAdded check, so it ends even after the
						// fragment is detached.
						listView.onRefreshComplete();
						if (PostNoticeFragment.this.isAdded() == false)
							return;
						if (result.isResult() == false)
						{
							Toast.makeText(activity, result.getMsg(), Toast.LENGTH_SHORT).show();
							return;
						}

						adapter.addItems(result.getNotices());

						// Fewer than pageSize results (for example 4) turn pull-up off; a full
						// page of 10 keeps both directions.
						if (result.getCount() < pageSize)
							listView.setMode(Mode.PULL_FROM_START);
						else
							listView.setMode(Mode.BOTH);

						// Stores the page number from the reply, not the one requested.
						pageNum = result.getPageNum();

						adapter.notifyDataSetChanged();
					}

				}.execute(0);
			}

			// Reloads the list from the first page
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> pullToRefreshBase)
			{
				new AsyncTask<Integer, Integer, NoticeList>()
				{

					@Override
					protected void onPreExecute()
					{
						super.onPreExecute();
					}

					@Override
					protected NoticeList doInBackground(Integer... params)
					{
						// Always asks for page 1.
						NoticeList myUser = ProtocolManager.Ins().getNoticeListByClass(DataManager.Ins().getUserInfo().getUserId(), 1, 1, pageSize);
						if (myUser.isResult())
						{
							// Type-1 system conversations are marked read only when the fetch
							// succeeds; this runs on the background thread.
							ChatManager.getInstance().getSystemConversations().markReadByType(1);
						}
						return myUser;
					}

					@Override
					protected void onPostExecute(NoticeList result)
					{
						super.onPostExecute(result);
						listView.onRefreshComplete();
						if (PostNoticeFragment.this.isAdded() == false)
							return;
						if (result.isResult() == false)
						{
							Toast.makeText(activity, result.getMsg(), Toast.LENGTH_SHORT).show();
							return;
						}

						// Clearing first makes a reload replace the rows rather than append to
						// them.
						adapter.clear();
						adapter.addItems(result.getNotices());

						if (result.getCount() < pageSize)
							listView.setMode(Mode.PULL_FROM_START);
						else
							listView.setMode(Mode.BOTH);

						startLabels.setLastUpdatedLabel(getString(R.string.last_update_time) + TimeFormatter.formatTime(System.currentTimeMillis()));
						pageNum = result.getPageNum();
						adapter.notifyDataSetChanged();
					}

				}.execute(0);
			}

		});

		this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// Position 0 is the pull-to-refresh header, so the adapter index is position - 1.
				NoticeInfo notice = (NoticeInfo) adapter.getItem(position - 1);
				// Only class-1 notices open anything.
				if (notice.getNoticeClass() != 1)
					return;

				// A positive comment id opens that comment with its post id; otherwise the post
				// itself opens.
				if (notice.getCommentId() > 0)
				{
					Intent intent = new Intent(PostNoticeFragment.this.getActivity(), CommentDetailActivity.class);
					intent.putExtra("post_id", notice.getPostId());
					intent.putExtra("comment_id", notice.getCommentId());
					// Resets the shared static topic before launching; the screen gets only the
					// two ids.
					CommentDetailActivity.currentTopic = null;
					PostNoticeFragment.this.startActivityForResult(intent, 1001);
				}
				else
				{
					Intent intent = new Intent(PostNoticeFragment.this.getActivity(), PostDetailActivity.class);
					intent.putExtra("post_id", notice.getPostId());
					// Resets the shared static post before launching; the screen gets only the
					// post id.
					PostDetailActivity.currentPost = null;
					PostNoticeFragment.this.startActivity(intent);
				}
			}

		});
		
		this.listView.setAdapter(adapter);
	}

	/**
	 * Makes the automatic first reload run on the first resume only.
	 */
	private boolean loaded = false;

	@Override
	public void onResume()
	{
		super.onResume();
		if (this.listView != null && loaded == false)
		{
			loaded = true;
			// setRefreshing shows the header and starts the same pull-down reload a gesture would,
			// after a 400 ms delay.
			this.listView.postDelayed(new Runnable()
			{

				@Override
				public void run()
				{
					listView.setRefreshing();
				}
			}, 400);
		}
	}

	/**
	 * Holds notices in an ArrayList, and every access locks on that list.
	 */
	public class PostNoticeAdapter extends BaseAdapter
	{
		private ArrayList<NoticeInfo> items;

		public PostNoticeAdapter()
		{
			items = new ArrayList<NoticeInfo>();
		}

		/**
		 * Appends in the given order; callers then call notifyDataSetChanged.
		 */
		public void addItems(NoticeInfo[] notices)
		{
			synchronized (items)
			{
				for (NoticeInfo n : notices)
				{
					items.add(n);
				}
			}
		}

		public void clear()
		{
			synchronized (items)
			{
				items.clear();
			}
		}
		
		/**
		 * Returns 0 outside the list, so the first row is compared against time 0 and shows its
		 * header.
		 */
		public long getItemTime(int index)
		{
			synchronized (items)
			{
				if (index < 0 || index >= items.size())
					return 0;
				return items.get(index).getLongTime();
			}
		}

		@Override
		public int getCount()
		{
			synchronized (items)
			{
				return items.size();
			}
		}

		@Override
		public Object getItem(int index)
		{
			synchronized (items)
			{
				if (index < 0 || index >= items.size())
					return null;
				return items.get(index);
			}
		}

		@Override
		public long getItemId(int arg0)
		{
			// Every row reports id 0; clicks use the position.
			return 0;
		}

		@Override
		public View getView(int index, View convertView, ViewGroup parent)
		{
			// Reuses a recycled row when one is offered.
			View rtn = convertView;
			if (rtn == null)
			{
				rtn = activity.getLayoutInflater().inflate(R.layout.message_post_item, null);
			}
			
			final NoticeInfo notice = (NoticeInfo)getItem(index);
			
			CacheableCircleImageView faceImageView = (CacheableCircleImageView) rtn.findViewById(R.id.head_icon);
			// Loads the sender's avatar, with me_icon as the placeholder resource.
			faceImageView.loadUrl(PostNoticeFragment.this.getActivity(), notice.getUserFaceUrl(), R.drawable.me_icon);

			((TextView)rtn.findViewById(R.id.user_tv)).setText(notice.getUserName());
			((TextView)rtn.findViewById(R.id.title_tv)).setText(notice.getTitle());
			((TextView)rtn.findViewById(R.id.content_tv)).setText(notice.getContent());
			
			CacheableImageView postImage = (CacheableImageView)rtn.findViewById(R.id.post_image);
			
			// An empty or null photo clears the image, so a recycled row does not keep the
			// previous notice's picture.
			if (notice.getPhoto() != null && notice.getPhoto().length() > 0)
			{
				postImage.loadUrl(PostNoticeFragment.this.getActivity(), notice.getPhoto(), R.drawable.image_defaul);
			}
			else
			{
				postImage.setImageBitmap(null);
			}
			
			// A new listener is set on each bind, so it always captures the notice now shown in
			// this row.
			postImage.setOnClickListener(new View.OnClickListener()
			{
				
				@Override
				public void onClick(View v)
				{
					Intent intent = new Intent(PostNoticeFragment.this.getActivity(), PostDetailActivity.class);
					PostDetailActivity.currentPost = null;
					intent.putExtra("post_id", notice.getPostId());
					
					PostNoticeFragment.this.startActivity(intent);
				}
			});
			
			// The time of the row above decides whether this row shows a header.
			long lastItemTime = getItemTime(index - 1);
			
			// Show the time header only when more than a minute separates this notice from the previous one
			long milli = Math.abs(notice.getLongTime() - lastItemTime);
			// Example: rows at 09:00:00 and 09:02:00 differ by 120000 ms, so the header shows;
			// rows 30 s apart hide it. Math.abs ignores which of the two times is later.
			if (milli > 60 * 1000)
			{
				rtn.findViewById(R.id.time_box).setVisibility(View.VISIBLE);
				((TextView)rtn.findViewById(R.id.time_tv)).setText(notice.getDateTime());
			}
			else
			{
				// Both visibility and text are reset, since a recycled row may still carry an
				// older header.
				rtn.findViewById(R.id.time_box).setVisibility(View.GONE);
				((TextView)rtn.findViewById(R.id.time_tv)).setText("");
			}
			
			return rtn;
		}
	}

}
