/*
 * Shows a pull-to-refresh list of parts products that match a search box, and returns a selection
 * to the screen that started it. Refreshing and paging run through a ProductRefreshListener, whose
 * tasks write straight into this activity's listView and adapter fields. When a product or order
 * screen opened for a result reports RESULT_OK, that outcome is passed on to this activity's
 * caller. While the user's info is incomplete, a dialog asks the user to complete it or leave.
 */
package com.cyvavo.lozlife.components;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.cyvavo.lozlife.BaseLaunchCheckActivity;
import com.cyvavo.lozlife.R;
import com.cyvavo.lozlife.account.PerfectInfoActivity;
import com.cyvavo.lozlife.mode.DataManager;
import com.cyvavo.lozlife.mode.PartsProduct;

import java.util.ArrayList;
import java.util.List;

import dialog.Answer;
import dialog.ButtonChoice;
import dialog.DialogType;
import dialog.ResultListener;
import dialog.TypedMessageDialog;
import util.TimeFormatter;

public class PartsSearchActivity extends BaseLaunchCheckActivity {
	PullToRefreshListView listView = null;
	PartsProductAdapter adapter;
	private TypedMessageDialog hintDialog = null;

	/**
	 * Every read and write locks on the product list itself, so appends and reads by the list view
	 * never interleave.
	 */
	class PartsProductAdapter extends BaseAdapter {

		private List products = new ArrayList();

		public void addProducts(PartsProduct[] products) {
			// Null or empty arrays are ignored; the parameter hides the field, hence
			// this.products.
			if (products == null || products.length <= 0)
				return;
			synchronized (this.products) {
				for (int i = 0; i < products.length; i++)
					this.products.add(products[i]);
			}
		}

		public void clear() {
			synchronized (products) {
				this.products.clear();
			}
		}

		@Override
		public int getCount() {
			synchronized (products) {
				return products.size();
			}
		}

		@Override
		public Object getItem(int position) {
			synchronized (products) {
				if (position >= 0 && position < products.size())
					return products.get(position);
				return null;
			}
		}

		@Override
		public long getItemId(int position) {
			// 这个方法return的值，是在onItemClick中最后一个参数id
			synchronized (products) {
				// Positions outside the list give -1 here and null from getItem, instead of
				// throwing.
				if (position >= 0 && position < products.size())
					return ((PartsProduct) products.get(position))
							.getProductId();
				return -1;
			}
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			try {
				// A recycled row is reused, and parts_product_item is inflated only when none is
				// passed in. Any failure, such as a null product, is caught and the row is
				// returned as it is.
				View isCachedView = convertView;
				if (isCachedView == null)
					convertView = getLayoutInflater().inflate(
							R.layout.parts_product_item, null);
				PartsProduct product = (PartsProduct) getItem(position);
				TextView productNO = (TextView) convertView
						.findViewById(R.id.product_no);
				productNO.setText(product.getProductNO());
			} catch (Exception e) {
			}
			return convertView;
		}
	}

	/**
	 * Does nothing once user info reports completion. Otherwise the dialog is built on first use,
	 * reused later, and shown only if it is not already showing.
	 */
	private void showCompletionDialog() {
		if (!DataManager.Ins().getUserInfo().IsCompletion()) {
			if (hintDialog == null) {
				hintDialog = new TypedMessageDialog(this, DialogType.Warn,
						ButtonChoice.YESNO).setTitleText(getString(R.string.hint))
						.setMessageText("为了保障您账号的安全和信息的完整性，请完善手机号码和Email！")
						.setListener(new ResultListener() {
							@Override
							public boolean onResult(Answer result) {
								// Yes opens the info screen with request code 112; No cancels back
								// to the caller.
								if (result == Answer.YES) {
									Intent intent = new Intent(
											PartsSearchActivity.this,
											PerfectInfoActivity.class);
									startActivityForResult(intent, 112);
								} else if (result == Answer.NO) {
									Intent it = getIntent();
									setResult(RESULT_CANCELED, it);
									finish();
								}
								return false;
							}
						});
			}
			if (!hintDialog.isShowing())
				hintDialog.show();
		}
	}

	/**
	 * 监听页面创建完成
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Runs on each focus gain and loss, so the check repeats whenever focus returns, for
		// instance after the dialog closes.
		super.onWindowFocusChanged(hasFocus);
		showCompletionDialog();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			android.content.Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// 如果是选择了配件
		if ((requestCode == 152 && resultCode == RESULT_OK)
				|| (requestCode == 157 && resultCode == RESULT_OK)) {
			// Only RESULT_OK from request codes 152 and 157 gets here. The 'who' extra, 0 if
			// absent, is copied onto this activity's start intent and returned as RESULT_OK. Codes
			// 112 and 154 get no handling here.
			Intent intent = getIntent();
			intent.putExtra("who", data.getIntExtra("who", 0));
			setResult(RESULT_OK, intent);
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_parts_search);

		ImageButton backBtn = (ImageButton) findViewById(R.id.back_bt);
		backBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = getIntent();
				setResult(RESULT_CANCELED, it);
				finish();
			}
		});

		Button cPartBtn = (Button) findViewById(R.id.my_particle);
		cPartBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PartsSearchActivity.this,
						ComponentActivity.class);
				startActivityForResult(intent, 154);
			}
		});

		final EditText searchText = (EditText) findViewById(R.id.search_keywork);

		final Button searchBtn = (Button) findViewById(R.id.search_bt);
		// Search is a pull-down refresh: setRefreshing puts the list into its refreshing state,
		// which the library reports to ProductRefreshListener, so RefreshTask reloads page 1 with
		// the new text.
		searchBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 隐藏键盘
				InputMethodManager imm = (InputMethodManager) searchText
						.getContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);
				if (imm != null) {
					imm.hideSoftInputFromWindow(getCurrentFocus()
							.getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
				}
				// 执行刷新搜索操作
				listView.setRefreshing();
			}
		});
		searchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// The keyboard search key acts like the search button; returning false leaves the
				// event unconsumed.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					searchBtn.performClick();
				}
				return false;
			}
		});

		LinearLayout btLayout = (LinearLayout) findViewById(R.id.bottom_bar);
		btLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PartsSearchActivity.this,
						ComponentOrderAddActivity.class);
				startActivityForResult(intent, 152);
			}
		});

		this.listView = (PullToRefreshListView) findViewById(R.id.listView);
		this.listView.getRefreshableView().setDividerHeight(0);

		// 设置刷新的标签文字
		ILoadingLayout headerLayout = this.listView.getLoadingLayoutProxy(true, false);
		// This header proxy is also handed to the listener, so RefreshTask can renew the
		// last-updated time.
		headerLayout.setPullLabel(getString(R.string.pull_down_refresh));
		headerLayout.setRefreshingLabel(getString(R.string.loading));
		headerLayout.setReleaseLabel(getString(R.string.release_to_refesh));
		headerLayout.setLastUpdatedLabel(getString(R.string.last_update_time)
				+ TimeFormatter.formatTime(System.currentTimeMillis()));

		ILoadingLayout footerLayout = this.listView.getLoadingLayoutProxy(false, true);
		// The footer labels serve pull-up paging.
		footerLayout.setPullLabel(getString(R.string.drop_up_load));
		footerLayout.setRefreshingLabel(getString(R.string.loading));
		footerLayout.setReleaseLabel(getString(R.string.release_to_loading));

		this.listView.setOnRefreshListener(new ProductRefreshListener(this,
				searchText, headerLayout));
		this.listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				try {
					// Looks up position - 1. If that falls outside the list, getItem returns null
					// and the exception is swallowed, so nothing opens.
					PartsProduct product = (PartsProduct) adapter
							.getItem(position - 1);

					Intent intent = new Intent(PartsSearchActivity.this,
							PartsOrderAddActivity.class);
					intent.putExtra("product_id", product.getProductId());
					startActivityForResult(intent, 157);
				} catch (Exception e) {
				}
			}
		});
		// Tasks reach this adapter and listView through these package-private fields.
		adapter = new PartsProductAdapter();
		this.listView.setAdapter(adapter);
	}
}
