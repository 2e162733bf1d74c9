/*
 * Lets the user pick quantities of parts for one product from a paged pull-to-refresh list, then
 * passes the picks to an edit screen. The product id comes from the launching intent. Pages are
 * fetched off the main thread through ProtocolManager and fed into a nested adapter whose
 * PartsInfo objects carry each row's chosen count. Row plus and minus buttons change those counts
 * and update a running total label, and submit hands every part with a count above zero to
 * PartsEditActivity under request code 158. The first window focus starts the initial page-one
 * load, and an OK result from the edit screen is passed back to this activity's caller.
 */
package com.cyvavo.lozlife.components;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.cyvavo.cacheablelibrary.widgets.CacheableImageView;
import com.cyvavo.lozlife.BaseLaunchCheckActivity;
import com.cyvavo.lozlife.R;
import com.cyvavo.lozlife.mode.PartsInfo;
import com.cyvavo.lozlife.protocol.PartsPage;
import com.cyvavo.lozlife.protocol.ProtocolManager;

import dialog.ButtonChoice;
import dialog.DialogType;
import dialog.TypedMessageDialog;

import java.util.ArrayList;
import java.util.List;

import util.TimeFormatter;

public class PartsOrderAddActivity extends BaseLaunchCheckActivity {
	/**
	 * Holds the loaded parts in arrival order, and every access locks on the list; selection state
	 * lives on the PartsInfo objects themselves, not in the adapter.
	 */
	private class PartsAdapter extends BaseAdapter {
		private List items = new ArrayList();

		public void addParts(PartsInfo[] parts) {
			// A null or empty page adds nothing, so the current rows stay as they are.
			if (parts == null || parts.length <= 0) return;
			synchronized (items) {
				for (int n = 0; n < parts.length; n++)
					items.add(parts[n]);
			}
		}

		public void clear() {
			synchronized (items) {
				items.clear();
			}
		}
		
		/**
		 * Sums only positive select counts, so rows at zero or below add nothing; for counts 2, 0
		 * and 3 the total is 5. The button handlers call this after each press to update the total
		 * label.
		 */
		public int getSelectedTotal()
		{
			int total = 0;
			synchronized (items)
			{
				for (int n = 0; n < items.size(); ++n)
				{
					PartsInfo p = (PartsInfo)items.get(n);
					if (p.getSelectCount() > 0)
						total += p.getSelectCount();
				}
			}
			return total;
		}
		
		/**
		 * Collects the parts with a positive count, in list order, into a new array; when nothing
		 * is picked the array is empty rather than null.
		 */
		public PartsInfo[] getSelectedParts()
		{
			ArrayList selectParts = new ArrayList();
			synchronized (items)
			{
				for (int n = 0; n < items.size(); ++n)
				{
					PartsInfo p = (PartsInfo)items.get(n);
					if (p.getSelectCount() > 0)
						selectParts.add(p);
				}
			}
			PartsInfo[] parts = new PartsInfo[selectParts.size()];
			return (PartsInfo[])selectParts.toArray(parts);
		}

		public int getCount() {
			synchronized (items) {
				return items.size();
			}
		}

		public Object getItem(int position) {
			synchronized (items) {
				if (position < 0 || position >= items.size())
					return null;
				return items.get(position);
			}
		}

		/**
		 * Uses the part id as the row id, or -1 for a position outside the list.
		 */
		public long getItemId(int position) {
			synchronized (items) {
				if (position < 0 || position >= items.size())
					return -1;
				return ((PartsInfo) items.get(position)).getPartId();
			}
		}

		/**
		 * A recycled row may be passed in, so every field and both click listeners are bound again
		 * here for the current part; any exception while binding is swallowed and the row is
		 * returned as it stands.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			try {
				if (convertView == null) {
					LayoutInflater inflater = getLayoutInflater();
					convertView = inflater.inflate(R.layout.parts_add_item,
							null);
				}

				final PartsInfo partInfo = (PartsInfo) getItem(position);
				CacheableImageView iv = (CacheableImageView) convertView
						.findViewById(R.id.parts_icon);
				iv.loadUrl(PartsOrderAddActivity.this, partInfo.getPartImg(),
						R.drawable.image_defaul);

				TextView tv = (TextView) convertView.findViewById(R.id.parts_no);
				tv.setText(partInfo.getPartNo());

				tv = (TextView) convertView.findViewById(R.id.parts_color);
				tv.setText(partInfo.getPartColor());

				final TextView countView = (TextView) convertView.findViewById(R.id.parts_count);
				countView.setText(String.format("%d", partInfo.getSelectCount()));
				Button subtractBT = (Button)convertView.findViewById(R.id.parts_sum_bt);
				// The minus button lowers the count by one without checking whether setSelectCount
				// accepted the value, then redraws the row count and the total label.
				subtractBT.setOnClickListener(new View.OnClickListener()
				{
					public void onClick(View paramView)
					{
						partInfo.setSelectCount(partInfo.getSelectCount()-1);
						countView.setText(String.format("%d", partInfo.getSelectCount()));
						selectCountView.setText(String.format("共选择了%d个配件", getSelectedTotal()));
					}
				});
				Button addBT = (Button)convertView.findViewById(R.id.parts_add_bt);
				addBT.setOnClickListener(new View.OnClickListener()
				{

					public void onClick(View view)
					{
						// When setSelectCount returns false, the new count was refused and an
						// error dialog with a quantity-limit title is shown; the row and the total
						// are redrawn either way, so they show whatever count PartsInfo kept.
						if (!partInfo.setSelectCount(partInfo.getSelectCount()+1))
						{
							//提示数量超出限制
							TypedMessageDialog d = new TypedMessageDialog(PartsOrderAddActivity.this, DialogType.Error, ButtonChoice.YES);
							d.setTitleText("超出数量限制").setMessageText("").show();
						}
						countView.setText(String.format("%d", partInfo.getSelectCount()));
						selectCountView.setText(String.format("共选择了%d个配件", getSelectedTotal()));
					}
					
				});
				
			} catch (Exception ex) {

			}
			return convertView;
		}

	};

	private PullToRefreshListView pullListView = null;
	private PartsAdapter partsAdapter = null;
	private TextView selectCountView = null;
	/**
	 * Product whose parts are listed; it is read from the "product_id" extra, defaults to 0 when
	 * that extra is absent, and is sent with the selection to the edit screen.
	 */
	private int productId = 0;
	/**
	 * Makes onWindowFocusChanged start the automatic first load only once per activity instance.
	 */
	private boolean initialRefreshDone = false;
	/**
	 * Handles only request 158, the edit screen started by submit. On OK, this activity adds "who"
	 * = 157 to the intent it was started with, returns that intent as its own OK result and
	 * closes. Any other result is ignored, so the user stays on this screen.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 158)//编辑完成
		{
			if (resultCode == RESULT_OK)
			{
				Intent intent = getIntent();
				intent.putExtra("who", 157);
				setResult(RESULT_OK, intent);
				finish();
			}
		}
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_parts_order_add);
		
		ImageButton backBtn = (ImageButton)findViewById(R.id.back_bt);
		backBtn.setOnClickListener(new View.OnClickListener()
		{

			public void onClick(View v)
			{
				// Back returns RESULT_CANCELED with the launching intent and closes the screen.
				Intent intent = getIntent();
				setResult(RESULT_CANCELED, intent);
				finish();
			}
			
		});
		
		this.productId = getIntent().getIntExtra("product_id", 0);
		selectCountView = (TextView)findViewById(R.id.select_count);
		pullListView = (PullToRefreshListView) findViewById(R.id.listView);
		pullListView.getRefreshableView().setDividerHeight(0);

		// The header proxy labels the pull-down end and the footer proxy labels the pull-up end;
		// the header's last-updated time is set again after each successful reload.
		final ILoadingLayout headerLayout = pullListView
				.getLoadingLayoutProxy(true, false);
		headerLayout.setPullLabel(getString(R.string.pull_down_refresh));
		headerLayout.setRefreshingLabel(getString(R.string.loading));
		headerLayout.setReleaseLabel(getString(R.string.release_to_refesh));

		headerLayout.setLastUpdatedLabel(getString(R.string.last_update_time)
				+ TimeFormatter.formatTime(System.currentTimeMillis()));
		final ILoadingLayout footerLayout = pullListView
				.getLoadingLayoutProxy(false, true);
		footerLayout.setPullLabel(getString(R.string.drop_up_load));
		footerLayout.setRefreshingLabel(getString(R.string.loading));
		footerLayout.setReleaseLabel(getString(R.string.release_to_loading));

		pullListView
				.setOnRefreshListener(new OnRefreshListener2<ListView>() {
					// Paging state shared by both directions: pageNum holds the page number the
					// server last reported, and pageSize is fixed at 10 rows.
					private int pageNum = 1;
					private int pageSize = 10;

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Fetches the page after pageNum in the background and appends it on the
						// main thread.
						new AsyncTask<Integer, Integer, PartsPage>() {

							@Override
							protected PartsPage doInBackground(
									Integer... params) {
								PartsPage retVal = ProtocolManager.Ins()
										.getPartsPage(productId,
												pageNum + 1, pageSize);
								return retVal;
							}

							@Override
							protected void onPostExecute(
									PartsPage result) {
								super.onPostExecute(result);
								if (!PartsOrderAddActivity.this.isAdded()) {
									return;
								}
								// The refresh indicator is stopped before the result is checked,
								// so it also stops on failure; a failed page only shows the server
								// message in a toast.
								pullListView.onRefreshComplete();
								if (result.isResult()) {
									partsAdapter.addParts(result.getParts());
									// A short page means there is no more data. With pageSize 10,
									// a page of 7 rows switches the list to PULL_FROM_START, which
									// turns pull-up off until a reload returns a full page and
									// sets BOTH again.
									if (result.getCount() < pageSize)
										pullListView
												.setMode(Mode.PULL_FROM_START);
									else
										pullListView
												.setMode(Mode.BOTH);
									// pageNum takes the server's page number rather than a local
									// increment, so the next pull-up asks for that page plus one.
									pageNum = result.getPageNum();
									partsAdapter.notifyDataSetChanged();
								} else {
									Toast.makeText(PartsOrderAddActivity.this,
											result.getMsg(),
											Toast.LENGTH_SHORT).show();
								}
							}

						}.execute(0);
					}

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Reloads from page 1 and replaces every row.
						new AsyncTask<Integer, Integer, PartsPage>() {

							@Override
							protected PartsPage doInBackground(
									Integer... params) {
								PartsPage retVal = ProtocolManager.Ins()
										.getPartsPage(productId, 1, pageSize);
								return retVal;
							}

							@Override
							protected void onPostExecute(
									PartsPage result) {
								super.onPostExecute(result);
								if (!PartsOrderAddActivity.this.isAdded()) {
									return;
								}
								pullListView.onRefreshComplete();
								if (result.isResult()) {
									// Clearing the rows drops every selection, so the total label
									// is reset to zero before the new page is added.
									partsAdapter.clear();
									selectCountView.setText("共选择了0个配件");
									partsAdapter.addParts(result.getParts());
									if (result.getCount() < pageSize)
										pullListView
												.setMode(Mode.PULL_FROM_START);
									else
										pullListView
												.setMode(Mode.BOTH);
									headerLayout
											.setLastUpdatedLabel(getString(R.string.last_update_time)
													+ TimeFormatter
															.formatTime(System.currentTimeMillis()));
									pageNum = result.getPageNum();
									if (partsAdapter.getCount() < 0) {
										pullListView
												.setVisibility(View.GONE);
									} else {
										pullListView
												.setVisibility(View.VISIBLE);
										partsAdapter.notifyDataSetChanged();
									}
								} else {
									Toast.makeText(PartsOrderAddActivity.this,
											result.getMsg(),
											Toast.LENGTH_SHORT).show();
								}
							}

						}.execute(0);
					}
				});
		// The adapter is attached here, before any load can run, because loads start only from a
		// pull or from the delayed first refresh after window focus.
		partsAdapter = new PartsAdapter();
		pullListView.setAdapter(partsAdapter);

		Button submitBT = (Button)findViewById(R.id.submit);
		submitBT.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View paramView)
			{
				PartsInfo[] parts = partsAdapter.getSelectedParts();
				// If nothing is picked, an error dialog is shown and the user stays on this
				// screen.
				if (parts == null || parts.length <= 0)
				{
					//提示选择配件
					TypedMessageDialog d = new TypedMessageDialog(PartsOrderAddActivity.this, DialogType.Error, ButtonChoice.YES);
					d.setTitleText("请选择配件").setMessageText("").show();
					return;
				}
				//转到编辑配件页面
				Intent i = new Intent(PartsOrderAddActivity.this, PartsEditActivity.class);
				i.putExtra("product_id", productId);
				// The selection is gathered again for the extra; request code 158 routes the edit
				// screen's result back to onActivityResult.
				i.putExtra("parts", partsAdapter.getSelectedParts());
				startActivityForResult(i, 158);
			}
			
		});
	}

	/**
	 * On the first gain of window focus, setRefreshing is posted to run 400 ms later. In this
	 * pull-to-refresh library that shows the header refreshing and fires onPullDownToRefresh,
	 * which loads page 1. The flag is set at once, so later focus changes do not repeat the load.
	 */
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus) {
			if (pullListView != null && !initialRefreshDone) {
				pullListView.postDelayed(new Runnable() {
					public void run() {
						pullListView.setRefreshing();
					}
				}, 400);
				initialRefreshDone = true;
			}
		}
	}

}
