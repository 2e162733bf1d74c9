/*
 * Shows one medal's details and a paged list of the products tied to it, for the user id from the
 * intent or else the logged-in user. A pull-down refresh fetches page 1, fills the medal header
 * views and replaces the adapter's rows. It runs once automatically 400 ms after the window first
 * gains focus. A pull-up fetches the next page and appends to the rows. Both calls run in an
 * AsyncTask and share the listener's pageNum, which each successful response overwrites. Tapping a
 * row opens the product page for the MProductInfo stored as that row view's tag.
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
import com.cyvavo.lozlife.protocol.Medal;
import com.cyvavo.lozlife.protocol.ProtocolManager;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import util.TimeFormatter;

public class MedalDetailActivity extends BaseLaunchCheckActivity {
    private MedalProductAdapter adapter = null;
    private PullToRefreshListView listView = null;
    /**
     * Stays 0 when the intent carries no "medal_id" extra, and is passed as is to every page
     * request.
     */
    private int medalId = 0;
    private int userId = 0;
    /**
     * Set once the automatic first refresh has been scheduled, so later focus changes do not
     * schedule it again.
     */
    private boolean focusLoaded = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_medal_detal);
        Intent intent = getIntent();
        medalId = intent.getIntExtra("medal_id", 0);
        // The "uid" extra defaults to the logged-in user's id. Whichever id ends up here is the
        // one sent with every medal request.
        userId = intent.getIntExtra("uid", DataManager.Ins().getUserInfo().getUserId());
        ImageButton btnBack = (ImageButton) findViewById(R.id.back_bt);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = MedalDetailActivity.this.getIntent();
                // Hands the launching intent back with RESULT_CANCELED before closing.
                MedalDetailActivity.this.setResult(RESULT_CANCELED, intent);
                MedalDetailActivity.this.finish();
            }
        });
        listView = (PullToRefreshListView)this.findViewById(R.id.listView);
        listView.getRefreshableView().setDividerHeight(0);
        // The (true, false) proxy targets only the header loading layout; the (false, true) proxy
        // below targets only the footer.
        final ILoadingLayout headerLayout = listView.getLoadingLayoutProxy(true, false);
        headerLayout.setPullLabel(getString(R.string.pull_down_refresh));
        headerLayout.setRefreshingLabel(getString(R.string.loading));
        headerLayout.setReleaseLabel(getString(R.string.release_to_refesh));
        headerLayout.setLastUpdatedLabel(getString(R.string.last_update_time) + TimeFormatter.formatTime(System.currentTimeMillis()));
        final ILoadingLayout footerLayout = listView.getLoadingLayoutProxy(false, true);
        footerLayout.setPullLabel(getString(R.string.drop_up_load));
        footerLayout.setRefreshingLabel(getString(R.string.loading));
        footerLayout.setReleaseLabel(getString(R.string.release_to_loading));
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            // Holds the last page number the server reported. Both callbacks belong to this one
            // listener instance, so a pull-down resets the page a later pull-up continues from.
            private int pageNum = 1;
            private int pageSize = 10;

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                new AsyncTask<Integer, Integer, Medal>() {
                    @Override
                    protected Medal doInBackground(Integer... params) {
                        // Asks for the page after the last one loaded. For example, once a refresh
                        // has set pageNum to 1, the pull-up requests page 2 with 10 items.
                        Medal result = ProtocolManager.Ins().getMedalById(userId, pageNum + 1, pageSize, medalId);
                        return result;
                    }

                    @Override
                    protected void onPostExecute(Medal result) {
                        super.onPostExecute(result);
                        // Skips all UI work when the activity reports it is no longer added, since
                        // the task can finish after the screen is gone.
                        if (!MedalDetailActivity.this.isAdded()) {
                            return;
                        }
                        // Called before the result check, so the loading indicator stops on failed
                        // responses too.
                        listView.onRefreshComplete();
                        if (!result.isResult()) {
                            Toast.makeText(MedalDetailActivity.this, result.getMsg(), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        adapter.addProducts(result.getMedalProducts());
                        // A short page ends paging. With pageSize 10, a response with 7 items
                        // switches to PULL_FROM_START, which turns pull-up off. A response with 10
                        // items keeps BOTH.
                        if (result.getCount() < pageSize) {
                            listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        } else {
                            listView.setMode(PullToRefreshBase.Mode.BOTH);
                        }
                        // Takes the page number from the response instead of incrementing locally,
                        // so the next pull-up is pageNum + 1 of whatever the server reported.
                        pageNum = result.getPageNum();
                        adapter.notifyDataSetChanged();
                    }
                }.execute(0);
            }

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                new AsyncTask<Integer, Integer, Medal>() {
                    @Override
                    protected Medal doInBackground(Integer... params) {
                        Medal result = ProtocolManager.Ins().getMedalById(userId, 1, pageSize, medalId);
                        return result;
                    }

                    @Override
                    protected void onPostExecute(Medal result) {
                        super.onPostExecute(result);
                        if (!MedalDetailActivity.this.isAdded()) {
                            return;
                        }
                        listView.onRefreshComplete();
                        if (!result.isResult()) {
                            Toast.makeText(MedalDetailActivity.this, result.getMsg(), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // The medal header is filled only from the page-1 response of a pull-down;
                        // pull-up responses leave it untouched.
                        CacheableImageView imageView = (CacheableImageView)MedalDetailActivity.this.findViewById(R.id.medal_icon);
                        imageView.loadUrl(MedalDetailActivity.this, result.getMedalUrl(), R.drawable.me_icon);
                        TextView textView = (TextView)MedalDetailActivity.this.findViewById(R.id.medal_name);
                        textView.setText(result.getMedalName());
                        textView = (TextView)MedalDetailActivity.this.findViewById(R.id.medal_finish);
                        // The medal_finish label text is prefixed directly to the percent value as
                        // the server returns it.
                        textView.setText(MedalDetailActivity.this.getString(R.string.medal_finish) + result.getMedalPercent());
                        textView = (TextView)MedalDetailActivity.this.findViewById(R.id.medal_desc);
                        textView.setText(result.getMedalDesc());
                        // Clears first so a refresh replaces the rows instead of appending a
                        // second copy of page 1.
                        adapter.clearProducts();
                        adapter.addProducts(result.getMedalProducts());
                        if (result.getCount() < pageSize) {
                            listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        } else {
                            listView.setMode(PullToRefreshBase.Mode.BOTH);
                        }
                        headerLayout.setLastUpdatedLabel(MedalDetailActivity.this.getString(R.string.last_update_time) + TimeFormatter.formatTime(System.currentTimeMillis()));
                        pageNum = result.getPageNum();
                        adapter.notifyDataSetChanged();
                    }
                }.execute(0);
            }
        });
        this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // Reads the product that getView stored as the row's tag. Any exception from
                    // the cast or the launch is swallowed, and the tap then does nothing.
                    MProductInfo info = (MProductInfo)view.getTag();
                    Intent intent = new Intent(MedalDetailActivity.this, ProductInfoActivity.class);
                    intent.putExtra("product", info);
                    // Request code 106 identifies this launch in any result callback.
                    startActivityForResult(intent, 106);
                } catch (Exception ex) {

                }
            }
        });
        adapter = new MedalProductAdapter();
        listView.setAdapter(adapter);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus && listView != null && !focusLoaded) {
            // Delays 400 ms before setRefreshing. That call makes the library invoke
            // onPullDownToRefresh, which performs the first load.
            listView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    listView.setRefreshing();
                }
            }, 400);
            // Set right after scheduling rather than when the refresh runs, so a quick second
            // focus gain cannot queue another refresh.
            focusLoaded = true;
        }
    }

    /**
     * Backs the list with MProductInfo rows. Every read and write synchronizes on the products
     * list.
     */
    private class MedalProductAdapter extends BaseAdapter {
        private List products = new ArrayList();
        /**
         * The pattern has no required integer digit and exactly one fraction digit, so 12.34
         * formats as "12.3" and 0.5 formats as ".5".
         */
        DecimalFormat priceFormat = new DecimalFormat(".0");

        public void addProducts(MProductInfo [] array) {
            // A null or empty page leaves the rows unchanged.
            if (array ==  null || array.length <= 0) {
                return;
            }
            synchronized (products) {
                for (int i = 0; i < array.length; i++) {
                    products.add(array[i]);
                }
            }
        }

        public void clearProducts() {
            synchronized (products) {
                products.clear();
            }
        }

        /**
         * Returns null for any position outside the list instead of throwing.
         */
        public MProductInfo getProduct(int position) {
            synchronized (products) {
                if (position < 0 || position >= products.size()) {
                    return null;
                }
                return (MProductInfo)products.get(position);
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
                if (position < 0 || position >= products.size()) {
                    return null;
                }
                return products.get(position);
            }
        }

        /**
         * Uses the product id as the row id, and -1 for a position outside the list.
         */
        @Override
        public long getItemId(int position) {
            synchronized (products) {
                if (position < 0 || position >= products.size()) {
                    return -1;
                }
                return ((MProductInfo)products.get(position)).getProductId();
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            try {
                // The product can be null for an out-of-range position. Its first use then throws
                // and falls through to the outer catch, which returns the view unfilled.
                MProductInfo product = this.getProduct(position);
                if (convertView == null) {
                    convertView = getLayoutInflater().inflate(R.layout.medal_product_item, null);
                }
                CacheableImageView imageView = (CacheableImageView)convertView.findViewById(R.id.product_icon);
                try {
                    // Shows the first image URL. When the URL array is null or empty, the catch
                    // clears any pending Glide load on the recycled view and shows me_icon, so the
                    // row does not keep the previous product's picture.
                    imageView.loadUrl(MedalDetailActivity.this, product.getProductImgURLs()[0], R.drawable.me_icon);
                } catch (Exception ex) {
                    Glide.clear(imageView);
                    imageView.setImageResource(R.drawable.me_icon);
                }
                TextView tvName = (TextView)convertView.findViewById(R.id.product_name);
                tvName.setText(product.getProductName());
                TextView tvPrice = (TextView)convertView.findViewById(R.id.product_price);
                // Builds the price from the currency sign plus the one-decimal format, so a sale
                // price of 12.34 shows as "￥12.3".
                tvPrice.setText(String.format("￥%s", priceFormat.format(product.getProductSalePrice())));
                TextView tvScore = (TextView)convertView.findViewById(R.id.product_score);
                tvScore.setText(String.format("%d",product.getProductScroe()));
                TextView tvLookNum = (TextView)convertView.findViewById(R.id.product_favorite);
                tvLookNum.setText(String.format("%d",product.getProductLookNum()));
                TextView tvIsScan = (TextView)convertView.findViewById(R.id.product_scan);
                // Products without the scan flag get a run of spaces instead of the scan label.
                tvIsScan.setText(product.isProductIsScan() ? MedalDetailActivity.this.getString(R.string.product_scan) : "      ");
                // The tag is what the item click listener reads to know which product to open.
                convertView.setTag(product);
            } catch (Exception e) {

            }
            return convertView;
        }

    }
}
