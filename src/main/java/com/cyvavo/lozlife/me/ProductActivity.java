/*
 * Shows a scrollable list of products that is loaded page by page from ProtocolManager for the
 * current user and can be re-sorted by tapping one of four sort headers. Pulling down reloads page
 * one, pulling up appends the next page, and a sort change starts a pull-down refresh with the new
 * sortType. The two refresh callbacks share the page counter, and ProductAdapter holds the rows.
 * Each row's view is tagged with its MProductInfo, so a tap can open ProductInfoActivity for that
 * product. The first load starts on its own, shortly after the window first gains focus.
 */
package com.cyvavo.lozlife.me;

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

import com.bumptech.glide.Glide;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.cyvavo.cacheablelibrary.widgets.CacheableImageView;
import com.cyvavo.lozlife.BaseLaunchCheckActivity;
import com.cyvavo.lozlife.R;
import com.cyvavo.lozlife.mode.DataManager;
import com.cyvavo.lozlife.mode.MProductInfo;
import com.cyvavo.lozlife.protocol.ProductList;
import com.cyvavo.lozlife.protocol.ProtocolManager;
import com.cyvavo.lozlife.views.SortItemView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import util.TimeFormatter;

public class ProductActivity extends BaseLaunchCheckActivity {
    private PullToRefreshListView pullListView = null;

    private ProductAdapter adapter = null;
    /**
     * Reacts to every sort header tap. It only reloads when a different sort is chosen, so tapping
     * the header that is already active only changes how the headers look.
     */
    private SortItemView.OnSortItemClickListener sortClickListener = new SortItemView.OnSortItemClickListener() {
        @Override
        public void onSortItemClick(SortItemView item) {
            // isUp is read before resetSortItems runs, because that call updates every header,
            // including this one. Its negated value is then passed when the tapped item is
            // re-marked.
            boolean isUp = item.isUp();
            resetSortItems();
            item.updateState(true, true, !isUp);

            // setRefreshing starts the pull-down callback, which requests page 1 with the sortType
            // just stored. The mode is forced to PULL_FROM_START first so the refresh runs from
            // the header.
            if (sortType != item.getSort()) {
                sortType = item.getSort();
                pullListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                pullListView.setRefreshing();
            }
        }
    };

    /**
     * Puts all four headers into the same state: updateState(false, false, true). The listener
     * then marks only the tapped one.
     */
    private void resetSortItems() {
        ((SortItemView) findViewById(R.id.sort_item_new)).updateState(false, false, true);
        ((SortItemView) findViewById(R.id.sort_item_popura)).updateState(false, false, true);
        ((SortItemView) findViewById(R.id.sort_item_price)).updateState(false, false, true);
        ((SortItemView) findViewById(R.id.sort_item_score)).updateState(false, false, true);
    }

    /**
     * Read by both refresh callbacks when they send a request. The listener changes it only when
     * the tapped header's getSort() differs from it.
     */
    private int sortType = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_product);

        ((ImageButton) findViewById(R.id.back_bt)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends the launching intent back with RESULT_CANCELED, so the caller gets no
                // product selection from this screen.
                Intent result = getIntent();
                setResult(RESULT_CANCELED, result);

                finish();
            }
        });

        SortItemView newItem = (SortItemView) findViewById(R.id.sort_item_new);
        // The "new" header alone starts in the first-argument-true state, matching the initial
        // sortType that the first automatic refresh uses.
        newItem.updateState(true, false, false);
        newItem.setOnSortItemClickListener(sortClickListener);

        SortItemView popura = (SortItemView) findViewById(R.id.sort_item_popura);
        popura.updateState(false, false, true);
        popura.setOnSortItemClickListener(sortClickListener);

        SortItemView price = (SortItemView) findViewById(R.id.sort_item_price);
        price.updateState(false, false, true);
        price.setOnSortItemClickListener(sortClickListener);

        SortItemView score = (SortItemView) findViewById(R.id.sort_item_score);
        score.updateState(false, false, true);
        score.setOnSortItemClickListener(sortClickListener);

        pullListView = (PullToRefreshListView) findViewById(R.id.listView);
        pullListView.getRefreshableView().setDividerHeight(0);

        // The proxy for (true, false) changes only the pull-down header, and the proxy for (false,
        // true) below changes only the footer. Each gets its own labels this way.
        final ILoadingLayout headerLayout = pullListView.getLoadingLayoutProxy(true, false);

        headerLayout.setPullLabel(getString(R.string.pull_down_refresh));
        headerLayout.setRefreshingLabel(getString(R.string.loading));
        headerLayout.setReleaseLabel(getString(R.string.release_to_refesh));
        headerLayout.setLastUpdatedLabel(getString(R.string.last_update_time) + TimeFormatter.formatTime(System.currentTimeMillis()));

        final ILoadingLayout footLayout = pullListView.getLoadingLayoutProxy(false, true);
        footLayout.setPullLabel(getString(R.string.drop_up_load));
        footLayout.setRefreshingLabel(getString(R.string.loading));
        footLayout.setReleaseLabel(getString(R.string.release_to_loading));

        // pageNum and pageSize live on this single listener and are shared by both callbacks. A
        // pull-down resets pageNum to the server's reply for page 1, and a pull-up asks for
        // pageNum + 1.
        pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            private int pageNum = 1;
            private int pageSize = 10;

            // Loads the next page and appends it to the list.
            @Override
            public void onPullUpToRefresh(final PullToRefreshBase<ListView> refreshView) {
                new AsyncTask<Integer, Integer, ProductList>() {

                    @Override
                    protected ProductList doInBackground(Integer... integers) {
                        // Runs off the UI thread. It reads sortType as it is at that moment, so a
                        // sort change made after the task starts does not affect this request.
                        return ProtocolManager.Ins()
                            .getProductList(DataManager.Ins()
                                .getUserInfo()
                                .getUserId(), pageNum + 1, pageSize, sortType);
                    }

                    @Override
                    protected void onPostExecute(ProductList productList) {
                        super.onPostExecute(productList);

                        if (!isAdded()) {
                            return;
                        }

                        // Called before the result check, so the loading indicator stops on a
                        // failed request as well as a successful one.
                        pullListView.onRefreshComplete();

                        if (!productList.isResult()) {
                            Toast.makeText(ProductActivity.this, productList.getMsg(), Toast.LENGTH_SHORT).show();
                        } else {

                            adapter.addAll(productList.getProducts());
                            // A short page means there is nothing left to load. With pageSize 10,
                            // a reply with count 7 switches to PULL_FROM_START so pull-up is no
                            // longer offered, while a count of 10 keeps BOTH.
                            if (productList.getCount() < pageSize) {
                                pullListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            } else {
                                pullListView.setMode(PullToRefreshBase.Mode.BOTH);
                            }

                            // Takes the page number from the reply instead of adding one locally.
                            // The next pull-up then asks for the page after the one the server
                            // says it returned.
                            pageNum = productList.getPageNum();
                            adapter.notifyDataSetChanged();
                        }
                    }
                }.execute(0);
            }

            // Reloads the list from the first page.
            @Override
            public void onPullDownToRefresh(final PullToRefreshBase<ListView> refreshView) {
                new AsyncTask<Integer, Integer, ProductList>() {

                    @Override
                    protected ProductList doInBackground(Integer... integers) {
                        return ProtocolManager.Ins()
                            .getProductList(DataManager.Ins()
                                .getUserInfo()
                                .getUserId(), 1, pageSize, sortType);
                    }

                    @Override
                    protected void onPostExecute(ProductList productList) {
                        super.onPostExecute(productList);

                        if (!isAdded()) {
                            return;
                        }

                        pullListView.onRefreshComplete();

                        if (!productList.isResult()) {
                            Toast.makeText(ProductActivity.this, productList.getMsg(), Toast.LENGTH_SHORT).show();
                        } else {

                            // Clearing before adding replaces the whole list with page 1. addAll
                            // ignores a null or empty array, so an empty reply leaves the list
                            // empty.
                            adapter.clear();
                            adapter.addAll(productList.getProducts());
                            if (productList.getCount() < pageSize) {
                                pullListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            } else {
                                pullListView.setMode(PullToRefreshBase.Mode.BOTH);
                            }

                            // Scrolls back to the top so the reloaded first page is in view.
                            pullListView.getRefreshableView().setSelection(0);

                            headerLayout.setLastUpdatedLabel(getString(R.string.last_update_time) + TimeFormatter.formatTime(System.currentTimeMillis()));

                            pageNum = productList.getPageNum();

                            adapter.notifyDataSetChanged();
                        }
                    }
                }.execute(0);
            }
        });
        pullListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                try {

                    // Reads the product from the tag that getView sets on each row, not from the
                    // position. The product is passed as the "product" extra, which
                    // ProductInfoActivity reads back as a Parcelable.
                    final MProductInfo info = (MProductInfo) view.getTag();
                    final Intent intent = new Intent(ProductActivity.this, ProductInfoActivity.class);
                    intent.putExtra("product", info);
                    startActivityForResult(intent, 106);
                } catch (Exception e) {

                }
            }
        });

        adapter = new ProductAdapter();
        pullListView.setAdapter(adapter);
    }

    private boolean hasRefreshed = false;

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // Starts the first load one time only. The 400 ms delay posts setRefreshing after the
        // window is shown, and hasRefreshed stops later focus changes from reloading the list.
        if (hasFocus && null != pullListView && !hasRefreshed) {
            pullListView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    pullListView.setRefreshing();
                }
            }, 400);
            hasRefreshed = true;
        }
    }

    /**
     * Keeps the loaded products in insertion order. Every access to items is guarded by a lock on
     * the list itself, and an index outside 0..size-1 returns null, or -1 for ids.
     */
    private class ProductAdapter extends BaseAdapter {
        private List<MProductInfo> items = new ArrayList<MProductInfo>();

        /**
         * The pattern keeps exactly one fraction digit. For example, a price of 8 is shown as ￥8.0
         * and 12.34 as ￥12.3.
         */
        DecimalFormat priceFormat = new DecimalFormat(".0");

        public void addAll(MProductInfo[] values) {
            if (values == null || values.length <= 0) {
                return;
            }

            synchronized (items) {
                for (int i = 0; i < values.length; i++) {
                    items.add(values[i]);
                }
            }
        }

        public void clear() {
            synchronized (items) {
                items.clear();
            }
        }

        public MProductInfo getItemAt(int position) {

            synchronized (items) {
                if (position >= 0 && position < items.size()) {
                    return items.get(position);
                }
            }
            return null;
        }

        @Override
        public int getCount() {
            synchronized (items) {
                return items.size();
            }
        }

        @Override
        public Object getItem(int i) {
            synchronized (items) {
                if (i >= 0 && i < items.size()) {
                    return items.get(i);
                }
            }

            return null;
        }

        @Override
        public long getItemId(int i) {
            synchronized (items) {
                if (i >= 0 && i < items.size()) {
                    return items.get(i).getProductId();
                }
            }
            return -1;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            View result = view;

            try {
                final MProductInfo info = getItemAt(i);

                if (result == null) {
                    result = getLayoutInflater().inflate(R.layout.medal_product_item, null);
                }

                CacheableImageView image = (CacheableImageView) result.findViewById(R.id.product_icon);

                try {
                    // The first URL of the image array is used. If loading throws, for instance on
                    // an empty array, Glide.clear stops any load still pending on a recycled view
                    // before the default icon is set.
                    image.loadUrl(ProductActivity.this, info.getProductImgURLs()[0], R.drawable.me_icon);
                } catch (Exception ex) {
                    Glide.clear(image);
                    image.setImageResource(R.drawable.me_icon);
                }

                TextView title = (TextView) result.findViewById(R.id.product_name);
                title.setText(info.getProductName());

                TextView price = (TextView) result.findViewById(R.id.product_price);
                price.setText(String.format("￥%s", priceFormat.format(info.getProductSalePrice())));

                TextView score = (TextView) result.findViewById(R.id.product_score);
                score.setText(String.format("%d", info.getProductScroe()));

                TextView favorite = (TextView) result.findViewById(R.id.product_favorite);
                favorite.setText(String.format("%d", info.getProductLookNum()));

                TextView scan = (TextView) result.findViewById(R.id.product_scan);
                // A product with the scan flag shows the product_scan string. Otherwise the label
                // is filled with spaces.
                scan.setText(info.isProductIsScan()?getString(R.string.product_scan):"      ");

                // The tag is set last, after every field is filled. The item click listener reads
                // this tag to find the product.
                result.setTag(info);
            }catch (Exception e) {

            }

            return result;
        }
    }

}
