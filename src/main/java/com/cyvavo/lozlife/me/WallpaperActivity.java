/*
 * Shows the user's wallpapers in a two-column pull-to-refresh grid and opens a full-screen pager
 * when one is tapped. Pulling down fetches page 1 in the background and replaces the adapter
 * contents. Pulling up fetches the page after the last one loaded and appends it. Both callbacks
 * share the listener's pageNum and the grid mode: a short page turns the footer pull off. The
 * first pull-down starts by itself shortly after the window first gains focus, and
 * WallpaperAdapter supplies the cells and the URL list the pager gets.
 */
package com.cyvavo.lozlife.me;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.cyvavo.cacheablelibrary.widgets.CacheableRoundImageView;
import com.cyvavo.circle4friends.ImagePagerExtActivity;
import com.cyvavo.circle4friends.model.ImagesInfo;
import com.cyvavo.lozlife.BaseLaunchCheckActivity;
import com.cyvavo.lozlife.R;
import com.cyvavo.lozlife.mode.DataManager;
import com.cyvavo.lozlife.mode.WallpaperInfo;
import com.cyvavo.lozlife.protocol.ProtocolManager;
import com.cyvavo.lozlife.protocol.WallpaperList;

import dimen.DensityUtil;
import util.TimeFormatter;

import java.util.ArrayList;
import java.util.List;

public class WallpaperActivity extends BaseLaunchCheckActivity {
	private PullToRefreshGridView gridView = null;
	private WallpaperAdapter adapter = null;
	/**
	 * Keeps onWindowFocusChanged from starting the automatic first refresh more than once.
	 */
	private boolean initialLoadDone = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wallpaper);
		
		ImageButton back_bt = (ImageButton) findViewById(R.id.back_bt);
		back_bt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Returns the launching intent unchanged along with RESULT_CANCELED.
				Intent intent = getIntent();
				setResult(RESULT_CANCELED, intent);
				finish();				
			}
		});		
		
		gridView = (PullToRefreshGridView) findViewById(R.id.gridView);
		DisplayMetrics displayMetrics = DataManager.Ins().getDisplayMetrics();	
		int spaceInterval = DensityUtil.dipToPx(this, 16);
		int column = 2;
		// Two columns share the width left after three 16dp gaps (both edges plus the middle). For
		// example, at 1080 px wide and 48 px per gap, (1080 − 144) / 2 = 468 px per cell, and the
		// height is 468 × 1.618 ≈ 757 px.
		int itemWidth = (displayMetrics.widthPixels - spaceInterval * ( column + 1 )) / column;
		int itemHeight = (int) (itemWidth * 1.618F);
		
		gridView.getRefreshableView().setNumColumns(column);  
		gridView.getRefreshableView().setColumnWidth(itemWidth);  
		gridView.getRefreshableView().setHorizontalSpacing(spaceInterval);    //设置列表项水平间距
		gridView.getRefreshableView().setVerticalSpacing(spaceInterval);
		// Column stretching lets the grid absorb the pixel lost when the integer division rounds
		// down.
		gridView.getRefreshableView().setStretchMode(GridView.STRETCH_COLUMN_WIDTH);  
		
		adapter = new WallpaperAdapter(this, itemWidth,itemHeight);
		
		final ILoadingLayout headerLayout = gridView.getLoadingLayoutProxy(true, false);
		headerLayout.setPullLabel(getString(R.string.pull_down_refresh));
		headerLayout.setRefreshingLabel(getString(R.string.loading));
		headerLayout.setReleaseLabel(getString(R.string.release_to_refesh));
		headerLayout.setLastUpdatedLabel(getString(R.string.last_update_time)+TimeFormatter.formatTime(System.currentTimeMillis()));
		
		// (false, true) selects the footer proxy, used for the pull-up load-more gesture.
		final ILoadingLayout footerLayout = gridView.getLoadingLayoutProxy(false, true);
		footerLayout.setPullLabel(getString(R.string.drop_up_load));
		footerLayout.setRefreshingLabel(getString(R.string.loading));
		footerLayout.setReleaseLabel(getString(R.string.release_to_loading));
		
		gridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
			// State shared by both pull callbacks: pageNum is the last page shown and pageSize the
			// number of items asked for per request.
			private int pageSize = 10;
			private int pageNum = 1;
			
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
				new AsyncTask<Integer, Integer, WallpaperList>() {
					@Override 
					protected WallpaperList doInBackground(Integer... params) {
						// Requests the page after the last one loaded; pageNum moves forward only
						// on success, so a failed load-more retries the same page next time.
						WallpaperList data = ProtocolManager.Ins().getWallPaperList(DataManager.Ins().getUserInfo().getUserId(),
								pageNum+1, pageSize);
						return data;
					}
					
					@Override
					protected void onPostExecute(WallpaperList result) {
						super.onPostExecute(result);
						if(!isAdded()){
							return;
						}
						
						gridView.onRefreshComplete();
						// On a failed response the spinner has already stopped, the message is
						// shown and the list and paging state stay as they were.
						if(!result.isResult()) {
							Toast.makeText(WallpaperActivity.this, result.getMsg(), Toast.LENGTH_SHORT).show();
							return;
						}
						
						adapter.addItems(result.getPhotos());
						// A page with fewer than pageSize items is taken as the last one, so only
						// pull-down stays enabled; a full page (e.g. 10 of 10) re-enables pull-up.
						if(result.getCount() < pageSize) {
							gridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
						}
						else{
							gridView.setMode(PullToRefreshBase.Mode.BOTH);
						}
						// Takes the page number from the server response rather than incrementing
						// it locally.
						pageNum = result.getPageNum();
						adapter.notifyDataSetChanged();
					}

					@Override
					protected void onPreExecute() {
						super.onPreExecute();
					}
				}.execute(0);
			}

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
				new AsyncTask<Integer, Integer, WallpaperList>() {
					@Override 
					protected WallpaperList doInBackground(Integer... params) {
						// Pull-down always restarts from page 1.
						WallpaperList data = ProtocolManager.Ins().getWallPaperList(DataManager.Ins().getUserInfo().getUserId(),
								1, pageSize);
						return data;
					}
					
					@Override
					protected void onPostExecute(WallpaperList result) {
						super.onPostExecute(result);
						if(!isAdded()){
							return;
						}
						gridView.onRefreshComplete();
						if(!result.isResult()) {
							Toast.makeText(WallpaperActivity.this, result.getMsg(), Toast.LENGTH_SHORT).show();
							return;
						}

						// The list is cleared only after a successful response, so a failed
						// refresh keeps the old wallpapers on screen.
						adapter.clear();
						adapter.addItems(result.getPhotos());
						if(result.getCount() < pageSize) {
							gridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
						}
						else{
							gridView.setMode(PullToRefreshBase.Mode.BOTH);
						}
						headerLayout.setLastUpdatedLabel(getString(R.string.last_update_time)+TimeFormatter.formatTime(System.currentTimeMillis()));
						pageNum = result.getPageNum();
						adapter.notifyDataSetChanged();
					}

					@Override
					protected void onPreExecute() {
						super.onPreExecute();
					}
				}.execute(0);				
			}
		});

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View arg1, int position, long id) {
				ImagesInfo imagesInfo = new ImagesInfo();
				// Passes every loaded image URL with the tapped position as the index, which works
				// because getImageUrls keeps the adapter's order.
				imagesInfo.setPaths(adapter.getImageUrls());
				imagesInfo.setIndex(position);
				ImagePagerExtActivity.start(WallpaperActivity.this, imagesInfo, false, "温馨提示: 长按可保存壁纸");
			}
		});		
		
		gridView.setAdapter(adapter);
	}	
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if( hasFocus ){
			if(gridView!=null && !initialLoadDone){
				// The 400 ms delay runs the first setRefreshing after the window has focus, which
				// starts the pull-down load of page 1.
				gridView.postDelayed(new Runnable() {
					@Override
					public void run() {
						gridView.setRefreshing();
					}
				}, 400);
				initialLoadDone = true;
			}
		}
	}	
	
	public class WallpaperAdapter extends BaseAdapter {
		/**
		 * Holds WallpaperInfo objects; additions, clearing and URL collection synchronize on this
		 * list.
		 */
		protected List items = new ArrayList();
		private int itemWidth=0;
		private int itemHeight=0;
		private Activity activity = null;
		
		public WallpaperAdapter(Activity _activity, int _itemWidth,int _itemHeight) {
			itemWidth = _itemWidth;
			itemHeight = _itemHeight;
			activity = _activity;
		}
		
		public void addItems(WallpaperInfo[] appItems){
			if(appItems!=null && appItems.length>0){
				synchronized (items) {
					for(WallpaperInfo item : appItems){
						items.add(item);
					}
				}
			}
		}
		
		public void clear(){
			synchronized (items) {
				items.clear();
			}
		}
		
		/**
		 * Builds a fresh list of full-size image URLs, one per item and in grid order; it is empty
		 * when nothing is loaded.
		 */
		public List<String> getImageUrls(){
			List<String> paths = new ArrayList<String>();
			synchronized (items) {
				if(items!=null && items.size()>0) {
					for(int i=0; i<items.size(); i++){
						paths.add( ((WallpaperInfo)items.get(i)).getImageURL() );
					}
				}
				return paths;
			}
		}		

		@Override
		public int getCount() {
			return this.items.size();
		}

		@Override
		public Object getItem(int position) {
			if ((position >= 0) && (position < this.items.size()))
				return this.items.get(position);
	        else
	            return null;
		}

		@Override
		public long getItemId(int position) {
			// Out-of-range positions report -1 instead of throwing.
			if ((position >= 0) && (position < this.items.size()))
				return ((WallpaperInfo)this.items.get(position)).getId();
	        else
	            return -1;
		}

		@Override
		 public View getView(int position, View convertView, ViewGroup parent){
			 View itemView = convertView;
			 // Size params are set only on inflation; recycled cells already carry them.
			 if(itemView==null){
				 itemView = LayoutInflater.from(activity).inflate(R.layout.wallpaper_item, parent, false);
				 itemView.setLayoutParams(new GridView.LayoutParams(itemWidth, itemHeight));		 	
			 }
			 
			 WallpaperInfo wallpaper = (WallpaperInfo)getItem(position);
			 CacheableRoundImageView photo_pic = (CacheableRoundImageView) itemView.findViewById(R.id.photo_pic);
			 // Grid cells load the thumbnail URL, not the full image, and show image_fail when
			 // loading fails.
			 photo_pic.loadUrl(activity, wallpaper.getThumbImageURL(), R.drawable.image_fail);
			 
			 TextView title_tv = (TextView) itemView.findViewById(R.id.title_tv);
			 title_tv.setText( wallpaper.getName() );
				
			 return itemView;
		}
	}	
}
