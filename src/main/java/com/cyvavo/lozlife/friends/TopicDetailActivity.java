/*
 * Shows a single topic, identified by the "uid" and "tid" intent extras, in a pull-to-refresh
 * list. The first time the window gains focus, a refresh is started after 400 ms, and that drives
 * onPullDownToRefresh. That handler fetches the topic with getTopicByID on an AsyncTask and
 * replaces the adapter's contents with it. Pull-up does nothing. TopicDetailAdapter reuses
 * TopicListAdapter's binding with a single view type and a dedicated item layout, and adds a click
 * on the avatar.
 */
package com.cyvavo.lozlife.friends;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.cyvavo.cacheablelibrary.widgets.CacheableImageView;
import com.cyvavo.lozlife.BaseLaunchCheckActivity;
import com.cyvavo.lozlife.R;
import com.cyvavo.lozlife.mode.TopicInfo;
import com.cyvavo.lozlife.protocol.GetTopicByID;
import com.cyvavo.lozlife.protocol.ProtocolManager;

import app.circle.adapter.AddedStateChecker;
import app.circle.adapter.TopicListAdapter;

import model.PostItem;

import util.TimeFormatter;

public class TopicDetailActivity extends BaseLaunchCheckActivity
{
	private TopicDetailAdapter adapter = null;
	private PullToRefreshListView listView = null;
	private int uid = 0;
	private int tid = 0;
	private boolean loadScheduled = false;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_topic_detail);

		((ImageButton) findViewById(R.id.back_bt)).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				Intent data = getIntent();
				setResult(RESULT_CANCELED, data);
				finish();
			}
		});

		listView = (PullToRefreshListView) findViewById(R.id.listView);
		ListView actualListView = listView.getRefreshableView();
		actualListView.setDividerHeight(0);

		// Gets the proxy for the header only (start true, end false), so these labels apply to
		// pull-down.
		ILoadingLayout label = listView.getLoadingLayoutProxy(true, false);
		label.setPullLabel(this.getString(R.string.pull_down_refresh));
		label.setRefreshingLabel(this.getString(R.string.loading));
		label.setReleaseLabel(this.getString(R.string.release_to_refesh));
		label.setLastUpdatedLabel(this.getString(R.string.last_update_time) + TimeFormatter.format(System.currentTimeMillis()));

		adapter = new TopicDetailAdapter(this, this);
		Intent data = this.getIntent();
		// Both ids default to 0 when the extra is absent.
		uid = data.getIntExtra("uid", 0);
		tid = data.getIntExtra("tid", 0);

		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>()
		{
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
			{
			}

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
			{
				new AsyncTask<Integer, Integer, GetTopicByID>()
				{
					@Override
					protected GetTopicByID doInBackground(Integer... arg0)
					{
						try
						{
							return ProtocolManager.Ins().getTopicByID(uid, tid);
						}
						catch (Exception ex)
						{
							// Any exception becomes a result object carrying the exception's
							// message, which onPostExecute shows in a toast.
							GetTopicByID result = new GetTopicByID();
							result.setMsg(ex.getMessage());

							return result;
						}
					}

					@Override
					protected void onPostExecute(GetTopicByID result)
					{
						super.onPostExecute(result);

						if (!isAdded())
						{
							return;
						}

						// Stops the refresh indicator before branching, so it ends on both success
						// and failure.
						listView.onRefreshComplete();

						if (!result.isResult())
						{
							Toast.makeText(TopicDetailActivity.this, result.getMsg(), Toast.LENGTH_SHORT).show();
						}
						else
						{
							// Clears before adding so that repeated refreshes still leave exactly
							// one topic in the list. The last-updated time changes only on
							// success.
							adapter.clearTopics();
							adapter.addTopic(result.getTopic());
							label.setLastUpdatedLabel(getString(R.string.last_update_time)
									+ TimeFormatter.format(System.currentTimeMillis()));
							adapter.notifyDataSetChanged();
						}
					}

					@Override
					protected void onPreExecute()
					{
						super.onPreExecute();
					}
				}.execute(0);
			}
		});

		listView.setAdapter(adapter);
	}

	private class TopicDetailAdapter extends TopicListAdapter
	{
		public TopicDetailAdapter(Activity activity, AddedStateChecker addChecker)
		{
			super(activity, addChecker);
		}

		public int getCount()
		{
			synchronized (this)
			{
				// Returns the size of the base class's topics list.
				return topics.size();
			}
		}

		public Object getItem(int index)
		{
			synchronized (topics)
			{
				// An index out of range yields null here and -1 from getItemId.
				if (index >= 0 && index < topics.size())
				{
					return topics.get(index);
				}

				return null;
			}
		}

		public long getItemId(int index)
		{
			synchronized (topics)
			{
				if (index >= 0 && index < topics.size())
				{
					return ((PostItem) topics.get(index)).getId();
				}

				return -1;
			}
		}

		@Override
		public int getItemViewType(int position)
		{
			// Returns 1 for every position, so all rows share one view type.
			return 1;
		}

		@Override
		public View getView(int arg0, View arg1, ViewGroup arg2)
		{
			LayoutInflater inflater = LayoutInflater.from(getActivity());
			View view = arg1;

			if (view == null)
			{
				// Inflates the detail layout only when there is no recycled view to reuse.
				view = inflater.inflate(R.layout.topic_detail_item_view, null);
			}

			PostItem item = (PostItem) getItem(arg0);

			bindTopic(view, item);

			return view;
		}

		/**
		 * Loads the poster's avatar, with me_icon as the fallback drawable, and makes a tap on it
		 * open that user's page.
		 */
		@Override
		protected void bindExtras(View view, final PostItem item)
		{
			CacheableImageView headIcon = (CacheableImageView) view.findViewById(R.id.head_icon);
			headIcon.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View arg0)
				{
					openUserPage(item.getUser().getUserName(), item.getUser().getUserId());
				}
			});

			headIcon.loadUrl(getActivity(), item.getUser().getAvatarUrl(), R.drawable.me_icon);
		}

		public void addTopic(TopicInfo topic)
		{
			// Wraps the single topic in an array so it goes through the base class's addTopics.
			addTopics(new TopicInfo[]{topic});
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus);

		// Ignores focus loss and any call made before listView is set.
		if (!hasFocus || this.listView == null)
		{
			return;
		}

		// loadScheduled makes the initial load happen at most once per activity instance, even
		// though focus can return many times. After 400 ms, setRefreshing starts the header
		// refresh, which runs the pull-down load.
		if (!loadScheduled)
		{
			this.listView.postDelayed(new Runnable()
			{
				@Override
				public void run()
				{
					listView.setRefreshing();
				}
			}, 400);

			loadScheduled = true;
		}
	}
}
