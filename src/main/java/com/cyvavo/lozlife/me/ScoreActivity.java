/*
 * Shows the current user's score history as a paged list loaded from ProtocolManager. Pulling down
 * reloads page 1 and pulling up appends the next page, and the first load starts on its own
 * shortly after the window gains focus. Both refresh callbacks share one page counter on the
 * listener. ScoreAdapter holds the rows and draws each entry's remark, signed score and date.
 */
package com.cyvavo.lozlife.me;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.cyvavo.lozlife.BaseLaunchCheckActivity;
import com.cyvavo.lozlife.R;
import com.cyvavo.lozlife.mode.DataManager;
import com.cyvavo.lozlife.protocol.ProtocolManager;
import com.cyvavo.lozlife.protocol.ScoreHistory;
import com.cyvavo.lozlife.protocol.UserScoreHistory;

import java.util.ArrayList;
import java.util.List;

import util.TimeFormatter;

public class ScoreActivity extends BaseLaunchCheckActivity {
    private PullToRefreshListView pullListView = null;
    private ScoreAdapter adapter = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_score);

        ((ImageButton) findViewById(R.id.back_bt)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent result = getIntent();
                setResult(RESULT_CANCELED, result);

                finish();
            }
        });

        pullListView = (PullToRefreshListView) findViewById(R.id.listView);
        pullListView.getRefreshableView().setDividerHeight(0);

        final ILoadingLayout headerLayout = pullListView.getLoadingLayoutProxy(true, false);

        headerLayout.setPullLabel(getString(R.string.pull_down_refresh));
        headerLayout.setRefreshingLabel(getString(R.string.loading));
        headerLayout.setReleaseLabel(getString(R.string.release_to_refesh));
        headerLayout.setLastUpdatedLabel(getString(R.string.last_update_time) + TimeFormatter.formatTime(System.currentTimeMillis()));

        final ILoadingLayout footLayout = pullListView.getLoadingLayoutProxy(false, true);
        footLayout.setPullLabel(getString(R.string.drop_up_load));
        footLayout.setRefreshingLabel(getString(R.string.loading));
        footLayout.setReleaseLabel(getString(R.string.release_to_loading));

        // pageNum and pageSize are fields of this one listener, so both callbacks see the same
        // values. A pull-up requests pageNum + 1, and each successful reply sets pageNum to the
        // page number it reports.
        pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            private int pageNum = 1;
            private int pageSize = 10;

            // Loads the next page and appends it to the list.
            @Override
            public void onPullUpToRefresh(final PullToRefreshBase<ListView> refreshView) {
                new AsyncTask<Integer, Integer, UserScoreHistory>() {

                    @Override
                    protected UserScoreHistory doInBackground(Integer... integers) {
                        // Runs on a background thread. The user id is taken from DataManager each
                        // time a request is made.
                        return ProtocolManager.Ins()
                            .getUserScoreHistory(DataManager.Ins()
                                .getUserInfo()
                                .getUserId(), pageNum + 1, pageSize);
                    }

                    @Override
                    protected void onPostExecute(UserScoreHistory historys) {
                        super.onPostExecute(historys);

                        if (!isAdded()) {
                            return;
                        }

                        // Runs before the result check, so the refresh indicator stops whether the
                        // request worked or not.
                        pullListView.onRefreshComplete();

                        if (!historys.isResult()) {
                            Toast.makeText(ScoreActivity.this, historys.getMsg(), Toast.LENGTH_SHORT).show();
                        } else {

                            adapter.addAll(historys.getHistorys());
                            // Fewer entries than pageSize means the end was reached. With pageSize
                            // 10, 4 entries leaves only pull-down (PULL_FROM_START), while 10
                            // entries keeps both directions.
                            if (historys.getCount() < pageSize) {
                                pullListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            } else {
                                pullListView.setMode(PullToRefreshBase.Mode.BOTH);
                            }

                            // Trusts the page number in the reply, so the next pull-up continues
                            // from the page the server actually returned.
                            pageNum = historys.getPageNum();
                            adapter.notifyDataSetChanged();
                        }
                    }
                }.execute(0);
            }

            // Reloads the list from the first page.
            @Override
            public void onPullDownToRefresh(final PullToRefreshBase<ListView> refreshView) {
                new AsyncTask<Integer, Integer, UserScoreHistory>() {

                    @Override
                    protected UserScoreHistory doInBackground(Integer... integers) {
                        return ProtocolManager.Ins()
                                .getUserScoreHistory(DataManager.Ins()
                                .getUserInfo()
                                .getUserId(), 1, pageSize);
                    }

                    @Override
                    protected void onPostExecute(UserScoreHistory historys) {
                        super.onPostExecute(historys);

                        if (!isAdded()) {
                            return;
                        }

                        pullListView.onRefreshComplete();

                        if (!historys.isResult()) {
                            Toast.makeText(ScoreActivity.this, historys.getMsg(), Toast.LENGTH_SHORT).show();
                        } else {

                            // Replaces the old rows with page 1. The last-updated label is
                            // refreshed only when the reload succeeds.
                            adapter.clear();
                            adapter.addAll(historys.getHistorys());
                            if (historys.getCount() < pageSize) {
                                pullListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            } else {
                                pullListView.setMode(PullToRefreshBase.Mode.BOTH);
                            }

                            headerLayout.setLastUpdatedLabel(getString(R.string.last_update_time) + TimeFormatter.formatTime(System.currentTimeMillis()));

                            pageNum = historys.getPageNum();

                            adapter.notifyDataSetChanged();
                        }
                    }
                }.execute(0);
            }
        });

        adapter = new ScoreAdapter();
        pullListView.setAdapter(adapter);
    }

    private boolean hasRefreshed = false;

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // The first focus gain schedules one refresh 400 ms later. hasRefreshed keeps later focus
        // changes from starting another reload.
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
     * Holds history entries in the order received. Each access locks the list, and an index out of
     * range gives null, or -1 for getItemId.
     */
    private class ScoreAdapter extends BaseAdapter {
        private List<ScoreHistory> items = new ArrayList<ScoreHistory>();


        public void addAll(ScoreHistory[] values) {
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

        public ScoreHistory getItemAt(int position) {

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
                    // The row id comes from the entry's score id.
                    return items.get(i).getScoreId();
                }
            }
            return -1;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            View result = view;

            try {
                final ScoreHistory history = getItemAt(i);

                if (result == null) {
                    result = getLayoutInflater().inflate(R.layout.score_item, null);
                }

                TextView title = (TextView) result.findViewById(R.id.score_item_title);
                title.setText(history.getRemark());

                TextView score = (TextView) result.findViewById(R.id.score_item_score);
                // Scores of zero or below get the first color and positive scores get the second.
                // A score of 0 therefore uses the same color as a deduction.
                score.setTextColor(history.getScore() <= 0 ? Color.rgb(0x27, 0x70, 0x49) : Color.rgb(0x94, 0x03, 0x20));
                // Only positive values get an explicit plus sign: 5 shows as "+5", while -3 shows
                // as "-3" from %d itself and 0 as "0".
                score.setText(String.format("%s%d", history.getScore() > 0 ? "+" : "", history.getScore()));

                TextView date = (TextView) result.findViewById(R.id.score_item_date);
                // The date is shown exactly as the history entry supplies it, with no formatting
                // here.
                date.setText(history.getDate());
            } catch (Exception e) {

            }

            return result;
        }
    }

}
