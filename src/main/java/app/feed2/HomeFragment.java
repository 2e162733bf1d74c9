/*
 * Shows the signed-in user's post feed in a pull-to-refresh list. Pulling down loads page 1 on a
 * background task, saves the raw response to a preference when the request succeeds, and rebuilds
 * the list from that saved copy when it fails. Pulling up asks for the page after pageNum and
 * appends it. Both results reach the list only while the fragment is still added, and a short page
 * turns off pull-up. The first onResume starts a refresh, and tapping a row runs an action task or
 * opens a detail screen, depending on the item type.
 */
package app.feed2;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.cyvavo.lozlife.R;
import com.cyvavo.lozlife.ideas.IdeasDetailActivity;
import com.cyvavo.lozlife.mode.DataManager;
import com.cyvavo.lozlife.protocol.HttpStatusEnum;
import com.cyvavo.lozlife.protocol.PostList;
import com.cyvavo.lozlife.protocol.ProtocolManager;
import com.cyvavo.lozlife.weibo.PostDetailActivity;

import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;

import app.circle.adapter.AddedStateChecker;
import app.circle.adapter.PostListAdapter;
import base.BaseFragment;
import model.PostItem;
import task.ItemActionTask;
import util.DensityUtils;
import util.TimeFormatter;

public class HomeFragment extends BaseFragment implements AddedStateChecker
{
	/**
	 * Inflated once and reused by later onCreateView calls, so the list, its adapter and the
	 * loaded posts outlive a recreated view.
	 */
	private View homeView = null;
	private PullToRefreshListView listView = null;
	private HomeAdapter adapter = null;
	private boolean loaded = false;
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
		// 1000 is the request code used below when opening PostDetailActivity; the rows are
		// redrawn so they pick up whatever the shared item now holds.
		if (requestCode == 1000)
		{
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) 
	{
		if (homeView == null) 
		{
			homeView = inflater.inflate(R.layout.home_page, null);
			initViews(inflater, homeView);
		}
		
		// The cached view may still be attached to the previous container, and adding a view that
		// already has a parent throws IllegalStateException, so it is detached first.
		ViewGroup parent = (ViewGroup) homeView.getParent();
		
		if (parent != null) 
		{
			parent.removeView(homeView);
		}

		return homeView;
	}

	private void initViews(LayoutInflater inflater, View view) 
	{
		listView = (PullToRefreshListView) view.findViewById(R.id.listView);
		ListView actualListView = listView.getRefreshableView();
		actualListView.setDividerHeight(0);
		// The (true, false) proxy sets only the header's labels; the (false, true) proxy below
		// sets only the footer's.
		ILoadingLayout startLabels = listView.getLoadingLayoutProxy(true, false);
		startLabels.setPullLabel(getString(R.string.pull_down_refresh));
		startLabels.setRefreshingLabel(getString(R.string.loading));
		startLabels.setReleaseLabel(getString(R.string.release_to_refesh));
		startLabels.setLastUpdatedLabel(getString(R.string.last_update_time)+ TimeFormatter.formatTime(System.currentTimeMillis()));

		ILoadingLayout endLabels = listView.getLoadingLayoutProxy(false, true);
		endLabels.setPullLabel(getString(R.string.drop_up_load));
		endLabels.setRefreshingLabel(getString(R.string.loading));
		endLabels.setReleaseLabel(getString(R.string.release_to_loading));
		
		adapter = new HomeAdapter(getActivity(), this);

		listView.setOnRefreshListener(new OnRefreshListener2<ListView>() 
		{
			// The last page number the server reported. Both handlers share it: pull-down resets
			// it from page 1, and pull-up reads it to pick the next page.
			private int pageNum = 1;
			private int pageSize = 10;

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) 
			{
				AsyncTask<Integer, Integer, PostList> asyncTask = new AsyncTask<Integer, Integer, PostList>() 
				{
					@Override
					protected PostList doInBackground(Integer... param) 
					{
						// Asks for the page after the last one loaded, e.g. pageNum 1 requests
						// page 2. pageNum only advances when the reply arrives.
						return ProtocolManager
								.Ins()
								.getPostList(0,
										DataManager.Ins().getUserInfo().getUserId(),
										1, 0, pageNum + 1, pageSize);
					}

					@Override
					protected void onPostExecute(PostList result) 
					{
						super.onPostExecute(result);
						
						// The task can finish after the fragment is detached, when getActivity()
						// would return null and getString would throw, so the result is dropped.
						if(!isAdded())
							return;
						
						// The spinner is stopped before the error check, so a failed load also
						// ends the refresh animation.
						listView.onRefreshComplete();

						if (!result.isResult()) 
						{
							Toast.makeText(getActivity(), result.getMsg(),
									Toast.LENGTH_SHORT).show();
							return;
						}
						
						adapter.addPosts(result.getPosts());
						
						// A page with fewer posts than pageSize is taken as the last one. For
						// example, a count of 7 against 10 leaves only pull-down, and a count of
						// 10 keeps pull-up available.
						if (result.getCount() < pageSize) 
							listView.setMode(Mode.PULL_FROM_START);
						else
						    listView.setMode(Mode.BOTH);
						
						// The page number comes from the server's reply rather than a local
						// increment.
						pageNum = result.getPageNum();
						
						adapter.notifyDataSetChanged();
					
					}
				};

				asyncTask.execute(0);
			}

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) 
			{
				// Taken here: the page may be replaced before the worker runs.
				final Activity activity = getActivity();
				AsyncTask<Integer, Integer, PostList> asyncTask = new AsyncTask<Integer, Integer, PostList>() 
				{
					@Override
					protected PostList doInBackground(Integer... param) 
					{
						// A refresh always asks for page 1 with the same page size.
						PostList result = ProtocolManager
								.Ins()
								.getPostList(
										0,
										DataManager.Ins().getUserInfo()
												.getUserId(), 1, 0, 1, pageSize);
						
			    		// The response's getCache() text is stored under "bast_post", the same key
			    		// the failure branch reads back.
			    		if(result.isResult())
			    		{//成功，则保存缓存
			    			DensityUtils.setPreference(activity, 
			    					                "bast_post", result.getCache());
			    		}
			    		else
			    		{//网络错误，则从缓存获取
			    			String cache = DensityUtils.getPreference(activity,
			    					                                       "bast_post", "");
	    	                try 
	    	                {
								ObjectMapper mapper = new ObjectMapper();
	    	            		// Unknown JSON fields are ignored, so a cached copy with extra
	    	            		// properties still parses into PostList.
	    	            		mapper.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
	    	            		result = mapper.readValue(cache, PostList.class);
	    	            		// The cached copy counts as page 1, so the next pull-up asks for
	    	            		// page 2.
	    	            		result.setPageNum(1);
							} 
	    	                catch (Exception e) 
							{
								// If the cached text is missing or will not parse, the failed
								// network result is kept and marked as a server error, so
								// onPostExecute shows its message.
								result.setStatues(HttpStatusEnum.ServerError);
							}
			    		}
						return result;
					}

					@Override
					protected void onPreExecute() 
					{
						super.onPreExecute();
					}

					@Override
					protected void onPostExecute(PostList result) 
					{
						super.onPostExecute(result);
						
						if(!isAdded())
							return;
						
						listView.onRefreshComplete();

						if (!result.isResult()) 
						{
							Toast.makeText(getActivity(), result.getMsg(),
									Toast.LENGTH_SHORT).show();
							return;
						}
						
						// Clearing first makes a refresh replace the list instead of adding
						// duplicates of page 1.
						adapter.clear();
						adapter.addPosts(result.getPosts());
						
						if (result.getCount() < pageSize) 
							listView.setMode(Mode.PULL_FROM_START);
						else
						    listView.setMode(Mode.BOTH);
						
						if(isAdded())
						{
						    // The "last updated" time in the header changes only after a
						    // successful refresh.
						    startLabels.setLastUpdatedLabel(getString(R.string.last_update_time)
							    	    + TimeFormatter.formatTime(System.currentTimeMillis()));
						}	
						
						pageNum = result.getPageNum();
						adapter.notifyDataSetChanged();
					
					}
				};

				asyncTask.execute(0);
			}

		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{
			@Override
			public void onItemClick(AdapterView<?> adapter, View view,
					int position, long id) 
			{
				// The adapter index is the clicked position minus one, e.g. a tap at position 3
				// reads item 2.
				PostItem item = (PostItem) HomeFragment.this.adapter
						.getItem(position - 1);

				// Type 2 runs ItemActionTask with this fragment as its added-state checker, type 3
				// opens the ideas detail with request code 403, and any other type opens the post
				// detail with 1000.
				if (item.getType() == 2) 
				{
					ItemActionTask task = new ItemActionTask(getActivity(),
							            item.getId(), HomeFragment.this);
					task.execute(0);
				} 
				else 
				{
					Intent intent;
					
					if(item.getType() == 3)
					{
						intent = new Intent(getActivity(), IdeasDetailActivity.class);
						intent.putExtra("tid", item.getId());
						getActivity().startActivityForResult(intent, 403);
						return;
					}	
					
					intent = new Intent(getActivity(),
							PostDetailActivity.class);
					intent.putExtra("post_id", item.getId());
					// The whole item is handed over through a static field, alongside the id sent
					// as an extra.
					PostDetailActivity.currentPost = item;
					getActivity().startActivityForResult(intent, 1000);
				}
			}
		});

		listView.setAdapter(adapter);
	}

	@Override
	public void onResume() 
	{
		super.onResume();
		// Ends any refresh spinner that is still running when the fragment comes back.
		if(listView.isRefreshing())
		    listView.onRefreshComplete();
		
		// On the first resume only, setRefreshing() is posted once with a 400 ms delay, and loaded stops it
		// from repeating.
		if (listView != null && !loaded) 
		{
			listView.postDelayed(new Runnable() 
			{
				@Override
				public void run() 
				{
					listView.setRefreshing();
				}
			}, 400);
			
			loaded = true;
		}
	}

	/**
	 * Binds PostListAdapter to the user id current at construction time.
	 */
	private class HomeAdapter extends PostListAdapter 
	{
		public HomeAdapter(Activity activity, AddedStateChecker callback) 
		{
			super(activity, callback, DataManager.Ins().getUserInfo()
					.getUserId());
		}
	}


}
