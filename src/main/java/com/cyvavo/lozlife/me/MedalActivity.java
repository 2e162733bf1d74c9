/*
 * Lists a user's medals page by page in a pull-to-refresh list and opens a detail screen when one
 * is tapped. The user id comes from the "uid" extra and defaults to the signed-in user. Pulling
 * down fetches page 1 and replaces the adapter contents. Pulling up fetches the page after pageNum
 * and appends it. Both then set the list mode so pull-up is offered only while the last response
 * held a full page. The first pull-down starts automatically when the window first gains focus.
 */
package com.cyvavo.lozlife.me;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.cyvavo.cacheablelibrary.widgets.CacheableImageView;
import com.cyvavo.lozlife.BaseLaunchCheckActivity;
import com.cyvavo.lozlife.R;
import com.cyvavo.lozlife.mode.DataManager;
import com.cyvavo.lozlife.mode.MedalInfo;
import com.cyvavo.lozlife.protocol.MedalList;
import com.cyvavo.lozlife.protocol.ProtocolManager;

import util.TimeFormatter;

import java.util.ArrayList;
import java.util.List;

public class MedalActivity extends BaseLaunchCheckActivity {
	private MedalAdapter adapter = null;
	
	private PullToRefreshListView listView = null;
	
	/**
	 * Keeps the automatic first load to a single post across repeated focus changes.
	 */
	private boolean refreshScheduled = false;
	
	private int userId;
	
	/**
	 * Holds MedalInfo items and locks the list on every access. Out-of-range positions return null
	 * or -1 rather than throwing.
	 */
	private class MedalAdapter extends BaseAdapter {
		private List medals = new ArrayList();
		
		/**
		 * Null or empty arrays add nothing. Items are appended in array order, so a new page goes
		 * after the rows already loaded.
		 */
		public void addMedals(MedalInfo[] activities) {
			if(activities != null && activities.length > 0) {
				synchronized(medals) {
					for(int i = 0; i < activities.length; i++) {
						medals.add(activities[i]);
					}
				}
			}
		}
		
		public void clearMedals() {
			synchronized(medals) {
				medals.clear();
			}
		}
		
		public MedalInfo getMedal(int position) {
			synchronized(medals) {
				if(position >= 0 && position < medals.size()) {
					return (MedalInfo)medals.get(position);
				}
				
				return null;
			}
		}
		
		@Override
		public int getCount() {
			synchronized(medals) {
				return medals.size();
			}
		}

		@Override
		public Object getItem(int position) {
			synchronized(medals) {
				if(position >= 0 && position < medals.size()) {
					return medals.get(position);
				}
				
				return null;
			}
		}

		@Override
		public long getItemId(int position) {
			synchronized(medals) {
				if(position >= 0 && position < medals.size()) {
					MedalInfo medalInfo = (MedalInfo)medals.get(position);
					return medalInfo.getMedalId();
				}
				
				return -1;
			}
		}

		/**
		 * Reuses convertView when one is given and stores the MedalInfo as the row tag, which the
		 * item click listener reads back. Any exception, such as a null medal at an out-of-range
		 * position, is swallowed and the view is returned as it stands.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View rtn = convertView;
			
			try {
				MedalInfo medalInfo = getMedal(position);
	
				if(rtn == null) {
					rtn = getLayoutInflater().inflate(R.layout.medal_item, null);
				}
				
				CacheableImageView logoImage = (CacheableImageView)rtn.findViewById(R.id.medal_icon);
				logoImage.loadUrl(MedalActivity.this, medalInfo.getMedalUrl(), R.drawable.me_icon);
				
				TextView categoryTextView = (TextView)rtn.findViewById(R.id.medal_name);
				categoryTextView.setText(medalInfo.getMedalName());
				
				TextView addressTextView = (TextView)rtn.findViewById(R.id.medal_finish);
				addressTextView.setText(MedalActivity.this.getString(R.string.medal_finish) + medalInfo.getMedalPercent());
				
				TextView medalFinishView = (TextView)rtn.findViewById(R.id.medal_count);
				// medal_reach is a format string that receives the reach count.
				medalFinishView.setText(String.format(MedalActivity.this.getString(R.string.medal_reach), medalInfo.getMedalReachNum()));
			
				rtn.setTag(medalInfo);
			} catch(Exception ex) {
			}
			
			return rtn;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_medal);
		
		Intent intent = this.getIntent();
		// Another user's medals are shown when their id is passed as "uid"; otherwise the
		// signed-in user's id is used.
		userId = intent.getIntExtra("uid", DataManager.Ins().getUserInfo().getUserId());
		
		ImageButton backButton = (ImageButton) this.findViewById(R.id.back_bt);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = getIntent();
				setResult(Activity.RESULT_CANCELED, intent);
				finish();
			}
		});
		
		this.listView = (PullToRefreshListView)this.findViewById(R.id.listView);
		ListView refreshListView = this.listView.getRefreshableView();
		refreshListView.setDividerHeight(0);
		
		final ILoadingLayout headerLayout = this.listView.getLoadingLayoutProxy(true, false);
		headerLayout.setPullLabel(this.getString(R.string.pull_down_refresh));
		headerLayout.setRefreshingLabel(this.getString(R.string.loading));
		headerLayout.setReleaseLabel(this.getString(R.string.release_to_refesh));
		headerLayout.setLastUpdatedLabel(this.getString(R.string.last_update_time) + TimeFormatter.format(System.currentTimeMillis()));
		
		final ILoadingLayout footerLayout = this.listView.getLoadingLayoutProxy(false, true);
		footerLayout.setPullLabel(this.getString(R.string.drop_up_load));
		footerLayout.setRefreshingLabel(this.getString(R.string.loading));
		footerLayout.setReleaseLabel(this.getString(R.string.release_to_loading));
		
		this.listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			// pageNum holds the last page number reported by the server. pageSize is both the
			// request size and the test for a full page.
			private int pageNum = 1;
			private int pageSize = 10;
			
			// Loads the next page and appends it to the list.
			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				AsyncTask<Integer, Integer, MedalList>
		        loadTask = new AsyncTask<Integer, Integer, MedalList>() {

					@Override
					protected MedalList doInBackground(Integer... params) {
						// Asks for the page after the last one loaded. For example, pageNum 1
						// requests page 2 with 10 items.
						return ProtocolManager.Ins().getMedalList(MedalActivity.this.userId, pageNum + 1, pageSize);
					}

					@Override
					protected void onPostExecute(MedalList results) {
						super.onPostExecute(results);
						
						if(!MedalActivity.this.isAdded()) {
							return ;
						}
						
						// The indicator ends before the result check, so it also stops on failure.
						listView.onRefreshComplete();
						
						if(results.isResult() == false) {
							Toast.makeText(MedalActivity.this, results.getMsg(), Toast.LENGTH_SHORT).show();
							return;
						}
						
						adapter.addMedals(results.getMedals());
						
						// Fewer than pageSize items means no more pages. For example, 7 of 10
						// switches to pull-down only, while exactly 10 keeps pull-up on.
						if(results.getCount() < pageSize) {
							MedalActivity.this.listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
						} else {
							MedalActivity.this.listView.setMode(PullToRefreshBase.Mode.BOTH);
						}
						
						// The next pull-up uses the server's page number, not a local increment.
						pageNum = results.getPageNum();
						adapter.notifyDataSetChanged();
					}
		        };
		        
		        loadTask.execute(0);
			}

			// Reloads the list from the first page.
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				AsyncTask<Integer, Integer, MedalList>
		        loadTask = new AsyncTask<Integer, Integer, MedalList>() {

					@Override
					protected MedalList doInBackground(Integer... params) {
						return ProtocolManager.Ins().getMedalList(MedalActivity.this.userId, 1, pageSize);
					}

					@Override
					protected void onPostExecute(MedalList results) {
						super.onPostExecute(results);
						
						if(!MedalActivity.this.isAdded()) {
							return ;
						}
						
						listView.onRefreshComplete();
						
						if(results.isResult() == false) {
							Toast.makeText(MedalActivity.this, results.getMsg(), Toast.LENGTH_SHORT).show();
							return;
						}
						
						// Clears only after a successful response, so a failed refresh keeps the
						// rows already shown.
						adapter.clearMedals();
						adapter.addMedals(results.getMedals());
						
						if(results.getCount() < pageSize) {
							MedalActivity.this.listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
						} else {
							MedalActivity.this.listView.setMode(PullToRefreshBase.Mode.BOTH);
						}
						
						// Only a pull-down refresh updates the header time.
						headerLayout.setLastUpdatedLabel(getString(R.string.last_update_time) + TimeFormatter.format(System.currentTimeMillis()));
						
						pageNum = results.getPageNum();
						adapter.notifyDataSetChanged();
					}
		        };
		        
		        loadTask.execute(0);
			}
		});
		
		
		this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				try {
					// The medal comes from the row tag set in getView. A missing tag makes
					// getMedalId fail, and the catch ignores the tap.
					MedalInfo medalInfo = (MedalInfo)view.getTag();
					
					Intent intent = new Intent(MedalActivity.this, MedalDetailActivity.class);
					intent.putExtra("medal_id", medalInfo.getMedalId());
					intent.putExtra("uid", MedalActivity.this.userId);
					
					// Starts the detail screen with request code 105.
					startActivityForResult(intent, 105);
				} catch(Exception ex) {
					
				}
			}
		});
		
		// The adapter is attached before any load can run, because the first load is posted only
		// once the window has focus.
		adapter = new MedalAdapter();
		listView.setAdapter(adapter);
	}
	
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		
		if(hasFocus && listView != null && refreshScheduled == false) {
			// After 400 ms, setRefreshing triggers onPullDownToRefresh, which performs the first
			// load.
			listView.postDelayed(new Runnable() {
				@Override
				public void run() {
					listView.setRefreshing();
				}
			}, 400);
			
			refreshScheduled = true;
		}
	}
}
