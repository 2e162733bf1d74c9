/*
 * Shows one order received under the "order" extra and lets the user confirm it when it is in the
 * Sent state. Views are filled in onAttachedToWindow, which returns early when no order was
 * passed. The confirm button runs ModifyStatusTask: it shows a progress dialog, calls the server,
 * and on success sets the local state to code 3 and redraws the status. Leaving by the back button
 * or the back key puts the current order into the result intent, so the list screen can update its
 * row.
 */
package com.cyvavo.lozlife.me;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.cyvavo.cacheablelibrary.widgets.CacheableImageView;
import com.cyvavo.lozlife.BaseLaunchCheckActivity;
import com.cyvavo.lozlife.R;
import com.cyvavo.lozlife.mode.DataManager;
import com.cyvavo.lozlife.protocol.ModifyOrderStatus;
import com.cyvavo.lozlife.protocol.Order;
import com.cyvavo.lozlife.protocol.ProtocolManager;

public class OrderDetailActivity extends BaseLaunchCheckActivity {

	private Order order = null;

	/**
	 * The color and the wu_liu view's visibility follow the argument. The status text and the
	 * confirm button are read from this.order.
	 */
	private void updateStatusView(Order.OrderStateEnum statusEnum) {
		View wuLiuView = this.findViewById(R.id.wu_liu);
		TextView orderStatus = (TextView) this.findViewById(R.id.order_state);
		int color = this.getResources().getColor(R.color.order_other);
		if (statusEnum.toInt() == Order.OrderStateEnum.AuditFail.toInt()) {
			color = this.getResources().getColor(R.color.order_audit_fail);
			wuLiuView.setVisibility(View.GONE);
		} else if (statusEnum.toInt() == Order.OrderStateEnum.Sent.toInt()) {
			color = this.getResources().getColor(R.color.order_send);
			// The wu_liu view is visible only for Sent and Signed.
			wuLiuView.setVisibility(View.VISIBLE);
		} else if (statusEnum.toInt() == Order.OrderStateEnum.Signed.toInt()) {
			color = this.getResources().getColor(R.color.order_signed);
			wuLiuView.setVisibility(View.VISIBLE);
		} else {
			wuLiuView.setVisibility(View.GONE);
		}

		orderStatus.setTextColor(color);
		orderStatus.setText(this.order.getOrderState().toString());

		Button sureButton = (Button) this.findViewById(R.id.order_sure_bt);
		// Confirming is enabled only while the order is Sent; after a successful confirm the state
		// changes and this disables the button again.
		if (order == null || order.getOrderState().toInt() != Order.OrderStateEnum.Sent.toInt()) {
			sureButton.setBackgroundResource(R.color.disable_button);
			sureButton.setEnabled(false);
		} else {
			sureButton.setBackgroundResource(R.color.button);
			sureButton.setEnabled(true);
		}
	}

	/**
	 * The same intent that delivered the order carries the current one back, with result code 0.
	 */
	private void returnOrderResult() {
		Intent intent = getIntent();
		intent.putExtra("order", this.order);
		this.setResult(0, intent);
		this.finish();
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();

		if (order == null) {
			return;
		}

		CacheableImageView productImg = (CacheableImageView) findViewById(R.id.order_icon);
		productImg.loadUrl(this, order.getProductImg(), R.drawable.me_head);

		TextView orderName = (TextView) findViewById(R.id.order_name);
		orderName.setText(order.getProductName());

		TextView orderScore = (TextView) findViewById(R.id.order_score);
		orderScore.setText(String.format("%d分", order.getProductScore()));

		TextView orderTime = (TextView) findViewById(R.id.order_time);
		orderTime.setText(order.getOrderTime());

		TextView orderNum = (TextView) findViewById(R.id.order_num);
		orderNum.setText(order.getOrderCode());

		TextView orderReceiveName = (TextView) findViewById(R.id.order_receive_name);
		orderReceiveName.setText(order.getUserName());

		TextView orderReceivePhone = (TextView) findViewById(R.id.order_receive_phone);
		orderReceivePhone.setText(order.getUserTel());

		TextView orderReceiveAddress = (TextView) findViewById(R.id.order_receive_address);
		orderReceiveAddress.setText(order.getUserAddress());

		TextView orderSenderName = (TextView) findViewById(R.id.order_sender_name);
		orderSenderName.setText(order.getLogisticsName());

		TextView orderSenderCode = (TextView) findViewById(R.id.order_sender_code);
		orderSenderCode.setText(order.getLogisticsCode());

		updateStatusView(this.order.getOrderState());

		View resonView = findViewById(R.id.reason_box);
		TextView reasonTextView = (TextView) findViewById(R.id.order_reason);
		String reason = "";
		// The reason box appears only for AuditFail orders with non-blank refuse text; otherwise
		// it is hidden and its text cleared.
		if (this.order.getOrderState().toInt() == Order.OrderStateEnum.AuditFail.toInt()
				&& this.order.getRefuse() != null && this.order.getRefuse().trim().length() > 0) {
			reason = this.order.getRefuse();
			resonView.setVisibility(View.VISIBLE);
		} else {
			resonView.setVisibility(View.GONE);
		}

		reasonTextView.setText(reason);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_detail);

		// Null when the launching intent has no "order" extra; onAttachedToWindow then leaves the
		// layout unfilled.
		this.order = getIntent().getParcelableExtra("order");

		ImageButton backButton = (ImageButton) this.findViewById(R.id.back_bt);
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				OrderDetailActivity.this.returnOrderResult();
			}
		});

		final Button okButton = (Button) this.findViewById(R.id.order_sure_bt);
		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The user id, token and order code are captured when the button is pressed and
				// passed to the task.
				ModifyStatusTask task = new ModifyStatusTask(DataManager.Ins().getUserInfo().getUserId(), DataManager.Ins()
						.getUserInfo().getUserToken(), order.getOrderCode());
				task.execute(0);
			}
		});
	}

	/**
	 * onPreExecute opens the progress dialog on the UI thread, doInBackground performs the
	 * request, and onPostExecute either turns the dialog into an error or closes it and updates
	 * the order.
	 */
	private class ModifyStatusTask extends AsyncTask<Integer, Integer, ModifyOrderStatus> {

		private int userId;
		private String userToken;
		private String orderCode;
		private SweetAlertDialog dialog;

		public ModifyStatusTask(int userId, String userToken, String orderCode) {
			super();
			this.userId = userId;
			this.userToken = userToken;
			this.orderCode = orderCode;
		}

		@Override
		protected ModifyOrderStatus doInBackground(Integer... params) {
			ModifyOrderStatus response = ProtocolManager.Ins().getModifyOrderStatus(this.userId, this.userToken, this.orderCode);
			return response;
		}

		@Override
		protected void onPostExecute(ModifyOrderStatus result) {
			super.onPostExecute(result);

			if (OrderDetailActivity.this.isAdded() == false) {
				return;
			}

			// On failure the progress dialog becomes an error dialog showing the server message
			// and stays open.
			if (result.isResult() == false) {
				dialog.setTitleText(null).setContentText(result.getMsg()).changeAlertType(SweetAlertDialog.ERROR_TYPE);
				return;
			}

			dialog.dismiss();
			// The state is set locally to code 3 without reloading the order; updateStatusView
			// then recolors the status and re-checks the button.
			OrderDetailActivity.this.order.setOrderState(3);
			OrderDetailActivity.this.updateStatusView(OrderDetailActivity.this.order.getOrderState());
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			dialog = new SweetAlertDialog(OrderDetailActivity.this, SweetAlertDialog.PROGRESS_TYPE);
			// The dialog cannot be dismissed by tapping outside it while the request runs.
			dialog.setCanceledOnTouchOutside(false);
			dialog.setTitleText(OrderDetailActivity.this.getString(R.string.register_doing));
			dialog.show();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret=false;
		switch (keyCode) {
		// The back key follows the same path as the back button and is consumed by returning true;
		// other keys go to the default handling.
		case KeyEvent.KEYCODE_BACK:
			this.returnOrderResult();
			ret=true;
			break;

		default:
			ret=super.onKeyDown(keyCode, event);
			break;
		}
		
		return ret;
	}
}
