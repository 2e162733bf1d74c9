/*
 * Shows one parts order passed in through the launching intent and lets the user withdraw it while
 * it is still under audit. The order's fields are not drawn in onCreate. The first time the window
 * gains focus, a delayed call starts the pull-down refresh, and its handler copies the in-memory
 * order into the text views and a one-row image grid backed by PartsDetailAdapter. Withdrawal goes
 * through a confirm dialog to CancelOrderTask, whose dialog shows the server reply. Leaving by the
 * back button or back key returns RESULT_CANCELED, and a successful withdrawal returns RESULT_OK
 * with the order id under "delete_id".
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
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.cyvavo.cacheablelibrary.ImageCacheUtils;
import com.cyvavo.lozlife.BaseLaunchCheckActivity;
import com.cyvavo.lozlife.R;
import com.cyvavo.lozlife.mode.DataManager;
import com.cyvavo.lozlife.mode.PartsOrder;
import com.cyvavo.lozlife.mode.PartsOrderDetail;
import com.cyvavo.lozlife.protocol.HttpResult;
import com.cyvavo.lozlife.protocol.Order;
import com.cyvavo.lozlife.protocol.ProtocolManager;
import com.cyvavo.lozlife.views.ColorTextView;

import dialog.Answer;
import dialog.DialogType;
import dialog.ResultListener;
import dialog.TopToast;
import dialog.TypedMessageDialog;
import dimen.DensityUtil;
import util.TimeFormatter;

import java.util.ArrayList;
import java.util.List;

public class PartsOrderDetailActivity extends BaseLaunchCheckActivity {
    /**
     * Read from the "order" extra in onCreate and used by both the refresh handler and the
     * withdraw button; the refresh handler does nothing when it is null.
     */
    private PartsOrder order = null;
    private PullToRefreshScrollView scrollView = null;
    /**
     * Makes onWindowFocusChanged post the automatic refresh only once per activity instance, not
     * on every focus regain.
     */
    private boolean refreshRequested = false;

    /**
     * Returns the launching intent unchanged with RESULT_CANCELED, so the caller gets no
     * "delete_id" extra; both the back button and the back key use it.
     */
    private void finishWithCancel() {
        setResult(Activity.RESULT_CANCELED, PartsOrderDetailActivity.this.getIntent());
        finish();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parts_order_detail);
        order = getIntent().getParcelableExtra("order");

        ImageButton backBtn = (ImageButton) this.findViewById(R.id.back_bt);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishWithCancel();
            }
        });

        // Anchor view for the warning toast shown when withdrawal is not allowed.
        final View topView = this.findViewById(R.id.top_view);
        Button mCancelBtn = (Button) this.findViewById(R.id.cancel_bt);
        mCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only orders still in the Auditing state can be withdrawn; any other state shows
                // a warning and sends no request.
                if (order.getState() != Order.OrderStateEnum.Auditing) {
                    new TopToast(PartsOrderDetailActivity.this, DialogType.Top_Warn)
                            .setMessageText("只有审核中的申请才能撤销").show(topView);
                    return;
                }

                new TypedMessageDialog(PartsOrderDetailActivity.this, DialogType.Message).setTitleText("是否确定撤销？")
                        .setMessageText("")
                        .setListener(new ResultListener() {
                            @Override
                            public boolean onResult(Answer answer) {
                                // Only a YES answer starts the request; the user id and token are
                                // read from the data manager at that moment, and the task ignores
                                // the argument passed to execute.
                                if (answer == Answer.YES) {
                                    new CancelOrderTask(DataManager.Ins().getUserInfo().getUserId(),
                                            DataManager.Ins().getUserInfo().getUserToken(),
                                            order.getOrderId()).execute(0);
                                }

                                return false;
                            }
                        }).show();
            }
        });

        scrollView = (PullToRefreshScrollView) this.findViewById(R.id.middle_bar);

        // Proxy for the start (pull-down) header only; the same object gets a new last-updated
        // label at the end of each refresh.
        final ILoadingLayout loadingLayout = scrollView.getLoadingLayoutProxy(true, false);
        loadingLayout.setPullLabel(getString(R.string.pull_down_refresh));
        loadingLayout.setRefreshingLabel(getString(R.string.loading));
        loadingLayout.setReleaseLabel(getString(R.string.release_to_refesh));
        String label = getString(R.string.last_update_time) + TimeFormatter.formatTime(System.currentTimeMillis());
        loadingLayout.setLastUpdatedLabel(label);
        // Pull-up is left empty, so only pulling down or the programmatic refresh fills the
        // screen.
        scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {

            }

            // Fills the detail views from the order passed in
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // No network call happens here; the handler only redraws from the order already in
                // memory and leaves the views untouched when there is none.
                if (order == null) {
                    return;
                }

                // The info line and both logistics fields are reset first so a repeated refresh
                // does not keep text from the previous pass; the state branches below fill them
                // only where they apply.
                TextView order_info = (TextView) findViewById(R.id.order_info);
                order_info.setText("");

                TextView express_info1 = (TextView) findViewById(R.id.order_info1_tv);
                express_info1.setText("暂无");

                TextView express_info2 = (TextView) findViewById(R.id.order_info2_tv);
                express_info2.setText("暂无");

                ColorTextView order_state_tv = (ColorTextView) findViewById(R.id.order_state_tv);
                int otherColor = getResources().getColor(R.color.order_other);

                int color = otherColor;
                // Chooses the state badge colour. A failed audit also shows the refusal reason
                // when it is non-empty. A sent order shows the logistics name and code, joined in
                // the info line and also split across the two logistics fields. Auditing gets its
                // own colour, and every other state falls back to the signed colour.
                if (order.getState().toInt() == Order.OrderStateEnum.AuditFail.toInt()) {
                    color = getResources().getColor(R.color.order_audit_fail_c);
                    if (order.getRefuseReason() != null && order.getRefuseReason().length() > 0) {
                        order_info.setText("拒绝理由:" + order.getRefuseReason());
                    }
                } else if (order.getState().toInt() == Order.OrderStateEnum.Sent.toInt()) {
                    color = getResources().getColor(R.color.order_send_c);
                    order_info.setText(order.getLogisticsName() + ":" + order.getLogisticsCode());
                    express_info1.setText(order.getLogisticsName());
                    express_info2.setText(order.getLogisticsCode());
                } else if (order.getState().toInt() == Order.OrderStateEnum.Auditing.toInt()) {
                    color = getResources().getColor(R.color.order_auditing);
                } else {
                    color = getResources().getColor(R.color.order_signed);
                }

                // The badge text is the state's toString, so its wording comes from the enum.
                order_state_tv.setCtvBackgroundColor(color);
                order_state_tv.setTitleText(order.getState().toString());

                TextView order_code_tv = (TextView) findViewById(R.id.order_code_tv);
                order_code_tv.setText(order.getOrderCode());

                TextView order_no_tv = (TextView) findViewById(R.id.order_no_tv);
                order_no_tv.setText(order.getProdcutNo());

                TextView order_receiver_tv = (TextView) findViewById(R.id.order_receiver_tv);
                order_receiver_tv.setText(order.getUserName());

                TextView order_tel_tv = (TextView) findViewById(R.id.order_tel_tv);
                order_tel_tv.setText(order.getPhone());

                TextView order_address_tv = (TextView) findViewById(R.id.order_address_tv);
                order_address_tv.setText(order.getAddress());

                TextView order_post_code_tv = (TextView) findViewById(R.id.order_post_code_tv);
                order_post_code_tv.setText(order.getZipCode());

                TextView order_email_tv = (TextView) findViewById(R.id.order_email_tv);
                order_email_tv.setText(order.getEmail());

                TextView order_comment_tv = (TextView) findViewById(R.id.order_comment_tv);
                order_comment_tv.setText(order.getNote());

                GridView gridView = (GridView) findViewById(R.id.order_pic_gridwiew);
                int size = order.getDetaisCount();

                // Width in dp is one 80 dp column per detail plus 8 dp between columns, converted
                // to pixels; for 3 details that is 3*80 + 2*8 = 256 dp. With one column per detail
                // and no stretching, all detail images sit in a single row.
                gridView.setLayoutParams(new LinearLayout.LayoutParams(DensityUtil.dip2px(PartsOrderDetailActivity.this, size * 80 + (size - 1) * 8), LinearLayout.LayoutParams.MATCH_PARENT));
                gridView.setNumColumns(size);
                gridView.setColumnWidth(DensityUtil.dip2px(PartsOrderDetailActivity.this, 80.0F));
                gridView.setHorizontalSpacing(DensityUtil.dip2px(PartsOrderDetailActivity.this, 8.0F));
                gridView.setStretchMode(GridView.NO_STRETCH);
                // A new adapter is built on each refresh, so the details are not appended again to
                // an earlier list.
                PartsDetailAdapter adapter = new PartsDetailAdapter();
                adapter.addDetails(order.getDetailList());
                gridView.setAdapter(adapter);

                TextView order_pic_count_tv = (TextView) findViewById(R.id.order_pic_count_tv);
                order_pic_count_tv.setText(String.format("共有%d种型号", order.getDetaisCount()));

                TextView order_create_time_tv = (TextView) findViewById(R.id.order_create_time_tv);
                order_create_time_tv.setText(order.getCreateTime());

                // Ends the refreshing state that the manual pull or the programmatic call started,
                // then stamps the header with the current time.
                scrollView.onRefreshComplete();
                //更新上次更新时间
                String label = PartsOrderDetailActivity.this.getString(R.string.last_update_time) + TimeFormatter.formatTime(System.currentTimeMillis());
                loadingLayout.setLastUpdatedLabel(label);
            }
        });


    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed here and closes the screen the same way as the back button;
        // other keys get the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishWithCancel();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The first focus gain posts setRefreshing on the scroll view after 400 ms, which enters
        // the refreshing state and runs the pull-down handler to fill the screen. The flag is set
        // at once so later focus changes post nothing.
        if (hasFocus && !refreshRequested) {
            scrollView.postDelayed(new Runnable() {
                public void run() {
                    scrollView.setRefreshing();
                }
            }, 400);

            refreshRequested = true;
        }

    }

    /**
     * Feeds the grid one cell per order detail. Each cell shows the detail's image through the
     * image cache, with a failure placeholder, plus its model number and quantity.
     */
    private class PartsDetailAdapter extends BaseAdapter {
        protected List details = new ArrayList();

        public PartsDetailAdapter() {

        }

        /**
         * A null or empty array leaves the list unchanged; otherwise details are appended in array
         * order, so a second call would list them twice.
         */
        public void addDetails(PartsOrderDetail[] details) {
            if (details == null || details.length <= 0) {
                return;
            }

            synchronized (this.details) {
                for (PartsOrderDetail detail : details) {
                    this.details.add(detail);
                }
            }
        }

        @Override
        public int getCount() {
            return details.size();
        }

        @Override
        public Object getItem(int i) {
            // Out-of-range positions yield null rather than throwing.
            if (i < 0 || i >= details.size()) {
                return null;
            }

            return details.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Every item reports id 0, so ids do not tell rows apart.
            return 0;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            // Reuses a recycled row view when the grid supplies one and inflates the item layout
            // only otherwise; all three child views are then rebound, so no data from the reused
            // row remains.
            if (convertView == null) {
                convertView = LayoutInflater.from(PartsOrderDetailActivity.this).inflate(R.layout.parts_detail_item, null);
            }

            PartsOrderDetail item = (PartsOrderDetail) getItem(i);

            ImageView detailImg = (ImageView) convertView.findViewById(R.id.detail_img);
            ImageCacheUtils.displayImage(PartsOrderDetailActivity.this, item.getDetailImg(), detailImg, R.drawable.image_fail);

            TextView detailNo = (TextView) convertView.findViewById(R.id.detail_no);
            detailNo.setText(String.format("型号: %s", item.getDetailNo()));

            TextView detailCount = (TextView) convertView.findViewById(R.id.detail_count);
            detailCount.setText(String.format("数量: %d", item.getDetailCount()));
            return convertView;
        }
    }

    /**
     * Sends the withdraw request off the main thread and drives one SweetAlertDialog from progress
     * to error or success. onPreExecute runs before onPostExecute, which relies on the dialog it
     * creates.
     */
    private class CancelOrderTask extends AsyncTask<Integer, Integer, HttpResult> {
        private int userId;
        private String userToken;
        private int orderId;
        private SweetAlertDialog progressDialog;

        public CancelOrderTask(int userId, String userToken, int orderId) {
            this.userId = userId;
            this.userToken = userToken;
            this.orderId = orderId;
        }

        @Override
        protected HttpResult doInBackground(Integer... integers) {
            // Blocking network call; its HttpResult reaches onPostExecute on the main thread.
            HttpResult httpResult = ProtocolManager.Ins().cancelPartsOrder(userId, userToken, orderId);
            return httpResult;
        }

        @Override
        protected void onPostExecute(HttpResult result) {
            super.onPostExecute(result);

            if (!PartsOrderDetailActivity.this.isAdded()) {
                return;
            }

            // On failure the same dialog becomes an error dialog with the server message, and the
            // screen stays open.
            if (!result.isResult()) {
                progressDialog.setTitleText(null).setContentText(result.getMsg()).changeAlertType(SweetAlertDialog.ERROR_TYPE);
                return;
            }

            // The dismiss listener is attached before the switch to success, so the screen closes
            // only when the user dismisses the success dialog. It then returns RESULT_OK with the
            // withdrawn order id in "delete_id" on the launching intent.
            progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    Intent intent = PartsOrderDetailActivity.this.getIntent();
                    intent.putExtra("delete_id", orderId);
                    PartsOrderDetailActivity.this.setResult(Activity.RESULT_OK, intent);
                    PartsOrderDetailActivity.this.finish();
                }
            });

            progressDialog.setTitleText(null).setContentText(result.getMsg()).changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();


            // Touches outside do not close the progress dialog, so it stays up until the reply
            // arrives.
            progressDialog = new SweetAlertDialog(PartsOrderDetailActivity.this, SweetAlertDialog.PROGRESS_TYPE);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setTitleText(PartsOrderDetailActivity.this.getString(R.string.register_doing));

            progressDialog.show();
        }
    }
}
