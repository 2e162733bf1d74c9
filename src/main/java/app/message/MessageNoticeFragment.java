/*
 * Shows a pull-to-refresh list of notices fetched with class argument 5, ten per page, and opens a
 * related screen when one is tapped. onCreateView inflates the view once, and setupListView wires
 * up the list. The list's refresh listener keeps the current page number: pulling down reloads
 * page 1 and marks class-5 system conversations read, while pulling up appends the page after the
 * stored one. onResume starts the first reload once, 400 ms after the first resume. Tapping a
 * notice either runs one of three background tasks that fetch an order and open its detail screen,
 * or opens a chat room with the sender.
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
import com.cyvavo.lozlife.R;
import com.cyvavo.lozlife.chat.ChatManager;
import com.cyvavo.lozlife.chat.ChatRoomActivity;
import com.cyvavo.lozlife.components.ComponentOrderDetailActivity;
import com.cyvavo.lozlife.components.PartsOrderDetailActivity;
import com.cyvavo.lozlife.me.OrderDetailActivity;
import com.cyvavo.lozlife.mode.DataManager;
import com.cyvavo.lozlife.mode.NoticeInfo;
import com.cyvavo.lozlife.protocol.ComponentOrderDetail;
import com.cyvavo.lozlife.protocol.NoticeList;
import com.cyvavo.lozlife.protocol.OrderDetail;
import com.cyvavo.lozlife.protocol.PartsDetail;
import com.cyvavo.lozlife.protocol.ProtocolManager;

import app.circle.adapter.AddedStateChecker;
import util.TimeFormatter;

import java.util.ArrayList;

/**
 * One constructor takes arguments, so lint's ValidFragment check is suppressed.
 */
@SuppressLint("ValidFragment")
public class MessageNoticeFragment extends Fragment
{
	/**
	 * Inflated once and kept across view re-creations, so the adapter, the loaded items and the
	 * listener's page state survive.
	 */
	private View rootView = null;
	private PullToRefreshListView listView = null;
	/**
	 * Host activity, set by the two-argument constructor and again in onAttach; used for toasts
	 * and for inflating rows.
	 */
	private Activity activity = null;
	private MessageNoticeAdapter adapter;

	/**
	 * Passed to every fetch task, which checks it before opening a detail screen.
	 */
	private AddedStateChecker host = null;

	/**
	 * The framework uses this constructor when it re-creates the fragment; host is then filled
	 * only by onAttach.
	 */
	public MessageNoticeFragment()
	{
	}

	public MessageNoticeFragment(Activity hostActivity, AddedStateChecker stateChecker)
	{
		activity = hostActivity;
		host = stateChecker;
	}

	@Override
	public void onAttach(Activity hostActivity)
	{
		super.onAttach(hostActivity);
		activity = hostActivity;
		// A checker passed to the constructor wins; the activity is used only when it implements
		// AddedStateChecker.
		if (host == null && hostActivity instanceof AddedStateChecker)
			host = (AddedStateChecker) hostActivity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Inflating only on the first call keeps the same list, adapter and listener for later
		// calls.
		if (rootView == null)
		{
			rootView = inflater.inflate(R.layout.refreshable_list_view, null);

			setupListView(inflater, rootView);
		}

		// A view kept from an earlier call may still sit in the old container, and adding a view
		// that has a parent throws, so it is detached first.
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

	// Order notices open the matching order details; any other notice opens a chat with its sender
	private void openNotice(NoticeInfo noticeInfo)
	{
		// Types 21, 22 and 30 use the plain order lookup; the notice's post id is passed as the
		// order id, as it is in the next two branches too.
		if (noticeInfo.getNoticeType() == 21 || noticeInfo.getNoticeType() == 22 || noticeInfo.getNoticeType() == 30)
		{
			new FetchOrderTask(activity, noticeInfo.getPostId(), host).execute(0);
		}
		else if (noticeInfo.getNoticeType() == 23 || noticeInfo.getNoticeType() == 24 || noticeInfo.getNoticeType() == 29)
		{
			new FetchComponentOrderTask(activity, noticeInfo.getPostId(), host).execute(0);
		}
		else if (noticeInfo.getNoticeType() == 25 || noticeInfo.getNoticeType() == 26 || noticeInfo.getNoticeType() == 28)
		{
			new FetchPartsOrderTask(activity, noticeInfo.getPostId(), host).execute(0);
		}
		else
		{
			// Every type not matched above, 27 included, opens a chat room keyed by the sender's
			// user id, name and avatar URL.
			Intent intent = null;
			if (noticeInfo.getNoticeType() == 27)
			{
				intent = new Intent(this.getActivity(), ChatRoomActivity.class);
			}
			else 
			{
				intent = new Intent(this.getActivity(), ChatRoomActivity.class);
			}
			
			intent.putExtra("session_id", noticeInfo.getUserId());
			intent.putExtra("friend_name", noticeInfo.getUserName());
			intent.putExtra("friend_head", noticeInfo.getUserFaceUrl());
			
			// Started from the fragment, so result code 114 comes back to this fragment's
			// onActivityResult.
			MessageNoticeFragment.this.startActivityForResult(intent, 114);
		}
	}

	private void setupListView(LayoutInflater inflater, View root)
	{
		this.listView = (PullToRefreshListView) root.findViewById(R.id.listView);

		// Divider height and empty view go on the inner ListView that the pull-to-refresh widget
		// wraps.
		ListView actualListView = this.listView.getRefreshableView();
		actualListView.setDividerHeight(0);

		View emptyView = root.findViewById(R.id.empty_data_view);
		listView.getRefreshableView().setEmptyView(emptyView);

		// The header labels (true, false) are used for pulling down; the variable is final because
		// the reload task updates its last-updated time after each successful reload.
		final ILoadingLayout startLabels = listView.getLoadingLayoutProxy(true, false);
		startLabels.setPullLabel(getString(R.string.pull_down_refresh));
		startLabels.setRefreshingLabel(getString(R.string.loading));
		startLabels.setReleaseLabel(getString(R.string.release_to_refesh));
		startLabels.setLastUpdatedLabel(getString(R.string.last_update_time) + TimeFormatter.formatTime(System.currentTimeMillis()));

		// The footer labels (false, true) are used for pulling up to load more.
		ILoadingLayout endLabels = listView.getLoadingLayoutProxy(false, true);
		endLabels.setPullLabel(getString(R.string.drop_up_load));
		endLabels.setRefreshingLabel(getString(R.string.loading));
		endLabels.setReleaseLabel(getString(R.string.release_to_loading));

		adapter = new MessageNoticeAdapter();

		listView.setOnRefreshListener(new OnRefreshListener2<ListView>()
		{
			// Both directions share this page state. A reload stores the page the reply reports,
			// and a pull-up asks for pageNum + 1; for example, after a reload that returns page 1,
			// the next pull-up requests page 2 of 10.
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
						NoticeList myUser = ProtocolManager.Ins().getNoticeListByClass(DataManager.Ins().getUserInfo().getUserId(), 5, pageNum + 1, pageSize);
						return myUser;
					}

					@Override
					protected void onPostExecute(NoticeList result)
					{
						super.onPostExecute(result);
						// The spinner is stopped before the isAdded check, so it ends even when
						// the fragment has been detached.
						listView.onRefreshComplete();
						if (MessageNoticeFragment.this.isAdded() == false)
							return;
						// On failure the server message is shown, and the items and page number
						// stay unchanged.
						if (result.isResult() == false)
						{
							Toast.makeText(activity, result.getMsg(), Toast.LENGTH_SHORT).show();
							return;
						}

						adapter.addItems(result.getNotices());

						// A reply count below pageSize turns pull-up off. For example, a count of
						// 7 leaves only pull-down, while a count of 10 keeps both directions.
						if (result.getCount() < pageSize)
							listView.setMode(Mode.PULL_FROM_START);
						else
							listView.setMode(Mode.BOTH);

						// The page number from the reply is stored, not the one requested.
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
						// Always asks for page 1 with the same page size.
						NoticeList myUser = ProtocolManager.Ins().getNoticeListByClass(DataManager.Ins().getUserInfo().getUserId(), 5, 1, pageSize);
						if (myUser.isResult())
						{
							// Class-5 system conversations are marked read only after a successful
							// fetch, and this happens on the background thread.
							ChatManager.getInstance().getSystemConversations().markReadByType(5);
						}
						return myUser;
					}

					@Override
					protected void onPostExecute(NoticeList result)
					{
						super.onPostExecute(result);
						listView.onRefreshComplete();
						if (MessageNoticeFragment.this.isAdded() == false)
							return;
						if (result.isResult() == false)
						{
							Toast.makeText(activity, result.getMsg(), Toast.LENGTH_SHORT).show();
							return;
						}

						// Clearing first makes a reload replace the rows instead of appending
						// duplicates.
						adapter.clear();
						adapter.addItems(result.getNotices());

						if (result.getCount() < pageSize)
							listView.setMode(Mode.PULL_FROM_START);
						else
							listView.setMode(Mode.BOTH);

						// The last-updated label changes only on a successful reload.
						startLabels.setLastUpdatedLabel(getString(R.string.last_update_time) + TimeFormatter.formatTime(System.currentTimeMillis()));
						pageNum = result.getPageNum();
						adapter.notifyDataSetChanged();
					}

				}.execute(0);
			}

		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// The pull-to-refresh list counts its header as position 0, so the adapter index
				// is one less.
				NoticeInfo noticeInfo = (NoticeInfo) adapter.getItem(position - 1);
				// Opens only class-5 notices or notices whose user id equals the signed-in user's;
				// other taps do nothing.
				if (noticeInfo.getNoticeClass() == 5 || noticeInfo.getUserId() == DataManager.Ins().getUserInfo().getUserId())
				{
					openNotice(noticeInfo);
				}
			}

		});

		listView.setAdapter(adapter);
	}

	/**
	 * Makes the automatic first reload run on the first resume only.
	 */
	private boolean loaded = false;

	@Override
	public void onResume()
	{
		super.onResume();
		if (listView != null && loaded == false)
		{
			loaded = true;
			// setRefreshing shows the header and starts the same pull-down reload a gesture would,
			// here 400 ms after the first resume.
			listView.postDelayed(new Runnable()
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
	 * Holds notices in an ArrayList, and each read or write locks on that list.
	 */
	public class MessageNoticeAdapter extends BaseAdapter
	{
		private ArrayList<NoticeInfo> items;

		public MessageNoticeAdapter()
		{
			items = new ArrayList<NoticeInfo>();
		}

		/**
		 * Appends in the given order; callers then call notifyDataSetChanged, as both refresh
		 * tasks do.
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
		 * Returns 0 for an index outside the list, so the first row (index 0 asks for -1) is
		 * compared against time 0.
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
			// Every row reports id 0; clicks use the position instead.
			return 0;
		}

		@Override
		public View getView(int index, View convertView, ViewGroup arg2)
		{
			// Reuses a recycled row when the list offers one and inflates a new one only
			// otherwise.
			View rtn = convertView;
			if (rtn == null)
			{
				rtn = activity.getLayoutInflater().inflate(R.layout.message_item, null);
			}

			NoticeInfo notice = (NoticeInfo) getItem(index);

			((TextView) rtn.findViewById(R.id.title_tv)).setText(notice.getTitle());
			((TextView) rtn.findViewById(R.id.content_tv)).setText(notice.getContent());

			// The time of the row above drives whether this row shows its own time header.
			long lastItemTime = getItemTime(index - 1);

			// Show the time header only when more than a minute separates this notice from the previous one
			long milli = Math.abs(notice.getLongTime() - lastItemTime);
			// Example: neighbours at 10:00:00 and 10:00:45 differ by 45000 ms, so the header is
			// hidden. Math.abs makes the order of the two times irrelevant, and the first row,
			// compared with 0, shows a header for any real timestamp.
			if (milli > 60 * 1000)
			{
				rtn.findViewById(R.id.time_box).setVisibility(View.VISIBLE);
				((TextView) rtn.findViewById(R.id.time_tv)).setText(notice.getDateTime());
			}
			else
			{
				// Both visibility and text are reset because a recycled row may still carry the
				// previous notice's header.
				rtn.findViewById(R.id.time_box).setVisibility(View.GONE);
				((TextView) rtn.findViewById(R.id.time_tv)).setText("");
			}

			return rtn;
		}
	}

	/**
	 * Fetches an order in the background with the signed-in user's id and token, then opens
	 * OrderDetailActivity with the fetched detail or shows the server message.
	 */
	private class FetchOrderTask extends AsyncTask<Integer, Integer, OrderDetail>
	{
		private Activity activity = null;
		private int orderId = 0;
		private AddedStateChecker host = null;

		public FetchOrderTask(Activity taskActivity, int id, AddedStateChecker checker)
		{
			activity = taskActivity;
			orderId = id;
			host = checker;
		}

		private boolean isHostAdded()
		{
			// Uses the checker passed in at construction.
			return host.isAdded();
		}
		@Override
		protected OrderDetail doInBackground(Integer... arg0)
		{
			return ProtocolManager.Ins().getUserOrderById(DataManager.Ins().getUserInfo().getUserId(), DataManager.Ins().getUserInfo().getUserToken(), orderId);
		}

		@Override
		protected void onPostExecute(OrderDetail result)
		{
			super.onPostExecute(result);

			// The reply can arrive after the host is gone, so nothing is started or shown then.
			if (!isHostAdded())
				return;

			if (result.isResult())
			{
				Intent intent = new Intent(MessageNoticeFragment.this.getActivity(), OrderDetailActivity.class);
				intent.putExtra("order", result.getDetail());
				// Started from the fragment with request code 103.
				MessageNoticeFragment.this.startActivityForResult(intent, 103);
			}
			else
				Toast.makeText(activity, result.getMsg(), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Works like FetchOrderTask but uses the component order lookup and opens
	 * ComponentOrderDetailActivity.
	 */
	private class FetchComponentOrderTask extends AsyncTask<Integer, Integer, ComponentOrderDetail>
	{
		private Activity activity = null;
		private int orderId = 0;
		private AddedStateChecker host = null;

		public FetchComponentOrderTask(Activity taskActivity, int id, AddedStateChecker checker)
		{
			activity = taskActivity;
			orderId = id;
			host = checker;
		}

		private boolean isHostAdded()
		{
			return host.isAdded();
		}

		@Override
		protected ComponentOrderDetail doInBackground(Integer... arg0)
		{
			// Sends the signed-in user's id and token with the order id.
			return ProtocolManager.Ins().getComponentsOrderDetailById(DataManager.Ins().getUserInfo().getUserId(),
					DataManager.Ins().getUserInfo().getUserToken(), orderId);
		}

		@Override
		protected void onPostExecute(ComponentOrderDetail result)
		{
			super.onPostExecute(result);

			// Does nothing once the host is no longer added.
			if (!isHostAdded())
				return;

			if (result.isResult())
			{
				Intent i = new Intent(MessageNoticeFragment.this.getActivity(), ComponentOrderDetailActivity.class);

				i.putExtra("order", result.getDetail());
				// Started from the host activity, so request code 151 comes back to the activity's
				// onActivityResult, not to this fragment's.
				MessageNoticeFragment.this.getActivity().startActivityForResult(i, 151);
			}
			else
				Toast.makeText(activity, result.getMsg(), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Works like FetchOrderTask but uses the parts order lookup and opens
	 * PartsOrderDetailActivity.
	 */
	private class FetchPartsOrderTask extends AsyncTask<Integer, Integer, PartsDetail>
	{
		private Activity activity = null;
		private int orderId = 0;
		private AddedStateChecker host = null;

		public FetchPartsOrderTask(Activity taskActivity, int id, AddedStateChecker checker)
		{
			activity = taskActivity;
			orderId = id;
			host = checker;
		}

		private boolean isHostAdded()
		{
			return host.isAdded();
		}

		@Override
		protected PartsDetail doInBackground(Integer... arg0)
		{
			return ProtocolManager.Ins().getPartsOrderDetailById(DataManager.Ins().getUserInfo().getUserId(),
					DataManager.Ins().getUserInfo().getUserToken(), orderId);
		}

		@Override
		protected void onPostExecute(PartsDetail result)
		{
			super.onPostExecute(result);
			// Does nothing once the host is no longer added.
			if (!isHostAdded())
				return;

			if (result.isResult())
			{
				Intent i = new Intent(MessageNoticeFragment.this.getActivity(), PartsOrderDetailActivity.class);

				i.putExtra("order", result.getDetail());
				// Started from the host activity with request code 155, so the result goes to the
				// activity.
				MessageNoticeFragment.this.getActivity().startActivityForResult(i, 155);
			}
			else
				Toast.makeText(activity, result.getMsg(), Toast.LENGTH_SHORT).show();
		}
	}
}
