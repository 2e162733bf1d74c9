/*
 * Shows the score leaderboard. One podium row holds the top three users and plain rows hold rank 4
 * onward, with a panel for the current user's own rank. Pulling down fetches page 1, replaces all
 * loaded users and refreshes the own-rank panel. Pulling up fetches the page after currentPage and
 * appends it. Both handlers share the page counter and page size. The first window focus starts
 * the initial pull-down refresh automatically. Tapping a head or row opens that user's page with
 * request code 109.
 */
package com.cyvavo.lozlife.chat;

import android.app.Activity;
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

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.cyvavo.cacheablelibrary.widgets.CacheableCircleImageView;
import com.cyvavo.countrylibrary.CountryWheelAdapter;
import com.cyvavo.lozlife.R;
import com.cyvavo.lozlife.BaseLaunchCheckActivity;
import com.cyvavo.lozlife.friends.UserPageActivity;
import com.cyvavo.lozlife.mode.DataManager;
import com.cyvavo.lozlife.mode.UserInfo;
import com.cyvavo.lozlife.protocol.ProtocolManager;
import com.cyvavo.lozlife.protocol.ScoreList;

import java.util.ArrayList;
import java.util.List;

import util.TimeFormatter;

public class TopActivity extends BaseLaunchCheckActivity {

    /**
     * Adapter over a flat list of users in rank order: items[0..2] feed the podium row (row 0),
     * and row n shows items[n+2] with displayed rank n+3.
     */
    private class RankAdapter extends BaseAdapter {

        /**
         * Raw list guarded by synchronized blocks in every accessor, since the async callbacks and
         * list rendering both reach it.
         */
        private List items = new ArrayList();

        private RankAdapter() {
            new CountryWheelAdapter(TopActivity.this);
        }

        /**
         * Fills the three podium slots independently. A null user leaves that slot's views as they
         * were, so with two users loaded the third slot shows the layout defaults or a recycled
         * podium's content. Scores are shown with "分" appended, e.g. 120 becomes "120分".
         */
        private void bindTopThree(final UserInfo userinfo,
                final UserInfo userinfo1, final UserInfo userinfo2, View view) {
            if (userinfo != null) {
                CacheableCircleImageView cacheablecircleimageview = (CacheableCircleImageView) view
                .findViewById(R.id.no1_head);

                cacheablecircleimageview.loadUrl(TopActivity.this,
                        userinfo.getFaceUrl(), R.drawable.me_icon);
                // Each head opens that user's page; the final user captured here is the one
                // opened, not the row position.
                cacheablecircleimageview.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(TopActivity.this, UserPageActivity.class);
                        intent.putExtra("uid", userinfo.getUserId());
                        startActivityForResult(intent, 109);
                    }
                });

                ((TextView) view.findViewById(R.id.no1_name))
                .setText(userinfo.getNickName());
                ((TextView) view.findViewById(R.id.no1_scroe))
                .setText((new StringBuilder(String.valueOf(userinfo
                        .getScore()))).append("\u5206").toString());
            }
            if (userinfo1 != null) {
                CacheableCircleImageView cacheablecircleimageview1 = (CacheableCircleImageView) view
                        .findViewById(R.id.no2_head);
                cacheablecircleimageview1.loadUrl(TopActivity.this,
                        userinfo1.getFaceUrl(), R.drawable.me_icon);
                cacheablecircleimageview1
                        .setOnClickListener(new android.view.View.OnClickListener() {
                            public void onClick(View view2) {
                                Intent intent = new Intent(TopActivity.this, UserPageActivity.class);
                                intent.putExtra("uid", userinfo1.getUserId());
                                startActivityForResult(intent, 109);
                            }
                        });
                ((TextView) view.findViewById(R.id.no2_name))
                .setText(userinfo1.getNickName());
                ((TextView) view.findViewById(R.id.no2_scroe))
                .setText((new StringBuilder(String.valueOf(userinfo1
                        .getScore()))).append("\u5206").toString());
            }
            if (userinfo2 != null) {
                CacheableCircleImageView cacheablecircleimageview2 = (CacheableCircleImageView) view
                        .findViewById(R.id.no3_head);
                cacheablecircleimageview2.loadUrl(TopActivity.this,
                        userinfo2.getFaceUrl(), R.drawable.me_icon);
                cacheablecircleimageview2
                        .setOnClickListener(new android.view.View.OnClickListener() {
                            public void onClick(View view3) {
                                Intent intent = new Intent(TopActivity.this, UserPageActivity.class);
                                intent.putExtra("uid", userinfo2.getUserId());
                                startActivityForResult(intent, 109);

                            }
                        });
                ((TextView) view.findViewById(R.id.no3_name))
                        .setText(userinfo2.getNickName());
                ((TextView) view.findViewById(R.id.no3_scroe))
                        .setText((new StringBuilder(String.valueOf(userinfo2
                                .getScore()))).append("\u5206").toString());
            }
        }

        /**
         * i is the rank text to display. A null user (getItem returned null) throws on getFaceUrl
         * after the rank is set; that exception is swallowed, leaving the row half-bound.
         */
        private void bindItem(int i, View view, UserInfo userinfo) {
            try {
                ((TextView) view.findViewById(R.id.top_index))
                        .setText(String.format("%d", new Object[]{
                                Integer.valueOf(i)
                        }));
                ((CacheableCircleImageView) view.findViewById(R.id.top_head))
                        .loadUrl(TopActivity.this, userinfo.getFaceUrl(),
                                R.drawable.me_icon);
                ((TextView) view.findViewById(R.id.top_name))
                        .setText(userinfo.getNickName());
                ((TextView) view.findViewById(R.id.top_count))
                        .setText((new StringBuilder(String.valueOf(userinfo
                                .getScore()))).append("\u5206").toString());
            } catch (Exception exception) {
            }
        }

        /**
         * 1-based rank lookup: i=1 gives items[0]. It returns null below 1 or past the end, e.g.
         * i=3 with two items loaded.
         */
        private UserInfo getUserAt(int i) {
            synchronized (items) {
                if (i < 1 || items.size() < i)
                    return null;
                UserInfo userinfo = (UserInfo) items.get(i - 1);
                return userinfo;
            }
        }

        /**
         * Appends in server order, so pages must arrive in rank order; null or empty arrays are
         * ignored.
         */
        public void addItems(UserInfo auserinfo[]) {
            if (auserinfo != null && auserinfo.length > 0)
                synchronized (items) {
                    for (int i = 0; i < auserinfo.length; i++)
                        items.add(auserinfo[i]);

                }
        }

        public void clearItems() {
            synchronized (items) {
                items.clear();
            }
        }

        /**
         * One podium row plus one row per user past the third: 10 users give 1 + 7 = 8 rows. With
         * three or fewer users it still returns 1, so the podium row always exists.
         */
        public int getCount() {
            synchronized (items) {
                int i = 1 + (items.size() - 3);
                if (i <= 0)
                    i = 1;
                return i;
            }
        }

        /**
         * Maps row i to items[i + 2], so row 1 gives the fourth user. Returns null for the podium
         * row, whose heads open their own users, and while three or fewer items are loaded.
         */
        public Object getItem(int i) {
            synchronized (items) {

                if (i < 1 || items.size() <= 3)
                    return null;
                Object obj = items.get((i + 3) - 1);
                return obj;
            }
        }

        /**
         * Row ids are not used; every row reports 0.
         */
        public long getItemId(int i) {
            return 0L;
        }

        /**
         * Type 0 is the podium at row 0; every other row is type 1.
         */
        public int getItemViewType(int i) {
            if (i < 1)
                return 0;
            else
                return 1;
        }

        public View getView(int i, View view, ViewGroup viewgroup) {
            int j;
            int k;
            int l;
            int i1;
            Integer integer;
            j = getItemViewType(i);
            if (j == 0) {
                // The view's tag records which layout it was inflated from; a recycled view of the
                // other type is replaced rather than rebound with the wrong ids.
                if (view == null || ((Integer) view.getTag()).intValue() != 0)
                    view = getLayoutInflater().inflate(R.layout.top_head_item,
                            null);
                k = 1;
                l = 2;
                i1 = 3;
                integer = Integer.valueOf(0);

                // Ranks 1, 2 and 3 map to items[0], items[1] and items[2] through getUserAt.
                bindTopThree(getUserAt(k), getUserAt(l), getUserAt(i1), view);
            } else if (j == 1) {


                if (view == null || ((Integer) view.getTag()).intValue() != 1)
                    view = getLayoutInflater().inflate(R.layout.top_item,
                            null);
                // Row 2 is labelled rank 5 and bound to items[4], matching getItem's offset.
                bindItem(i + 3, view, (UserInfo) getItem(i));
                integer = Integer.valueOf(1);
            } else {
                return view;
            }

            // Tagging every returned view lets the next getView call recognise its type when
            // recycling it.
            view.setTag(integer);
            return view;
        }
    }

    private PullToRefreshListView pullRefreshListView = null;
    private RankAdapter adapter = null;
    /**
     * Ensures the automatic first refresh runs only once, even though window focus can return many
     * times.
     */
    private boolean initialRefreshDone = false;

    /**
     * myIndex is shown as given, so callers can pass a placeholder before the server answers.
     */
    private void showMyRank(String myIndex, UserInfo info) {
        TextView rank_tv = (TextView) findViewById(R.id.rank_tv);
        rank_tv.setText(myIndex);
        CacheableCircleImageView head_img = (CacheableCircleImageView)findViewById(R.id.user_head);
        head_img.loadUrl(this, info.getFaceUrl(), R.drawable.me_icon);
        TextView user_name = (TextView)findViewById(R.id.user_name);
        user_name.setText(info.getNickName());
        TextView score_tv = (TextView)findViewById(R.id.score_tv);
        score_tv.setText(String.valueOf(info.getScore())+"分");
    }

    protected void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        setContentView(R.layout.activity_top);

        ImageButton button = (ImageButton) findViewById(R.id.back_bt);
        // Returns the launching intent with RESULT_CANCELED and closes the screen.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent retIntent = getIntent();
                setResult(Activity.RESULT_CANCELED, retIntent);
                finish();
            }
        });

        pullRefreshListView = (PullToRefreshListView) findViewById(R.id.listView);
        ListView localListView = pullRefreshListView.getRefreshableView();
        localListView.setDividerHeight(0);

        // Only the pull-down (start) labels are customised; the pull-up labels keep the library
        // defaults.
        final ILoadingLayout startLabels = pullRefreshListView
                .getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel(getString(R.string.pull_down_refresh));
        startLabels.setRefreshingLabel(getString(R.string.loading));
        startLabels.setReleaseLabel(getString(R.string.release_to_refesh));
        startLabels.setLastUpdatedLabel((new StringBuilder())
                .append(getString(R.string.last_update_time)).append(TimeFormatter.formatTime(System.currentTimeMillis())).toString());
        pullRefreshListView.setOnRefreshListener(new OnRefreshListener2<ListView>(){
            // Last page number reported by the server; pull-up asks for the page after it.
            private int currentPage = 1;
            private int pageSize = 10;

            // Loads the next page and appends it
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The request runs in doInBackground, off the UI thread; list and views are
                // touched only in onPostExecute.
                new AsyncTask<Integer, Integer, ScoreList>() {
                    @Override
                    protected ScoreList doInBackground(Integer... params) {
                        return ProtocolManager.Ins().getScoreTopList(DataManager.Ins().getUserInfo().getUserId(),
                        currentPage + 1, pageSize);
                    }

                    protected void onPostExecute(ScoreList toplist) {
                        super.onPostExecute(toplist);
                        // Returns early unless isAdded() holds, so no views or toasts are touched
                        // then; onRefreshComplete is also skipped in that case.
                        if(!isAdded())
                            return;
                        pullRefreshListView.onRefreshComplete();
                        // On failure the message is toasted and both the items and currentPage
                        // stay unchanged, so the next pull-up retries the same page.
                        if(!toplist.isResult()) {
                            Toast.makeText(TopActivity.this, toplist.getMsg(), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        adapter.addItems(toplist.getUserInfoList());
                        // A short page means no more data. For example, 7 results with pageSize 10
                        // switch the list to pull-down only, so pull-up is disabled until a full
                        // page is loaded again.
                        if (toplist.getCount() < pageSize)
                            pullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        else
                            pullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                        // Taking the page number from the response keeps the counter aligned with
                        // what the server actually returned.
                        currentPage = toplist.getPageNum();
                        adapter.notifyDataSetChanged();
                    }
                }.execute(0);
            }

            // Reloads the first page and the own rank
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                new AsyncTask<Integer, Integer, ScoreList>() {
                    @Override
                    protected ScoreList doInBackground(Integer... params) {
                        // Always page 1, which resets pagination.
                        return ProtocolManager.Ins().getScoreTopList(DataManager.Ins().getUserInfo().getUserId(),
                        1, pageSize);
                    }

                    protected void onPostExecute(ScoreList toplist) {
                        super.onPostExecute(toplist);
                        if(!isAdded())
                            return;
                        pullRefreshListView.onRefreshComplete();
                        if(!toplist.isResult()) {
                            Toast.makeText(TopActivity.this, toplist.getMsg(), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // Clearing before adding makes pull-down a full replace, so ranks never
                        // duplicate with earlier pages.
                        adapter.clearItems();
                        adapter.addItems(toplist.getUserInfoList());
                        if (toplist.getCount() < pageSize)
                            pullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        else
                            pullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                        currentPage = toplist.getPageNum();
                        startLabels.setLastUpdatedLabel((new StringBuilder())
                                .append(getString(R.string.last_update_time)).append(TimeFormatter.formatTime(System.currentTimeMillis())).toString());

                        // Own rank and profile come from this response, replacing the placeholder
                        // set in onCreate.
                        showMyRank(toplist.getMyIndex(), toplist.getMyInfo());
                        adapter.notifyDataSetChanged();
                    }
                }.execute(0);
            }
        });

        pullRefreshListView
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    public void onItemClick(AdapterView<?> adapterview, View view, int i, long l) {
                        try {
                            UserInfo user;
                            // The ListView position counts the pull-to-refresh header row ahead of
                            // the adapter rows, hence i-1. The podium row yields a null user whose
                            // exception is swallowed, so only its heads navigate.
                            user = (UserInfo) adapter.getItem(i-1);
                            Intent intent = new Intent(TopActivity.this, UserPageActivity.class);
                            intent.putExtra("uid", user.getUserId());
                            startActivityForResult(intent, 109);
                        } catch (Exception exception) {
                        }
                    }

                });
        // The adapter is created after the listeners are set; the refresh callbacks only run
        // later, once it exists.
        adapter = new RankAdapter();
        pullRefreshListView.setAdapter(adapter);
        // Blank rank with the stored profile until the first refresh returns the real rank.
        showMyRank("  ", DataManager.Ins().getUserInfo());
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Waits for the first focus so the list is laid out before refreshing; initialRefreshDone
        // is set immediately, so later focus changes do nothing.
        if(hasFocus && pullRefreshListView != null && !initialRefreshDone){
            pullRefreshListView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Puts the list into its refreshing state from the start side, which runs the
                    // pull-down handler and loads page 1.
                    pullRefreshListView.setRefreshing();
                }
            }, 400);
            initialRefreshDone = true;
        }
    }
}
