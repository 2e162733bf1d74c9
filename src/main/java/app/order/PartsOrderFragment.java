/*
 * Shows the signed-in user's parts orders in a pull-to-refresh list, loaded page by page from
 * ProtocolManager on background AsyncTasks. A pull-down fetches page 1 and replaces the adapter's
 * orders. A pull-up fetches the page after the last one recorded and appends it. Both callbacks
 * share the listener's pageIndex and pageSize, and they switch the list mode so that load-more is
 * offered only while full pages arrive. refreshList, removeOrder and the first resume start the
 * same header refresh through setRefreshing. OrderListAdapter keeps orders sorted by descending id
 * and binds each row with up to three thumbnails through ImageListAdapter; tapping a row or a
 * thumbnail opens PartsOrderDetailActivity for that order.
 */
package app.order;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import app.circle.adapter.AddedStateChecker;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.cyvavo.cacheablelibrary.ImageCacheUtils;
import com.cyvavo.lozlife.R;
import com.cyvavo.lozlife.components.PartsOrderDetailActivity;
import com.cyvavo.lozlife.mode.DataManager;
import com.cyvavo.lozlife.mode.PartsOrder;
import com.cyvavo.lozlife.protocol.Order;
import com.cyvavo.lozlife.protocol.PartsOrderPage;
import com.cyvavo.lozlife.protocol.ProtocolManager;
import com.cyvavo.lozlife.views.ColorTextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import dimen.DensityUtil;
import util.TimeFormatter;

public class PartsOrderFragment extends Fragment implements AddedStateChecker {

    /**
     * Inflated once and reused by every later onCreateView, so the adapter and the orders already
     * loaded survive the fragment's view being recreated.
     */
    private View rootView = null;
    private OrderListAdapter orderAdapter = null;
    private PullToRefreshListView listView = null;
    /**
     * Shown in place of the list when a pull-down refresh leaves the adapter with no orders.
     */
    private View noOrderView = null;

    /**
     * Must run before any refresh, because it creates orderAdapter and the listeners that the
     * AsyncTask callbacks, refreshList and removeOrder all use.
     */
    private void initViews(LayoutInflater inflater, View rootView) {
        noOrderView = rootView.findViewById(R.id.none_order_view);
        noOrderView.setVisibility(View.GONE);
        listView = (PullToRefreshListView) rootView.findViewById(R.id.listView);
        listView.setVisibility(View.VISIBLE);
        listView.getRefreshableView().setDividerHeight(0);
        ILoadingLayout headerLayout = listView.getLoadingLayoutProxy(true, false);
        headerLayout.setPullLabel(getString(R.string.pull_down_refresh));
        headerLayout.setRefreshingLabel(getString(R.string.loading));
        headerLayout.setReleaseLabel(getString(R.string.release_to_refesh));
        // Seeds the header with the current time; it is rewritten only after a successful
        // pull-down, so a failed refresh keeps the old time.
        headerLayout.setLastUpdatedLabel(getString(R.string.last_update_time) + TimeFormatter.formatTime(System.currentTimeMillis()));
        // The footer proxy labels the pull-up gesture, which loads the next page instead of
        // reloading.
        ILoadingLayout footerLayout = listView.getLoadingLayoutProxy(false, true);
        footerLayout.setPullLabel(getString(R.string.drop_up_load));
        footerLayout.setRefreshingLabel(getString(R.string.loading));
        footerLayout.setReleaseLabel(getString(R.string.release_to_loading));
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            // Number of the last page loaded, shared by both callbacks. A pull-down resets it from
            // the reply to page 1, and a pull-up requests pageIndex + 1, then stores the page
            // number the server returns.
            int pageIndex = 1;
            int pageSize = 10;

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

                AsyncTask<Integer, Integer, PartsOrderPage> dataloaderTask = new AsyncTask<Integer, Integer, PartsOrderPage>() {
                    @Override
                    protected PartsOrderPage doInBackground(Integer... params) {
                        // Runs off the main thread; the user id and token are read from
                        // DataManager each time a request starts, not when the listener is built.
                        return ProtocolManager.Ins().getPartsOrderPage(DataManager.Ins().getUserInfo().getUserId(), DataManager.Ins().getUserInfo().getUserToken(), pageIndex + 1, pageSize);
                    }

                    @Override
                    protected void onPostExecute(PartsOrderPage result) {
                        super.onPostExecute(result);
                        // The fragment can be detached while the request runs; without this check,
                        // getString, getActivity and the view updates below would run with no host
                        // activity.
                        if (!isAdded()) return;
                        // The spinner is stopped before the result is checked, so a failed load
                        // also ends the animation.
                        listView.onRefreshComplete();
                        if (result.isResult()) {

                            orderAdapter.addOrders(result.getParts());
                            // A short page means no more data. With pageSize 10, a reply count of
                            // 7 leaves only PULL_FROM_START, which hides load-more; a count of 10
                            // keeps BOTH so another pull-up is possible.
                            if (result.getCount() < pageSize) {
                                listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            } else {
                                listView.setMode(PullToRefreshBase.Mode.BOTH);
                            }
                            // Takes the server's page number instead of incrementing locally, so
                            // the next pull-up asks for the page after the one actually returned.
                            pageIndex = result.getPageNum();
                            orderAdapter.notifyDataSetChanged();
                        } else {
                            // On failure, only the server message is shown; the adapter contents
                            // and pageIndex are left as they were.
                            Toast.makeText(getActivity(), result.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                };
                dataloaderTask.execute(0);
            }

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

                AsyncTask<Integer, Integer, PartsOrderPage> dataloaderTask = new AsyncTask<Integer, Integer, PartsOrderPage>() {
                    @Override
                    protected PartsOrderPage doInBackground(Integer... params) {
                        // Always requests page 1, which is why the reply's page number resets
                        // pageIndex below.
                        return ProtocolManager.Ins().getPartsOrderPage(DataManager.Ins().getUserInfo().getUserId(), DataManager.Ins().getUserInfo().getUserToken(), 1, pageSize);
                    }

                    @Override
                    protected void onPostExecute(PartsOrderPage result) {
                        super.onPostExecute(result);
                        if (!isAdded()) return;
                        listView.onRefreshComplete();
                        if (result.isResult()) {

                            // Clearing before adding makes a refresh replace the list; without it,
                            // each pull-down would append a second copy of page 1.
                            orderAdapter.clearOrders();
                            orderAdapter.addOrders(result.getParts());
                            if (result.getCount() < pageSize) {
                                listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            } else {
                                listView.setMode(PullToRefreshBase.Mode.BOTH);
                            }
                            headerLayout.setLastUpdatedLabel(getString(R.string.last_update_time) + TimeFormatter.formatTime(System.currentTimeMillis()));
                            pageIndex = result.getPageNum();
                            // An empty first page swaps the list for noOrderView. Because the list
                            // is hidden, it is not notified in that branch.
                            if (orderAdapter.getCount() <= 0) {
                                listView.setVisibility(View.GONE);
                                noOrderView.setVisibility(View.VISIBLE);
                            } else {
                                listView.setVisibility(View.VISIBLE);
                                noOrderView.setVisibility(View.GONE);
                                orderAdapter.notifyDataSetChanged();
                            }
                        } else {
                            Toast.makeText(getActivity(), result.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                };
                dataloaderTask.execute(0);
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // The tag is the order bound by getView, or null when binding failed, so a row
                    // that could not be bound ignores taps.
                    PartsOrder order = (PartsOrder) view.getTag();
                    if (order == null) {
                        return;
                    }
                    Intent intent = new Intent(getContext(), PartsOrderDetailActivity.class);
                    intent.putExtra("order", order);
                    // Started from the activity, so request code 155 comes back to the activity's
                    // onActivityResult, not to this fragment.
                    getActivity().startActivityForResult(intent, 155);
                } catch (Exception ex) {

                }
            }
        });

        // The adapter is created after the listeners but before any refresh can start, so every
        // callback finds it set.
        orderAdapter = new OrderListAdapter();
        listView.setAdapter(orderAdapter);
    }

    /**
     * Enters the header refreshing state, the same path a user pull-down takes; it needs initViews
     * to have run.
     */
    public void refreshList() {
        listView.setRefreshing();
    }

    /**
     * When the id is not in the current list, setRefreshing reloads the list instead of updating it in
     * place.
     */
    public void removeOrder(int orderId) {
        // A match is removed locally and the list redrawn, with no network call.
        if (orderAdapter.removeOrderById(orderId)) {
            orderAdapter.notifyDataSetChanged();
        } else {
            listView.setRefreshing();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent and caching the result means initViews runs only once per
        // fragment instance.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.activity_component_order, null);
            initViews(inflater, rootView);
        }
        // A reused rootView can still be attached to the previous container, and Android allows a
        // view only one parent, so it is detached before being returned.
        ViewGroup group = (ViewGroup) rootView.getParent();
        if (group != null) {
            group.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Stops any refresh indicator still running when the fragment comes back, before the
        // first-load check below.
        if (listView.isRefreshing()) {
            listView.onRefreshComplete();
        }
        // The delayed setRefreshing runs only on the first resume; loaded stops later resumes from
        // repeating it.
        if (listView != null && loaded == false) {
            listView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    listView.setRefreshing();
                }
            }, 400);
            loaded = true;
        }
    }

    /**
     * Set once the initial refresh is scheduled and never reset, so recreating the view does not
     * trigger a second automatic load.
     */
    private boolean loaded = false;

    /**
     * Holds the loaded orders. Every method locks the list, and getView reads through getItem, so
     * it takes the same lock.
     */
    private class OrderListAdapter extends BaseAdapter {

        /**
         * Raw list of PartsOrder objects; the cast back is done in each reader.
         */
        private List items = new ArrayList();
        private OrderIdComparator comparator = new OrderIdComparator();

        /**
         * Null or empty arrays are ignored. Otherwise the orders are appended and the whole list
         * is re-sorted, so a newly loaded page is merged by id rather than kept in arrival order.
         */
        public void addOrders(PartsOrder[] orders) {
            if (orders != null && orders.length > 0) {
                synchronized (items) {
                    int i = 0;
                    for (i = 0; i < orders.length; i++) {
                        items.add(orders[i]);
                    }
                    Collections.sort(items, comparator);
                }
            }
        }

        public void clearOrders() {
            synchronized (items) {
                items.clear();
            }
        }

        /**
         * Removes only the first order whose id matches and returns true; returns false when no
         * order matches, which removeOrder turns into a full reload.
         */
        public boolean removeOrderById(int orderId) {
            synchronized (items) {
                for (int i = 0; i < items.size(); i++) {
                    PartsOrder order = (PartsOrder) items.get(i);
                    if (order.getOrderId() == orderId) {
                        items.remove(order);
                        return true;
                    }
                }
                return false;
            }
        }

        @Override
        public int getCount() {
            synchronized (items) {
                return items.size();
            }
        }

        @Override
        public Object getItem(int position) {
            synchronized (items) {
                // An out-of-range position returns null, which makes getView fail the bind and
                // clear the row's tag.
                if (position >= 0 && position < items.size()) {
                    return items.get(position);
                }
                return null;
            }

        }

        @Override
        public long getItemId(int position) {
            // The row id is the order id, or -1 for a position outside the list.
            synchronized (items) {
                if (position >= 0 && position < items.size()) {
                    PartsOrder order = (PartsOrder) items.get(position);
                    return order.getOrderId();
                }
                return -1;
            }

        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            try {
                PartsOrder order = (PartsOrder) getItem(position);
                // Rows are reused, so every field below is set on each bind to overwrite the
                // values from the previous order.
                if (convertView == null) {
                    convertView = getActivity().getLayoutInflater().inflate(R.layout.parts_order_item, null);
                }
                TextView titleTv = (TextView) convertView.findViewById(R.id.order_time_tv);
                titleTv.setText(order.getCreateTime());

                TextView priceTv = (TextView) convertView.findViewById(R.id.order_code_tv);
                priceTv.setText(order.getProdcutNo());

                TextView orderPicCountTV = (TextView) convertView.findViewById(R.id.order_pic_count_tv);
                // The count text comes from getDetaisCount, the same value that sizes the
                // thumbnail grid below.
                orderPicCountTV.setText(String.format("共%d种", order.getDetaisCount()));

                ColorTextView orderStateTV = (ColorTextView) convertView.findViewById(R.id.order_state_tv);
                getResources().getColor(R.color.order_other);

                // Chooses the badge color by state. AuditFail, Sent and Auditing each get their
                // own color, and every other state falls back to order_signed.
                orderStateTV.setCtvBackgroundColor(((order.getState().toInt() == Order.OrderStateEnum.AuditFail.toInt()) ? getResources().getColor(R.color.order_audit_fail_c) : (order.getState().toInt() == Order.OrderStateEnum.Sent.toInt()) ? getResources().getColor(R.color.order_send_c) : (order.getState().toInt() == Order.OrderStateEnum.Auditing.toInt()) ? getResources().getColor(R.color.order_auditing) : getResources().getColor(R.color.order_signed)));
                orderStateTV.setTitleText(order.getState().toString());
                GridView gridView = (GridView) convertView.findViewById(R.id.order_gridview);
                // The grid shows at most three thumbnails, matching ImageListAdapter's maxCount.
                int imgCount = order.getDetaisCount();
                if (imgCount > 3) {
                    imgCount = 3;
                }
                int spaceWidth = DensityUtil.dpToPx(getContext(), 8);
                // The width in dp is 72 per image plus 8 between images. For 3 images that is 216
                // + 16 = 232 dp; for 0 images it is 0, and max keeps the gap count from going
                // negative.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DensityUtil.dpToPx(getContext(), imgCount * 72 + Math.max(imgCount - 1, 0) * 8), LinearLayout.LayoutParams.MATCH_PARENT);
                gridView.setLayoutParams(layoutParams);
                gridView.setNumColumns(imgCount);
                gridView.setColumnWidth(DensityUtil.dpToPx(getContext(), 72));//设置列表项宽
                gridView.setHorizontalSpacing(spaceWidth);//设置列表项水平间距
                gridView.setStretchMode(GridView.NO_STRETCH);//设置GridView的伸展模式。
                GridView pictureList = gridView;
                // A fresh image adapter is built on every bind, so a reused row never keeps the
                // URLs of the order it showed before.
                ImageListAdapter adapter = new ImageListAdapter();
                pictureList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        Intent intent = new Intent(getContext(), PartsOrderDetailActivity.class);
                        // Captures the order bound in this call, so a thumbnail tap opens the same
                        // detail screen as a tap on the row.
                        intent.putExtra("order", order);
                        getActivity().startActivityForResult(intent, 155);
                    }
                });
                adapter.addImages(order.getImgURLs());
                pictureList.setAdapter(adapter);
                // The tag is set last, so only a row that bound without an exception carries an
                // order for the row click handler.
                convertView.setTag(order);
            } catch (Exception ex) {
                // Any failure, such as a null order from an out-of-range position, is logged, and
                // the tag is cleared so the row is not clickable.
                Log.e("PartsOrderFragment", "Failed to bind order row", ex);
                if (convertView != null) {
                    convertView.setTag(null);
                }
            }
            return convertView;
        }

        /**
         * Orders by id from highest to lowest.
         */
        private class OrderIdComparator implements Comparator {

            @Override
            public int compare(Object object1, Object object2) {
                PartsOrder order1 = (PartsOrder) object1;
                PartsOrder order2 = (PartsOrder) object2;
                // For ids 5 and 9, compare(5, 9) returns 9 - 5 = 4, which is positive, so 9 sorts
                // before 5.
                return order2.getOrderId() - order1.getOrderId();
            }
        }
    }

    /**
     * Supplies the thumbnail URLs for one order row and caps the number shown at maxCount.
     */
    private class ImageListAdapter extends BaseAdapter {
        public ImageListAdapter() {
            images = new ArrayList();
            maxCount = 3;
        }

        /**
         * Copies the URLs into this adapter's own list; a null or empty list leaves the grid with
         * no cells.
         */
        public void addImages(List<String> o) {
            if (o != null && o.size() > 0) {
                synchronized (images) {
                    for (String url : o) {
                        images.add(url);
                    }
                }
            }
        }

        @Override
        public int getCount() {
            // With 5 URLs and a maxCount of 3, getCount reports 3, so the grid asks only for
            // positions 0 to 2.
            return images.size() > maxCount ? maxCount : images.size();
        }

        @Override
        public Object getItem(int position) {
            if (position >= 0 && position < images.size()) {
                return images.get(position);
            }
            return null;
        }

        @Override
        public long getItemId(int position) {
            // Every cell reports id 0; row clicks use the captured order rather than this id.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.parts_detail_small_item, null);
            }
            String url = (String) getItem(position);
            ImageView imgView = (ImageView) convertView.findViewById(R.id.detail_img);
            // Loading goes through ImageCacheUtils with image_fail passed as the fallback drawable
            // for this cell.
            ImageCacheUtils.displayImage(getContext(), url, imgView, R.drawable.image_fail);

            return convertView;
        }

        protected List images;
        protected int maxCount;
    }
}
