/*
 * Lists replies to the current user's topics in a pull-to-refresh list, ten per page, using
 * getUserTopicReplyList. Pull-down loads page 1 and replaces the list, and pull-up asks for the
 * page after the last one loaded and appends it. Both loads share the page counter kept in the
 * refresh listener and switch the list mode depending on whether a full page came back. Tapping a
 * reply opens TopicDetailActivity for its topic. onResume resets the system-reply state, and the
 * first window focus starts the initial refresh.
 */
package com.cyvavo.lozlife.friends;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.cyvavo.lozlife.BaseLaunchCheckActivity;
import com.cyvavo.lozlife.R;
import com.cyvavo.lozlife.mode.DataManager;
import com.cyvavo.lozlife.mode.TopicReplyInfo;
import com.cyvavo.lozlife.protocol.ProtocolManager;
import com.cyvavo.lozlife.protocol.TopicReplyList;

import reply.TopicReplyAdapter;

import util.TimeFormatter;

public class TopicReplyActivity extends BaseLaunchCheckActivity
{
	private PullToRefreshListView listView = null;
	private TopicReplyAdapter adapter = null;
	private boolean loadScheduled = false;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_topic_reply);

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

		// The header proxy (start only) gets the pull-down labels. The footer proxy (end only)
		// below gets the pull-up labels.
		ILoadingLayout topTipLabel = listView.getLoadingLayoutProxy(true, false);
		topTipLabel.setPullLabel(this.getString(R.string.pull_down_refresh));
		topTipLabel.setRefreshingLabel(this.getString(R.string.loading));
		topTipLabel.setReleaseLabel(this.getString(R.string.release_to_refesh));
		topTipLabel.setLastUpdatedLabel(this.getString(R.string.last_update_time)
				+ TimeFormatter.format(System.currentTimeMillis()));

		ILoadingLayout bottomTipLabel = listView.getLoadingLayoutProxy(false, true);
		bottomTipLabel.setPullLabel(this.getString(R.string.drop_up_load));
		bottomTipLabel.setRefreshingLabel(this.getString(R.string.loading));
		bottomTipLabel.setReleaseLabel(this.getString(R.string.release_to_loading));

		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>()
		{
			// The page state lives in the listener and is shared by both pull handlers. It starts
			// at 1 and is reset from each successful response.
			private int page = 1;
			private int pageSize = 10;

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> arg0)
			{
				new AsyncTask<Integer, Integer, TopicReplyList>()
				{
					@Override
					protected TopicReplyList doInBackground(Integer... arg0)
					{
						// Requests the page after the last one loaded, for the current user's id.
						return ProtocolManager.Ins().getUserTopicReplyList(
								DataManager.Ins().getUserInfo().getUserId(), page + 1, pageSize);
					}

					@Override
					protected void onPostExecute(TopicReplyList result)
					{
						super.onPostExecute(result);

						if (!isAdded())
						{
							return;
						}

						listView.onRefreshComplete();

						if (!result.isResult())
						{
							Toast.makeText(TopicReplyActivity.this, result.getMsg(), Toast.LENGTH_SHORT).show();
						}
						else
						{
							adapter.addReplies(result.getReplys());

							// A short page means there is nothing more to load, so pull-up is
							// turned off. For example, a count of 7 is less than 10 and gives
							// PULL_FROM_START, while a count of 10 gives BOTH.
							if (result.getCount() < pageSize)
							{
								listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
							}
							else
							{
								listView.setMode(PullToRefreshBase.Mode.BOTH);
							}

							// The page number comes from the server's pageNum rather than being
							// incremented locally.
							page = result.getPageNum();
							adapter.notifyDataSetChanged();
						}
					}
				}.execute(0);
			}

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> arg0)
			{
				new AsyncTask<Integer, Integer, TopicReplyList>()
				{
					@Override
					protected TopicReplyList doInBackground(Integer... arg0)
					{
						return ProtocolManager.Ins().getUserTopicReplyList(
								DataManager.Ins().getUserInfo().getUserId(), 1, pageSize);
					}

					@Override
					protected void onPostExecute(TopicReplyList result)
					{
						super.onPostExecute(result);

						if (!isAdded())
						{
							return;
						}

						listView.onRefreshComplete();

						if (!result.isResult())
						{
							Toast.makeText(TopicReplyActivity.this, result.getMsg(), Toast.LENGTH_SHORT).show();
						}
						else
						{
							// Clears before adding so that a pull-down shows only the fresh first
							// page.
							adapter.clearReplies();
							adapter.addReplies(result.getReplys());

							if (result.getCount() < pageSize)
							{
								listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
							}
							else
							{
								listView.setMode(PullToRefreshBase.Mode.BOTH);
							}

							// The last-updated label changes only on a successful pull-down.
							topTipLabel.setLastUpdatedLabel(getString(R.string.last_update_time)
									+ TimeFormatter.format(System.currentTimeMillis()));
							page = result.getPageNum();
							adapter.notifyDataSetChanged();
						}
					}
				}.execute(0);
			}
		});

		adapter = new TopicReplyAdapter(TopicReplyActivity.this);
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3)
			{
				// Positions reported by the list include the library's header row, so pos - 1
				// gives the adapter index. For example, the first reply arrives as pos 1.
				TopicReplyInfo info = (TopicReplyInfo) adapter.getItem(pos - 1);

				Intent i = new Intent(TopicReplyActivity.this, TopicDetailActivity.class);
				// Passes the current user's id and the reply's topic id as the "uid" and "tid"
				// extras that TopicDetailActivity reads.
				i.putExtra("uid", DataManager.Ins().getUserInfo().getUserId());
				i.putExtra("tid", info.getTopicId());
				startActivityForResult(i, 0x84);
			}
		});
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Runs on every resume, including returns from the detail screen.
		DataManager.Ins().getFriends().resetSystemReply();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus);

		if (!hasFocus || this.listView == null)
		{
			return;
		}

		// As in TopicDetailActivity, loadScheduled limits the delayed initial refresh to the first
		// focus gain. The refresh runs the pull-down load.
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
