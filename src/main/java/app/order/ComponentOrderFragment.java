/*
 * Shows the current user's component orders in a pull-to-refresh list that pages through
 * ProtocolManager results. Pulling down reloads page 1 and replaces the adapter's contents, while
 * pulling up fetches the page after the last one received and appends it. OrderAdapter keeps all
 * loaded orders sorted by descending component id, and each row holds a GridView of up to three
 * thumbnails backed by its own PhotoAdapter. Tapping a row or a thumbnail opens
 * ComponentOrderDetailActivity through the host activity with request code 151. The host can then
 * call refreshList or removeOrder to bring the list up to date. The view tree is built once and
 * reused, and the first refresh is started from onResume.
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import app.circle.adapter.AddedStateChecker;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.cyvavo.cacheablelibrary.widgets.CacheablePreviewableImageView;
import com.cyvavo.lozlife.R;
import com.cyvavo.lozlife.components.ComponentOrderDetailActivity;
import com.cyvavo.lozlife.mode.ComponentOrder;
import com.cyvavo.lozlife.mode.DataManager;
import com.cyvavo.lozlife.protocol.ComponentsOrderList;
import com.cyvavo.lozlife.protocol.Order;
import com.cyvavo.lozlife.protocol.ProtocolManager;
import com.cyvavo.lozlife.views.ColorTextView;

import dimen.DensityUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import util.TimeFormatter;

public class ComponentOrderFragment extends Fragment implements AddedStateChecker {

    /**
     * Cached across onCreateView calls so that views, listeners and the adapter are created and
     * wired only once.
     */
    private View rootView = null ;
    private OrderAdapter orderAdapter = null ;
    private PullToRefreshListView listView = null ;
    /**
     * Set on the first onResume so the automatic refresh is scheduled only once per fragment
     * instance.
     */
    private boolean initialRefreshDone = false;

    /**
     * Shown in place of the list when a pull-down refresh leaves the adapter empty.
     */
    private View noOrderView = null ;

    /**
     * Must run before any refresh can fire, because both refresh callbacks use listView,
     * noOrderView and orderAdapter. orderAdapter is assigned last, but the callbacks only read it
     * once a refresh actually runs.
     */
    private void initViews(LayoutInflater inflater, View rootView) {
        noOrderView = rootView.findViewById(R.id.none_order_view);
        noOrderView.setVisibility(View.GONE);
        listView = (PullToRefreshListView)rootView.findViewById(R.id.listView);
        listView.setVisibility(View.VISIBLE);
        listView.getRefreshableView().setDividerHeight(0);

        // Header labels are held in a final local because the pull-down callback updates their
        // last-updated text after each successful reload.
        final ILoadingLayout startLabels = listView.getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel(getString(R.string.pull_down_refresh));
        startLabels.setRefreshingLabel(getString(R.string.loading));
        startLabels.setReleaseLabel(getString(R.string.release_to_refesh));
        startLabels.setLastUpdatedLabel(getString(R.string.last_update_time) + TimeFormatter.formatTime(System.currentTimeMillis()));

        // Footer labels shown while pulling up to load the next page.
        final ILoadingLayout endLabels = listView.getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel(getString(R.string.drop_up_load));
        endLabels.setRefreshingLabel(getString(R.string.loading));
        endLabels.setReleaseLabel(getString(R.string.release_to_loading));

        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            // pageNumber is the last page received and is shared by both callbacks. Pull-down
            // resets it from the server's page 1 response, and pull-up requests pageNumber + 1.
            private int pageNumber = 1;
            private int pageSize = 10;

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                new AsyncTask<Integer, Integer, ComponentsOrderList>() {

                    @Override
                    protected ComponentsOrderList doInBackground(Integer... params) {
                        // Runs off the UI thread. pageNumber only advances in onPostExecute on
                        // success, so a failed load asks for the same page again next time.
                        return ProtocolManager.Ins().getComponentsOrderList(DataManager.Ins().getUserInfo().getUserId(), pageNumber + 1,  pageSize);
                    }

                    @Override
                    protected void onPostExecute(ComponentsOrderList componentOrderList) {
                        super.onPostExecute(componentOrderList);

                        // When the fragment is detached, no view is touched. A refresh indicator
                        // left spinning this way is cleared in onResume.
                        if (!isAdded()) {
                            return;
                        }
                        listView.onRefreshComplete();

                        // On failure the server message is shown, and the list contents and pull
                        // mode stay as they were.
                        if (componentOrderList.isResult() == false) {
                            Toast.makeText(getActivity(), componentOrderList.getMsg(), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        orderAdapter.addOrders(componentOrderList.getComponents());

                        // A response count below pageSize means there is nothing further to load,
                        // so pull-up is turned off. For example, a count of 7 against 10 leaves
                        // only PULL_FROM_START, while a count of 10 keeps BOTH.
                        if (componentOrderList.getCount() < pageSize)
                            listView.setMode(Mode.PULL_FROM_START);
                        else
                            listView.setMode(Mode.BOTH);

                        pageNumber = componentOrderList.getPageNum();
                        orderAdapter.notifyDataSetChanged();

                    }
                }.execute(0);
            }

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                new AsyncTask<Integer, Integer, ComponentsOrderList>() {

                    @Override
                    protected ComponentsOrderList doInBackground(Integer... params) {
                        // Always requests page 1, because this result replaces everything loaded
                        // so far.
                        return ProtocolManager.Ins().getComponentsOrderList(DataManager.Ins().getUserInfo().getUserId(), 1, pageSize);
                    }

                    @Override
                    protected void onPostExecute(ComponentsOrderList componentOrderList) {
                        super.onPostExecute(componentOrderList);
                        if (!isAdded()) {
                            return;
                        }
                        listView.onRefreshComplete();

                        if (componentOrderList.isResult() == false) {
                            Toast.makeText(getActivity(), componentOrderList.getMsg(), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // Clearing before adding makes a reload replace the old rows instead of
                        // duplicating them.
                        orderAdapter.clearOrders();
                        orderAdapter.addOrders(componentOrderList.getComponents());

                        if (componentOrderList.getCount() < pageSize)
                            listView.setMode(Mode.PULL_FROM_START);
                        else
                            listView.setMode(Mode.BOTH);

                        // The last-updated time only changes when a pull-down succeeds.
                        startLabels.setLastUpdatedLabel(getString(R.string.last_update_time) + TimeFormatter.formatTime(System.currentTimeMillis()));

                        pageNumber = componentOrderList.getPageNum();

                        // When the reload returns nothing, the list is hidden and the empty view
                        // is shown. The adapter is only notified in the non-empty branch, where
                        // the list is visible.
                        if(orderAdapter.getCount() <= 0) {
                            listView.setVisibility(View.GONE);
                            noOrderView.setVisibility(View.VISIBLE);
                        }else{
                            listView.setVisibility(View.VISIBLE);
                            noOrderView.setVisibility(View.GONE);
                            orderAdapter.notifyDataSetChanged();
                        }
                    }
                }.execute(0);
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // The tag is set by OrderAdapter.getView and cleared when binding fails, so a
                    // row that failed to bind does nothing when tapped.
                    ComponentOrder order = (ComponentOrder) view.getTag();
                    if (order == null) {
                        return;
                    }

                    Intent intent = new Intent(getContext(), ComponentOrderDetailActivity.class);
                    intent.putExtra("order", order);
                    // The activity's startActivityForResult is used, so the 151 result is
                    // delivered to the host activity rather than to this fragment.
                    getActivity().startActivityForResult(intent, 151);

                } catch (Exception e) {
                }

            }
        });
        orderAdapter = new OrderAdapter();
        listView.setAdapter(orderAdapter);
    }

    /**
     * Starts the same pull-down reload a user gesture would, replacing the list with page 1.
     */
    public void refreshList() {
        listView.setRefreshing();
    }

    /**
     * Drops the order locally when its component id is present. Otherwise it falls back to a full
     * reload.
     */
    public void removeOrder(int id) {
        if (orderAdapter.removeOrderById(id)) {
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflates and initialises only on the first call. On later calls the cached tree is
        // detached from its previous parent, because a view that still has a parent cannot be
        // added to a new container.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.activity_component_order, null);
            initViews(inflater, rootView);
        }
        ViewGroup parent = (ViewGroup)rootView.getParent();
        if(parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears any spinner left over from a refresh that finished while the fragment was
        // detached.
        if(listView.isRefreshing()) {
            listView.onRefreshComplete();
        }

        if (listView != null && !initialRefreshDone) {
            //第一次自动刷新列表
            listView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    listView.setRefreshing();
                }
            }, 400);
            initialRefreshDone = true;
        }
    }

    /**
     * Holds ComponentOrder objects in a raw List. Every access synchronizes on that list instance.
     */
    private class OrderAdapter extends BaseAdapter {

        private List orders;
        private OrderComparator comparator = null;

        public OrderAdapter() {
            orders = new ArrayList();
            comparator = new OrderComparator();
        }

        /**
         * New orders are appended and the whole list is re-sorted, so display order follows
         * component id whatever order the pages arrive in. Duplicate ids are not filtered.
         */
        public void addOrders(ComponentOrder[] orders) {
            if (orders == null || orders.length <= 0) {
                return;
            }

            synchronized (this.orders) {
                for (int i = 0; i < orders.length; i++) {
                    this.orders.add(orders[i]);
                }
                Collections.sort(this.orders, comparator);
            }
        }

        public void clearOrders() {
            synchronized (orders) {
                orders.clear();
            }
        }

        /**
         * Removes the first order with a matching component id and reports whether one was found.
         */
        public boolean removeOrderById(int remove) {
            synchronized (orders) {
                for (int i = 0; i < orders.size(); i++) {
                    ComponentOrder order = (ComponentOrder) orders.get(i);
                    if (order.getComponentId() == remove) {
                        orders.remove(order);
                        return true;
                    }
                }
                return false;
            }
        }

        @Override
        public int getCount() {
            synchronized (orders) {
                return orders.size();
            }
        }

        @Override
        public Object getItem(int position) {
            synchronized (orders) {
                if (position >= 0 && position < orders.size()) {
                    return orders.get(position);
                }
                return null;
            }
        }

        @Override
        public long getItemId(int position) {
            // Uses the component id as the row id, and returns -1 for a position outside the list.
            synchronized (orders) {
                if (position >= 0 && position < orders.size()) {
                    return ((ComponentOrder) orders.get(position)).getComponentId();
                }
                return -1;
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // convertView is reused when given. Any failure while binding is logged and the row's
            // tag is cleared, which makes row clicks ignore it.
            View view = convertView;
            try {
                final ComponentOrder order = (ComponentOrder) getItem(position);
                if (view == null) {
                    view = getActivity().getLayoutInflater().inflate(R.layout.component_order_item, null);
                }

                TextView timeTv = (TextView) view.findViewById(R.id.order_time_tv);
                timeTv.setText(order.getCreateTime());

                TextView codeTv = (TextView) view.findViewById(R.id.order_code_tv);
                codeTv.setText(order.getCode());

                TextView countTv = (TextView) view.findViewById(R.id.order_pic_count_tv);
                countTv.setText(String.format(getString(R.string.component_pic_count), order.getPicCount()));

                ColorTextView stateView = (ColorTextView) view.findViewById(R.id.order_state_tv);
                getResources().getColor(R.color.order_other);
                // AuditFail, Sent and Auditing each get their own background colour. Every other
                // state gets order_signed.
                stateView.setCtvBackgroundColor(order.getState().toInt() == Order.OrderStateEnum.AuditFail.toInt() ? getResources().getColor(R.color.order_audit_fail_c) :
                        (order.getState().toInt() == Order.OrderStateEnum.Sent.toInt() ? getResources().getColor(R.color.order_send_c) :
                                (order.getState().toInt() == Order.OrderStateEnum.Auditing.toInt() ? getResources().getColor(R.color.order_auditing) :
                                        getResources().getColor(R.color.order_signed))));
                stateView.setTitleText(order.getState().toString());

                GridView gridView = (GridView) view.findViewById(R.id.order_gridview);
                // The grid is sized for at most three 72 dp columns with 8 dp gaps. Three pictures
                // give 3*72 + 2*8 = 232 dp and one gives 72 dp. Zero gives 0 dp, because Math.max
                // keeps the gap term from going negative.
                int count = order.getPicCount();
                count = count <= 3 ? count : 3;
                gridView.setLayoutParams(new LinearLayout.LayoutParams(DensityUtil.dpToPx(getContext(), count * 72 + Math.max(count - 1, 0) * 8), LinearLayout.LayoutParams.MATCH_PARENT));
                gridView.setNumColumns(count);
                gridView.setColumnWidth(DensityUtil.dpToPx(getContext(), 72));
                gridView.setHorizontalSpacing(DensityUtil.dpToPx(getContext(), 8));
                gridView.setStretchMode(GridView.NO_STRETCH);
                // A fresh PhotoAdapter is created on each bind, so a recycled row never keeps the
                // previous order's URLs.
                PhotoAdapter adapter = new PhotoAdapter();
                // Thumbnail taps open the same detail screen with the same request code as a row
                // tap.
                gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        Intent intent = new Intent(getContext(), ComponentOrderDetailActivity.class);
                        intent.putExtra("order", order);
                        getActivity().startActivityForResult(intent, 151);
                    }
                });
                adapter.addImageUrls(order.getComponentImgURLs());
                gridView.setAdapter(adapter);

                // The tag is set only after every field is bound, so the row click handler sees an
                // order only for fully bound rows.
                view.setTag(order);
            } catch (Exception e) {
                Log.e("ComponentOrderFragment", "Failed to bind order row", e);
                if (view != null) {
                    view.setTag(null);
                }
            }
            return view;
        }

        // Orders with the highest component id come first
        private class OrderComparator implements Comparator {

            @Override
            public int compare(Object lhs, Object rhs) {
                ComponentOrder l = (ComponentOrder) lhs;
                ComponentOrder r = (ComponentOrder) rhs;
                // A positive result places lhs after rhs. For l = 5 and r = 9 the result is 4, so
                // id 9 sorts ahead of id 5.
                return r.getComponentId() - l.getComponentId();
            }
        }
    }

    /**
     * Supplies an order's thumbnail URLs to the row grid and shows at most maxCount of them.
     */
    private class PhotoAdapter extends BaseAdapter {
        protected List imageUrls = new ArrayList();
        protected int maxCount = 3;

        public PhotoAdapter() {
        }

        public void addImageUrls(String[] urls) {
            if (urls == null || urls.length <= 0) {
                return;
            }
            synchronized (imageUrls) {
                for (String url : urls) {
                    imageUrls.add(url);
                }
            }
        }

        @Override
        public int getCount() {
            // Caps the cell count to match the grid's column clamp. For example, five URLs produce
            // three cells.
            return imageUrls.size() <= maxCount ? imageUrls.size() : maxCount;
        }

        @Override
        public Object getItem(int position) {
            if (position >= 0 && position < imageUrls.size()) {
                return imageUrls.get(position);
            }
            return null;
        }

        @Override
        public long getItemId(int position) {
            // Every cell reports id 0, so ids do not tell thumbnails apart.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Each cell reuses convertView when one is given, then loads the preview for its
            // position's URL into photo_pic.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.photo_small_item, null);
            }

            String url = (String) getItem(position);
            CacheablePreviewableImageView imageView = (CacheablePreviewableImageView) convertView.findViewById(R.id.photo_pic);
            imageView.loadPreview(getContext(), url, R.drawable.image_fail);
            return convertView;
        }
    }
}
