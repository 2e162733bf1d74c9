/*
 * Shows a pull-to-refresh list of ideas fetched page by page from ProtocolManager, filtered by the
 * list type from getListType and ordered by the sort chosen in a radio group. Pulling down reloads
 * page 1 and replaces the items; pulling up appends the following page, and each response decides
 * whether pull-up stays available. The first window focus and each sort change start a refresh
 * programmatically, which runs the same pull-down handler. Tapping an item opens its detail
 * screen, or the login screen when no user is logged in, and returning from the detail screen
 * redraws the list.
 */
package com.cyvavo.lozlife.ideas;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import app.adapter.BaseListAdapter;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.cyvavo.lozlife.BaseLaunchCheckActivity;
import com.cyvavo.lozlife.R;
import com.cyvavo.lozlife.account.LoginActivity;
import com.cyvavo.lozlife.mode.DataManager;
import com.cyvavo.lozlife.protocol.IdeasInfo;
import com.cyvavo.lozlife.protocol.IdeasList;
import com.cyvavo.lozlife.protocol.ProtocolManager;

import app.circle.adapter.DoubleClickListener;
import util.TimeFormatter;

public class IdeasMocActivity extends BaseLaunchCheckActivity {
    private PullToRefreshListView listView = null;
    private IdeasListAdapter adapter = null;
    /**
     * Sort value sent with every page request; the radio group sets radioButton5 to 1,
     * radioButton6 to 0 and any other choice to 2.
     */
    private int sortType = 2;

    /**
     * Makes the automatic refresh on window focus happen once per activity instance.
     */
    private boolean hasRefreshed = false;


    /**
     * Base list type, 0, sent as the list-type argument of each request; subclasses override it.
     */
    public int getListType() {
        return 0;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 403 is the request code used when opening the detail screen; on return the current items
        // are only redrawn and no request is made.
        if (requestCode == 403) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ideas2);

        ImageButton imageButton = (ImageButton) findViewById(R.id.back_bt);
        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back returns RESULT_CANCELED with the launching intent.
                Intent data = getIntent();
                setResult(RESULT_CANCELED, data);

                finish();
            }
        });

        String title = getIntent().getStringExtra("title");
        if (title == null) {
            title = "";
        }
        TextView rv = (TextView) findViewById(R.id.title);
        rv.setText(title);

        final RadioGroup rs = (RadioGroup) findViewById(R.id.sort_channel);
        rs.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                if (i == R.id.radioButton5) {
                    sortType = 1;
                } else if (i == R.id.radioButton6) {
                    sortType = 0;
                } else {
                    sortType = 2;
                }
                // After a 200 ms delay setRefreshing shows the header spinner and fires
                // onPullDownToRefresh, so a sort change reloads the list from page 1 with the new
                // sortType.
                listView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        listView.setRefreshing();
                    }
                }, 200);
            }
        });

        listView = (PullToRefreshListView) findViewById(R.id.listView);
        ListView lv = listView.getRefreshableView();
        lv.setDividerHeight(0);

        // The start proxy labels the pull-down header, the end proxy labels the pull-up footer.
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
            // pageNum holds the last page loaded and is shared by both handlers; each request asks
            // for pageSize items.
            private int pageNum = 1;

            private int pageSize = 10;

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                new AsyncTask<Integer, Integer, IdeasList>() {
                    @Override
                    protected IdeasList doInBackground(Integer... params) {
                        // Asks for the page after pageNum: after page 1 it requests page 2, and on
                        // success pageNum becomes the page number the server returns.
                        IdeasList ret = ProtocolManager.Ins().getDesginerList(DataManager.Ins().getUserInfo().getUserId(), 0, "", getListType(), sortType, pageNum + 1, pageSize);
                        return ret;
                    }

                    @Override
                    protected void onPostExecute(IdeasList ret) {
                        super.onPostExecute(ret);
                        // Returns early when isAdded() reports false, so no view or adapter is
                        // touched.
                        if (!IdeasMocActivity.this.isAdded()) {
                            return;
                        }
                        // The spinner is stopped before the result check, so it ends on failure as
                        // well as on success.
                        listView.onRefreshComplete();
                        if (!ret.isResult()) {
                            Toast.makeText(IdeasMocActivity.this, ret.getMsg(), Toast.LENGTH_SHORT).show();
                            return;
                        } else {
                            adapter.addItems(ret.getIdeas());
                            // A short count is taken as the last page and pull-up is turned off: a
                            // count of 7 against a pageSize of 10 leaves only pull-down, while a
                            // full 10 keeps both directions.
                            if (ret.getCount() < pageSize) {
                                listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            } else {
                                listView.setMode(PullToRefreshBase.Mode.BOTH);
                            }
                            pageNum = ret.getPageNum();
                        }
                        adapter.notifyDataSetChanged();
                    }
                }.execute(0);
            }


            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                new AsyncTask<Integer, Integer, IdeasList>() {
                    @Override
                    protected IdeasList doInBackground(Integer... params) {
                        // Pull-down always asks for page 1, and on success clears the items before
                        // adding, so the list holds only that page.
                        IdeasList ret = ProtocolManager.Ins().getDesginerList(DataManager.Ins().getUserInfo().getUserId(), 0, "", getListType(), sortType, 1, pageSize);
                        return ret;
                    }

                    @Override
                    protected void onPostExecute(IdeasList ret) {
                        super.onPostExecute(ret);
                        if (!IdeasMocActivity.this.isAdded()) {
                            return;
                        }
                        listView.onRefreshComplete();
                        if (!ret.isResult()) {
                            Toast.makeText(IdeasMocActivity.this, ret.getMsg(), Toast.LENGTH_SHORT).show();
                            return;
                        } else {
                            adapter.clearItems();
                            adapter.addItems(ret.getIdeas());
                            if (ret.getCount() < pageSize) {
                                listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            } else {
                                listView.setMode(PullToRefreshBase.Mode.BOTH);
                            }
                            // The last-updated time in the header advances only on a successful
                            // reload.
                            headerLayout.setLastUpdatedLabel(getString(R.string.last_update_time) + TimeFormatter.formatTime(System.currentTimeMillis()));
                            pageNum = ret.getPageNum();
                        }
                        adapter.notifyDataSetChanged();
                    }
                }.execute(0);
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {

                    // Without a login the login screen opens with code 111 and no detail screen is
                    // shown.
                    if (!DataManager.Ins().isLogin()) {
                        Intent nav = new Intent(IdeasMocActivity.this, LoginActivity.class);
                        startActivityForResult(nav, 111);
                        return;
                    }
                    // The list's item positions include the header row that the pull-to-refresh
                    // list places at 0, so the item at position 1 is adapter item 0.
                    IdeasInfo ideas = (IdeasInfo) adapter.getItem(position - 1);
                    if (ideas == null) {
                        return;
                    }
                    Intent nav = new Intent(IdeasMocActivity.this, IdeasDetailActivity.class);
                    nav.putExtra("tid", ideas.getTopicId());
                    // The detail screen receives the topic id as an extra and the whole IdeasInfo
                    // through its static field, which is set before the start.
                    IdeasDetailActivity.currentIdeas = ideas;
                    startActivityForResult(nav, 403);
                } catch (Exception e) {
                    Log.e("IdeasMocActivity", "Failed to open idea detail", e);
                }
            }
        });

        // The adapter is created before the first refresh, which only starts on window focus, so
        // the request callbacks always find it set.
        this.adapter = new IdeasListAdapter(this);
        listView.setAdapter(adapter);

        View topBar =  findViewById(R.id.top_bar);
        // A double tap on the top bar scrolls the list back to its top.
        topBar.setOnClickListener(new DoubleClickListener() {
            @Override
            public void onDoubleClick(View v) {
                try {
                    listView.getRefreshableView().setSelection(0);
                } catch (Exception e) {

                }
            }
        });
    }


    /**
     * On the first focus gain the list refreshes after 200 ms; later focus gains, such as
     * returning from another screen, do not reload it.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            if (listView != null && hasRefreshed == false) {
                listView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        listView.setRefreshing();
                    }
                }, 200);
                hasRefreshed = true;
            }
        }
    }


    /**
     * Adds nothing to BaseListAdapter; items are added, cleared and read through its methods.
     */
    private class IdeasListAdapter extends BaseListAdapter {
        public IdeasListAdapter(Activity context) {
            super(context);
        }

    }
}
