/*
 * Shows one component order passed in through the launching intent and lets the user withdraw it
 * while it is still being audited. Nothing is filled in onCreate. The first time the window gains
 * focus, a refresh is started after 400 ms, and the pull-down handler copies the order's fields, a
 * state colour and up to three picture previews into the layout. Withdrawal goes through a
 * confirmation dialog, then CancelOrderTask calls the server off the main thread and shows the
 * outcome in one progress dialog. Success returns RESULT_OK with the component id under delete_id,
 * while the back button and back key return RESULT_CANCELED.
 */
package com.cyvavo.lozlife.components;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.cyvavo.cacheablelibrary.widgets.CacheablePreviewableImageView;
import com.cyvavo.circle4friends.ImagePagerActivity;
import com.cyvavo.circle4friends.model.ImagesInfo;
import com.cyvavo.lozlife.BaseLaunchCheckActivity;
import com.cyvavo.lozlife.R;
import com.cyvavo.lozlife.mode.ComponentOrder;
import com.cyvavo.lozlife.mode.DataManager;
import com.cyvavo.lozlife.protocol.HttpResult;
import com.cyvavo.lozlife.protocol.Order.OrderStateEnum;
import com.cyvavo.lozlife.protocol.ProtocolManager;
import com.cyvavo.lozlife.views.ColorTextView;

import dialog.Answer;
import dialog.DialogType;
import dialog.ResultListener;
import dialog.TopToast;
import dialog.TypedMessageDialog;

import dimen.DensityUtil;

import java.util.ArrayList;
import java.util.List;

import util.TimeFormatter;

public class ComponentOrderDetailActivity extends BaseLaunchCheckActivity {
	/**
	 * Set once in onCreate and then read by the refresh handler, the cancel button and the picture
	 * click listener.
	 */
	private ComponentOrder order = null;
	private PullToRefreshScrollView scrollView = null;
	/**
	 * Makes sure the automatic refresh in onWindowFocusChanged is posted only once, even though
	 * focus comes back after dialogs or the image pager close.
	 */
	private boolean hasScheduledRefresh = false;
	
	/**
	 * Grid adapter over picture URL strings; it shows at most maxCount cells no matter how many
	 * URLs are added.
	 */
	private class ComponentImageAdapter extends BaseAdapter {
		protected List items = new ArrayList(); 
		protected int maxCount = 3; 
		public ComponentImageAdapter() {
			
		}
		public void addImageUrls(String[] images) {
			if (images != null && images.length > 0) {
				synchronized(items) {
					for (String image : images) {
						items.add(image);
					}
				}
			}
		}
		@Override
		public int getCount() {
			// Caps the cell count, so with 5 URLs added getCount returns 3 and the extra URLs are
			// never displayed.
			return items.size() <= maxCount? items.size(): maxCount;
		}

		@Override
		public Object getItem(int position) {
			// Positions outside the list give null rather than throwing.
			if (position >= 0 && position < items.size()) {
				return items.get(position);
			}
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			// A recycled cell is reused as is; only a new one is inflated from photo_small_item.
			if (convertView == null) {
				convertView = LayoutInflater.from(ComponentOrderDetailActivity.this).
				            inflate(R.layout.photo_small_item, null);
			}
			String photoInfo = (String)getItem(position);
			CacheablePreviewableImageView imageView = (CacheablePreviewableImageView) convertView.findViewById(R.id.photo_pic);
			// Passes the URL for this position to loadPreview along with the image_fail drawable.
			imageView.loadPreview(ComponentOrderDetailActivity.this, photoInfo, R.drawable.image_fail);
			return convertView;
		}
	}
	/**
	 * Sends the cancel request for one component with the user's id and token; the fields are
	 * fixed at construction and the execute arguments are ignored.
	 */
	private class CancelOrderTask extends AsyncTask<Integer, Integer, HttpResult> {
		private int userId;
		private String userToken;
		private int componentId;
		private SweetAlertDialog  progressDialog;
		@Override
		protected HttpResult doInBackground(Integer... params) {
			ProtocolManager protocal=ProtocolManager.Ins();
			
			// Runs on a background thread; the HttpResult is handed to onPostExecute on the UI
			// thread.
			return protocal.cancelComponentsOrder(userId, userToken, componentId);
		}
		public CancelOrderTask(int userId, String userToken, int componentId) {
			this.userId = userId;
			this.userToken = userToken;
			this.componentId = componentId;
		}
		@Override
		protected void onPostExecute(HttpResult result) {
			super.onPostExecute(result);
			// Skips all dialog and result handling when isAdded() returns false.
			if (!isAdded()) {
				return;
			}
			// On failure the progress dialog turns into an error dialog with the server message
			// and the screen stays open.
			if (!result.isResult()) {
				progressDialog.setTitleText(null).setContentText(result.getMsg()).changeAlertType(SweetAlertDialog.ERROR_TYPE);
			} else {
				// The listener is attached before the dialog switches to success, so the screen
				// finishes only when the user dismisses that success dialog.
				progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						// Reuses the launching intent, so the caller gets its original extras back
						// plus delete_id.
						Intent intent = ComponentOrderDetailActivity.this.getIntent();
						intent.putExtra("delete_id", componentId);
						setResult(Activity.RESULT_OK, intent);
						ComponentOrderDetailActivity.this.finish();
					}
				});
				progressDialog.setTitleText(null).setContentText(result.getMsg()).changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
			}
			
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Created here on the UI thread before doInBackground runs; onPostExecute relies on
			// this same instance to show the result.
			progressDialog = new SweetAlertDialog(ComponentOrderDetailActivity.this, SweetAlertDialog.PROGRESS_TYPE);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setTitleText(getString(R.string.register_doing));
			progressDialog.show();
		}
		
	}
	 
	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
	}
	/**
	 * Shared by the back button and the back key, so both return RESULT_CANCELED with the
	 * launching intent.
	 */
	private void closeWithResult() {
		setResult(Activity.RESULT_CANCELED, this.getIntent());
		this.finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_compnent_order_detail);
		// Read from the "order" extra. The fill in onPullDownToRefresh returns early when it is null.
		order = getIntent().getParcelableExtra("order");
		ImageButton backBt = (ImageButton) findViewById(R.id.back_bt);
		backBt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				closeWithResult();
			}
		});
		final View topView = findViewById(R.id.top_view);
		Button cancelBt = (Button) findViewById(R.id.cancel_bt);
		cancelBt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only an order in the Auditing state can be withdrawn; any other state shows a
				// warning toast under the top bar and stops.
				if (order.getState() != OrderStateEnum.Auditing) {
					new TopToast(ComponentOrderDetailActivity.this, DialogType.Top_Warn).setMessageText("只有审核中的申请才能撤销").show(topView);
					
					return;
				}
				new TypedMessageDialog(ComponentOrderDetailActivity.this, DialogType.Message).setTitleText("是否确定撤销？").
				setMessageText("")
				.setListener(new ResultListener() {
					
					@Override
					public boolean onResult(Answer result) {
						if (result == Answer.YES) {
							// User id and token are read from DataManager at the moment the user
							// confirms.
							new CancelOrderTask(DataManager.Ins().getUserInfo().getUserId(), DataManager.Ins().getUserInfo().getUserToken()
									, order.getComponentId()).execute(0);
						}
						return false;
					}
				})
				.show();
			}
		});
		
		scrollView = (PullToRefreshScrollView) findViewById(R.id.middle_bar);
		// Only the header (pull-down) labels are set; the footer is excluded.
		ILoadingLayout refreshProxy = scrollView.getLoadingLayoutProxy(true, false);
		refreshProxy.setPullLabel(getString(R.string.pull_down_refresh));
		refreshProxy.setRefreshingLabel(getString(R.string.loading));
		refreshProxy.setReleaseLabel(getString(R.string.release_to_refesh));

		// Shown before any data is filled, then updated after each fill in onPullDownToRefresh.
		refreshProxy.setLastUpdatedLabel(getString(R.string.last_update_time)
				+ TimeFormatter.formatTime(System.currentTimeMillis()));
		// Only pull-down does work here; the pull-up callback is empty.
		scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
			}

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				if (order == null) return;
				TextView statusInfo = (TextView) findViewById(R.id.order_info);	
				// Placeholder values are set first, so the logistics lines keep their placeholder
				// unless the Sent branch overwrites them.
				statusInfo.setText("");
				TextView statusInfo1 = (TextView) findViewById(R.id.order_info1_tv);	
				statusInfo1.setText("暂无");
				TextView statusInfo2 = (TextView) findViewById(R.id.order_info2_tv);	
				statusInfo2.setText("暂无");
				ColorTextView orderState = (ColorTextView) findViewById(R.id.order_state_tv);
				int defaultColor = ComponentOrderDetailActivity.this.getResources().getColor(R.color.order_other);
				int color= 0;
				// Chooses the state badge colour. A failed audit also shows the refuse reason, but
				// only when it is non-empty, and Sent shows the logistics name and code. Any state
				// other than the three checked falls through to the signed colour.
				if (order.getState().toInt() == OrderStateEnum.AuditFail.toInt()) {
					color = ComponentOrderDetailActivity.this.getResources().getColor(R.color.order_audit_fail_c);
					if (order.getRefuseReason() != null && order.getRefuseReason().length() > 0) {
						statusInfo.setText("拒绝理由:" + order.getRefuseReason());
					}
				} else if (order.getState().toInt() == OrderStateEnum.Sent.toInt()) {
					color = ComponentOrderDetailActivity.this.getResources().getColor(R.color.order_send_c);
					
					statusInfo.setText(order.getLogisticsName() + ":" + order.getLogisticsCode());
					
					statusInfo1.setText(order.getLogisticsName());
					statusInfo2.setText(order.getLogisticsCode());
				} else if (order.getState().toInt() == OrderStateEnum.Auditing.toInt()) {
					color = ComponentOrderDetailActivity.this.getResources().getColor(R.color.order_auditing);
				} else {
					color = ComponentOrderDetailActivity.this.getResources().getColor(R.color.order_signed);
				}
				
				orderState.setCtvBackgroundColor(color);
				// The badge text is the state's toString.
				orderState.setTitleText(order.getState().toString());
				TextView codeTextView = (TextView) findViewById(R.id.order_code_tv);	
				codeTextView.setText(order.getCode());
				TextView receiveTextView = (TextView) findViewById(R.id.order_receiver_tv);	
				receiveTextView.setText(order.getUserName());
				TextView uderTel = (TextView) findViewById(R.id.order_tel_tv);	
				uderTel.setText(order.getPhone());
				TextView orderAddress = (TextView) findViewById(R.id.order_address_tv);	
				orderAddress.setText(order.getAddress());
				TextView orderPostCode = (TextView) findViewById(R.id.order_post_code_tv);	
				orderPostCode.setText(order.getZipCode());
				TextView orderEmail = (TextView) findViewById(R.id.order_email_tv);	
				orderEmail.setText(order.getEmail());
				TextView orderNote = (TextView) findViewById(R.id.order_comment_tv);	
				orderNote.setText(order.getNote());
				
				GridView imageGridView = (GridView) findViewById(R.id.order_pic_gridwiew);
				// Clamps the column count to 1..3, for example picCount 0 gives 1 column at 72 dp,
				// and picCount 5 gives 3 columns at 72*3+8*2 = 232 dp wide.
				int itemCount = Math.max(1, Math.min(order.getPicCount(), 3));
				// one 72dp column per picture with 8dp spacing between them
				int w=DensityUtil.dpToPx(ComponentOrderDetailActivity.this, 72*itemCount+8*(itemCount-1));
				
		        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(w,
		                LinearLayout.LayoutParams.MATCH_PARENT);
		        imageGridView.setLayoutParams(param);
		        imageGridView.setNumColumns(itemCount);
		        imageGridView.setColumnWidth(DensityUtil.dpToPx(ComponentOrderDetailActivity.this, 72));
		        imageGridView.setHorizontalSpacing(DensityUtil.dpToPx(ComponentOrderDetailActivity.this, 8));
		        // NO_STRETCH keeps the columns at exactly 72 dp inside the computed width.
		        imageGridView.setStretchMode(GridView.NO_STRETCH);
		        
				// A new adapter on each refresh, so URLs do not pile up across repeated pulls.
				ComponentImageAdapter adapter = new ComponentImageAdapter();
				imageGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						ImagesInfo info = new ImagesInfo();
						// The pager opens getImgURLs at the tapped position, a different list from
						// the component URLs fed to the grid.
						info.setPaths(order.getImgURLs());
						info.setIndex(position);
						ImagePagerActivity.start(ComponentOrderDetailActivity.this, info);
					}
				});
				adapter.addImageUrls(order.getComponentImgURLs());
				imageGridView.setAdapter(adapter);
				TextView picCountTextView = (TextView) findViewById(R.id.order_pic_count_tv);	
				// The label shows the full picCount, even when the grid displays only three
				// pictures.
				picCountTextView.setText(String.format(getString(R.string.component_pic_count), order.getPicCount()));
				
				TextView orderCreateTimeTextView = (TextView) findViewById(R.id.order_create_time_tv);	
				orderCreateTimeTextView.setText(order.getCreateTime());
				// Ends the refreshing state, so the header can collapse.
				scrollView.onRefreshComplete();
				refreshProxy.setLastUpdatedLabel(getString(R.string.last_update_time)
						+ TimeFormatter.formatTime(System.currentTimeMillis()));
			}
		});
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back is consumed here, so the default finish does not run and the RESULT_CANCELED result
		// is always set first.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			closeWithResult();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus && !hasScheduledRefresh) {

			// Delayed by 400 ms after the first focus gain. setRefreshing starts the same
			// pull-down refresh that fills the views, so the content appears without a manual
			// pull.
			scrollView.postDelayed(new Runnable() {

				@Override
				public void run() {
					scrollView.setRefreshing();
				}
			}, 400);
			hasScheduledRefresh = true;
		}
	}
}
