/*
 * Shows the signed-in user's orders as a paged pull-to-refresh list. Pulling down reloads page 1
 * and replaces the adapter's contents. Pulling up asks for the page after the last one the server
 * reported and appends it. The first time the window gains focus, a refresh is started
 * automatically. Tapping a row opens OrderDetailActivity with request code 103. When that screen
 * returns its possibly changed order, onActivityResult merges the new state into the matching row
 * by order code.
 */
package com.cyvavo.lozlife.me;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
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
import com.cyvavo.lozlife.mode.DataManager;
import com.cyvavo.lozlife.protocol.Order;
import com.cyvavo.lozlife.protocol.ProtocolManager;
import com.cyvavo.lozlife.protocol.UserOrderList;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import util.TimeFormatter;

public class OrderActivity extends BaseLaunchCheckActivity {

	/**
	 * Created at the end of onCreate; onActivityResult and both refresh callbacks rely on it being
	 * set by then.
	 */
	private OrderListAdapter adapter = null;
	private PullToRefreshListView listView = null;
	/**
	 * Guards onWindowFocusChanged so the automatic refresh is scheduled once per activity
	 * instance, not on every focus gain.
	 */
	private boolean refreshScheduled = false;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 103 is the request code used by the item click listener when it starts
		// OrderDetailActivity, which returns the order under the "order" extra. Any exception
		// here, such as one from missing data, is swallowed.
		if (requestCode == 103) {
			try {
				Parcelable parcelable = data.getParcelableExtra("order");
				if (parcelable != null) {
					Order order = (Order) parcelable;
					// updateOrderState returns true only when a matching order's state actually
					// changed, so the list is redrawn only in that case.
					if (adapter.updateOrderState(order) == true) {
						adapter.notifyDataSetChanged();
					}
				}
			} catch (Exception e) {
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order);

		ImageButton backButton = (ImageButton) this.findViewById(R.id.back_bt);
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Hands back the launching intent unchanged with result code 0.
				Intent intent = OrderActivity.this.getIntent();
				OrderActivity.this.setResult(0, intent);
				OrderActivity.this.finish();
			}
		});
		listView = (PullToRefreshListView) this.findViewById(R.id.listView);
		listView.getRefreshableView().setDividerHeight(0);
		final ILoadingLayout headerLoadingView = listView
				.getLoadingLayoutProxy(true, false);
		headerLoadingView.setPullLabel(getString(R.string.pull_down_refresh));
		headerLoadingView.setRefreshingLabel(getString(R.string.loading));
		headerLoadingView.setReleaseLabel(getString(R.string.release_to_refesh));

		// Seeds the header's last-updated label with the current time; each successful pull-down
		// rewrites it.
		headerLoadingView.setLastUpdatedLabel(getString(R.string.last_update_time) + TimeFormatter.format(System.currentTimeMillis()));

		ILoadingLayout footerLoadingLayout = listView
				.getLoadingLayoutProxy(false, true);
		footerLoadingLayout.setPullLabel(getString(R.string.drop_up_load));
		footerLoadingLayout.setRefreshingLabel(getString(R.string.loading));
		footerLoadingLayout.setReleaseLabel(getString(R.string.release_to_loading));

		listView.setOnRefreshListener(new OnRefreshListener2<ListView>() {
			// pageSize and pageNum live in the listener, so both callbacks share them. pageNum
			// always holds the page number the server last reported.
			private int pageSize = 10;
			private int pageNum = 1;

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				AsyncTask<Integer, Integer, UserOrderList> task = new AsyncTask<Integer, Integer, UserOrderList>() {

					@Override
					protected UserOrderList doInBackground(Integer... params) {
						// Requests the page after pageNum. For example, after page 1 of 10 orders,
						// this asks for page 2 with size 10.
						UserOrderList response = ProtocolManager.Ins().getUserOrderList(DataManager.Ins().getUserInfo().getUserId(), pageNum + 1, pageSize);
						return response;
					}

					@Override
					protected void onPostExecute(UserOrderList result) {
						super.onPostExecute(result);

						if (OrderActivity.this.isAdded() == false) {
							return;
						}

						// Called before the result check so the loading indicator stops on failure
						// too.
						listView.onRefreshComplete();
						if (result.isResult() == false) {
							Toast.makeText(OrderActivity.this, result.getMsg(), Toast.LENGTH_SHORT).show();
							return;
						}

						adapter.addOrders(result.getOrders());
						// A count below pageSize means there are no more pages, so pull-up is
						// turned off and only pull-down stays. For example, 7 < 10 gives
						// PULL_FROM_START, while 10 gives BOTH.
						if (result.getCount() < pageSize) {
							listView.setMode(Mode.PULL_FROM_START);
						} else {
							listView.setMode(Mode.BOTH);
						}
						
						// pageNum is taken from the response rather than incremented here, so a
						// failed load leaves it unchanged.
						pageNum = result.getPageNum();

						adapter.notifyDataSetChanged();
					}
				};

				task.execute(0);
			}

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				AsyncTask<Integer, Integer, UserOrderList> task = new AsyncTask<Integer, Integer, UserOrderList>() {

					@Override
					protected UserOrderList doInBackground(Integer... params) {
						// Pull-down always restarts from page 1.
						UserOrderList response = ProtocolManager.Ins().getUserOrderList(DataManager.Ins().getUserInfo().getUserId(), 1, pageSize);
						return response;
					}

					@Override
					protected void onPostExecute(UserOrderList result) {
						super.onPostExecute(result);

						if (OrderActivity.this.isAdded() == false) {
							return;
						}

						listView.onRefreshComplete();
						if (result.isResult() == false) {
							Toast.makeText(OrderActivity.this, result.getMsg(), Toast.LENGTH_SHORT).show();
							return;
						}

						// Clearing before adding makes a pull-down replace the list instead of
						// appending duplicates.
						adapter.clearOrders();
						adapter.addOrders(result.getOrders());
						if (result.getCount() < pageSize) {
							listView.setMode(Mode.PULL_FROM_START);
						} else {
							listView.setMode(Mode.BOTH);
						}

						headerLoadingView.setLastUpdatedLabel(OrderActivity.this.getString(R.string.last_update_time)
								+ TimeFormatter.format(System.currentTimeMillis()));

						pageNum = result.getPageNum();
						
						adapter.notifyDataSetChanged();
					}
				};

				task.execute(0);
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				try {
					// The order comes from the tag that getView stores on each row, so the
					// position argument is not used.
					Order order = (Order) view.getTag();
					Intent intent = new Intent(OrderActivity.this, OrderDetailActivity.class);
					intent.putExtra("order", order);
					OrderActivity.this.startActivityForResult(intent, 103);
				} catch (Exception e) {
				}
			}

		});

		adapter = new OrderListAdapter();
		listView.setAdapter(adapter);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

		// On the first focus gain, setRefreshing is posted 400 ms later; through the listener
		// above, this starts the pull-down load.
		if (hasFocus == true) {
			if (listView != null && refreshScheduled == false) {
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

	/**
	 * Holds the loaded orders in one list, and every access locks on that list. Rows are matched
	 * to server updates by order code.
	 */
	private class OrderListAdapter extends BaseAdapter {
		private List orders = new ArrayList();

		public void addOrders(Order[] orders) {
			// A null or empty page is ignored, so the list is left unchanged.
			if (orders == null || orders.length <= 0) {
				return;
			}

			synchronized (this.orders) {
				for (int ix = 0; ix < orders.length; ++ix) {
					this.orders.add(orders[ix]);
				}
			}
		}

		public void clearOrders() {
			synchronized (this.orders) {
				this.orders.clear();
			}
		}

		public Order getOrder(int index) {
			synchronized (orders) {
				// An out-of-range index yields null. getView then fails on it inside its try block
				// and returns the view unfilled.
				if (index < 0 || index >= orders.size()) {
					return null;
				}

				return (Order) orders.get(index);
			}
		}

		/**
		 * A linear search that returns the first order whose code equals the argument, or null
		 * when none matches.
		 */
		public Order findOrderByCode(String code) {
			synchronized (orders) {
				for (Iterator i = orders.iterator(); i.hasNext();) {
					Order value = (Order) i.next();
					if (value.getOrderCode().equals(code)) {
						return value;
					}
				}

				return null;
			}
		}

		public boolean updateOrderState(Order order) {
			Order oldOrder = findOrderByCode(order.getOrderCode());
			// States are compared by their integer codes. Only the state is copied onto the
			// existing object; other fields of the returned order are ignored.
			if (oldOrder != null && order.getOrderState().toInt() != oldOrder.getOrderState().toInt()) {
				oldOrder.setOrderState(order.getOrderState().toInt());
				return true;
			}

			return false;
		}

		@Override
		public int getCount() {
			synchronized (orders) {
				return orders.size();
			}
		}

		@Override
		public Object getItem(int index) {
			synchronized (orders) {
				if (index < 0 || index >= orders.size()) {
					return null;
				}

				return orders.get(index);
			}
		}

		@Override
		public long getItemId(int index) {
			synchronized (orders) {
				if (index < 0 || index >= orders.size()) {
					return -1;
				}

				Order order = (Order) orders.get(index);
				// The row id is the product id, so two orders for the same product share an id; -1
				// marks an out-of-range index.
				return order.getProductId();
			}
		}

		@Override
		public View getView(int index, View view, ViewGroup parent) {
			try {
				Order order = this.getOrder(index);

				if (view == null) {
					// A recycled row view is reused as is and only newly created rows are
					// inflated; every field below is overwritten either way.
					view = getLayoutInflater().inflate(R.layout.order_item, null);
				}

				CacheableImageView productImg = (CacheableImageView) view.findViewById(R.id.order_icon);
				productImg.loadUrl(OrderActivity.this, order.getProductImg(), R.drawable.me_icon);

				TextView orderName = (TextView) view.findViewById(R.id.order_name);
				orderName.setText(order.getProductName());

				TextView orderScore = (TextView) view.findViewById(R.id.order_score);
				orderScore.setText(String.format("%d分", order.getProductScore()));

				TextView orderCount = (TextView) view.findViewById(R.id.order_count);

				TextView orderNum = (TextView) view.findViewById(R.id.order_num);
				orderNum.setText(order.getOrderCode());

				TextView orderState = (TextView) view.findViewById(R.id.order_state);
				// AuditFail, Sent and Signed each get their own color, and every other state falls
				// back to order_other.
				int color = OrderActivity.this.getResources().getColor(R.color.order_other);
				if (order.getOrderState().toInt() == Order.OrderStateEnum.AuditFail.toInt()) {
					color = OrderActivity.this.getResources().getColor(R.color.order_audit_fail);
				} else if (order.getOrderState().toInt() == Order.OrderStateEnum.Sent.toInt()) {
					color = OrderActivity.this.getResources().getColor(R.color.order_send);
				} else if (order.getOrderState().toInt() == Order.OrderStateEnum.Signed.toInt()) {
					color = OrderActivity.this.getResources().getColor(R.color.order_signed);
				}

				orderState.setTextColor(color);
				orderState.setText(order.getOrderState().toString());

				// The tag set here is what the item click listener reads.
				view.setTag(order);
			} catch (Exception e) {
			}

			return view;
		}
	}
}
