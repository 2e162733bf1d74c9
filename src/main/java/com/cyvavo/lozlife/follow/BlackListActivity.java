/*
 * Shows the signed-in user's blacklist in a pull-to-refresh list and lets them take users off it.
 * Pulling down fetches page 1 and replaces the adapter's contents. Pulling up fetches the page
 * after the last one recorded and appends it, and both callbacks share the page counter held by
 * the refresh listener. The first onResume starts the initial refresh after a short delay. Each
 * row's cancel button asks for confirmation, then a ModifyBlackListTask sends the change, removes
 * the user from the adapter on success and starts a new refresh; tapping a row opens that user's
 * page.
 */
package com.cyvavo.lozlife.follow;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.cyvavo.cacheablelibrary.widgets.CacheableCircleImageView;
import com.cyvavo.lozlife.BaseLaunchCheckActivity;
import com.cyvavo.lozlife.R;
import com.cyvavo.lozlife.friends.UserPageActivity;
import com.cyvavo.lozlife.mode.DataManager;
import com.cyvavo.lozlife.mode.UserInfo;
import com.cyvavo.lozlife.protocol.BlackList;
import com.cyvavo.lozlife.protocol.ProtocolManager;
import com.cyvavo.lozlife.protocol.UserBlackList;

import dialog.Answer;
import dialog.DialogType;
import dialog.ResultListener;
import dialog.TypedMessageDialog;

import util.TimeFormatter;

import java.util.ArrayList;
import java.util.List;

public class BlackListActivity extends BaseLaunchCheckActivity {
    private PullToRefreshListView listView = null;
    private BlackListAdapter adapter = null;
    /**
     * Makes sure the automatic first refresh is scheduled only once per activity instance, however
     * often the activity resumes.
     */
    private boolean hasLoaded = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blacklist);
        ImageButton backBtn = (ImageButton) findViewById(R.id.back_bt);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        listView = (PullToRefreshListView) findViewById(R.id.listView);
        ListView actualListView = listView.getRefreshableView();
        // A divider height of 0 removes the gap the ListView would otherwise draw between rows.
        actualListView.setDividerHeight(0);
        View emptyView = findViewById(R.id.empty_data_view);
        // The ListView swaps in this view whenever the adapter reports zero rows, so an empty
        // blacklist shows it instead of a blank list.
        listView.getRefreshableView().setEmptyView(emptyView);

        // The loading layouts from getLoadingLayoutProxy(true, false) and getLoadingLayoutProxy(false, true) each get their own set of
        // labels.
        ILoadingLayout topView = listView.getLoadingLayoutProxy(true, false);
        topView.setPullLabel(getString(R.string.pull_down_refresh));
        topView.setRefreshingLabel(getString(R.string.loading));
        topView.setReleaseLabel(getString(R.string.release_to_refesh));
        // This first label uses the device clock; a successful pull-down later replaces it with
        // the time carried in the response.
        topView.setLastUpdatedLabel(getString(R.string.last_update_time) + TimeFormatter.formatTime(System.currentTimeMillis()));

        ILoadingLayout bottomView = listView.getLoadingLayoutProxy(false, true);
        bottomView.setPullLabel(getString(R.string.drop_up_load));
        bottomView.setRefreshingLabel(getString(R.string.loading));
        bottomView.setReleaseLabel(getString(R.string.release_to_loading));

        adapter = new BlackListAdapter();
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            // Last page loaded, read and written by both callbacks; starting at 1 means the first
            // pull-up asks for page 2.
            private int pageNum = 1;
            // Page size sent with every request, and also the threshold used to decide whether
            // more pages remain.
            private int pageSize = 10;

            // Loads the next page and appends it
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                new AsyncTask<Integer, Integer, BlackList>() {

                    @Override
                    protected BlackList doInBackground(Integer... integers) {
                        // Asks for page pageNum + 1 with the id and token of the user held by
                        // DataManager.
                        return ProtocolManager.Ins().getUserBlackList(
                                DataManager.Ins().getUserInfo().getUserId(),
                                DataManager.Ins().getUserInfo().getUserToken(),
                                pageNum + 1, pageSize);
                    }

                    @Override
                    protected void onPostExecute(BlackList blackList) {
                        super.onPostExecute(blackList);
                        if (isAdded() == false)
                            return;

                        // The spinner is stopped before the result check, so it also ends when the
                        // request fails.
                        listView.onRefreshComplete();
                        // On failure only the server message is shown; the rows, page counter and
                        // pull mode stay as they were.
                        if (blackList.isResult() == false) {
                            Toast.makeText(BlackListActivity.this, blackList.getMsg(),
                                    Toast.LENGTH_SHORT).show();
                            return;
                        }

                        adapter.addUsers(blackList.getFollows());
                        // A short page means nothing more to load: e.g. 4 items against pageSize
                        // 10 limits pulling to the top, while a full page of 10 keeps pull-up
                        // enabled.
                        if (blackList.getCount() < pageSize) {
                            listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        } else {
                            listView.setMode(PullToRefreshBase.Mode.BOTH);
                        }

                        // The server's page number becomes the base for the next pull-up, so a
                        // response for page 2 makes the next pull-up request page 3.
                        pageNum = blackList.getPageNum();
                        // Called once after all adapter changes so the list redraws a single time.
                        adapter.notifyDataSetChanged();
                    }
                }.execute(0);
            }

            // Reloads the list from the first page
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                new AsyncTask<Integer, Integer, BlackList>() {

                    @Override
                    protected BlackList doInBackground(Integer... integers) {
                        // A pull-down always restarts from page 1, whatever pageNum holds.
                        return ProtocolManager.Ins().
                                getUserBlackList(
                                        DataManager.Ins().getUserInfo().getUserId(),
                                        DataManager.Ins().getUserInfo().getUserToken(),
                                        1, pageSize);
                    }

                    @Override
                    protected void onPostExecute(BlackList followList) {
                        super.onPostExecute(followList);
                        if (isAdded() == false)
                            return;

                        listView.onRefreshComplete();

                        if (followList.isResult() == false) {
                            Toast.makeText(BlackListActivity.this, followList.getMsg(),
                                    Toast.LENGTH_SHORT).show();
                            return;
                        }

                        // Clearing before adding replaces the contents, so repeated pull-downs do
                        // not duplicate rows.
                        adapter.clearUsers();
                        adapter.addUsers(followList.getFollows());
                        if (followList.getCount() < pageSize) {
                            listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        } else {
                            listView.setMode(PullToRefreshBase.Mode.BOTH);
                        }

                        // topView is the header layout captured in onCreate; here its label takes
                        // the response time rather than the device clock.
                        String label = getString(R.string.last_update_time) + TimeFormatter.formatTime(followList.getTime());
                        topView.setLastUpdatedLabel(label);
                        // Resets the counter to the page the server reports, so the next pull-up
                        // continues after it.
                        pageNum = followList.getPageNum();
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();
                    }
                }.execute(0);
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                try {
                    // the list's header row takes position 0
                    position = position - 1;
                    // If the adjusted position falls outside the list, getItem returns null and
                    // the exception from user.getUserId() is caught, so the tap does nothing.
                    UserInfo user = (UserInfo) adapter.getItem(position);
                    Intent intent = new Intent(BlackListActivity.this, UserPageActivity.class);
                    intent.putExtra("uid", user.getUserId());
                    // The tapped user's id travels in the "uid" extra to UserPageActivity.
                    startActivityForResult(intent, 109);
                } catch (Exception ex) {
                }
            }
        });

        listView.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // isRefreshing() is checked before onRefreshComplete() is called.
        if (listView != null && listView.isRefreshing()) {
            listView.onRefreshComplete();
        }

        // hasLoaded is set as soon as the task is posted, not when it runs. A resume within the
        // 400 ms window therefore cannot post a second setRefreshing() call.
        if (hasLoaded == false && listView != null) {
            listView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Starts a refresh from code, which runs the refresh listener set in onCreate.
                    listView.setRefreshing();
                }
            }, 400);

            hasLoaded = true;
        }
    }

    /**
     * Holds the blacklisted users in the order they arrived; every accessor takes the lock on the
     * list itself.
     */
    class BlackListAdapter extends BaseAdapter {

        private List<UserInfo> users = new ArrayList<UserInfo>();

        private BlackListAdapter() {
        }

        /**
         * Returns whether the user was present; ArrayList.remove matches by equals and removes
         * only the first match.
         */
        public boolean removeUser(UserInfo userInfo) {
            synchronized (users) {
                return users.remove(userInfo);
            }
        }

        /**
         * Null or empty arrays are ignored; anything else is appended as given, duplicates
         * included.
         */
        public void addUsers(UserInfo[] userInfos) {
            if (userInfos == null || userInfos.length <= 0)
                return;

            synchronized (users) {
                for (UserInfo userInfo : userInfos)
                    users.add(userInfo);
            }
        }

        public void clearUsers() {
            synchronized (users) {
                users.clear();
            }
        }

        @Override
        public int getCount() {
            synchronized (users) {
                return users.size();
            }
        }

        @Override
        public Object getItem(int i) {
            synchronized (users) {
                // Out-of-range indexes give null instead of throwing.
                if (i < 0 || i >= users.size())
                    return null;
                return users.get(i);
            }
        }

        @Override
        public long getItemId(int i) {
            // Every row reports id 0.
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // Only a null view is inflated; a recycled one is reused, and every field below is set
            // again so no data from its earlier row remains.
            if (view == null) {
                view = LayoutInflater.from(BlackListActivity.this)
                        .inflate(R.layout.black_item, viewGroup, false);
            }

            final UserInfo user = (UserInfo) getItem(i);
            CacheableCircleImageView iconIv = (CacheableCircleImageView) view.findViewById(R.id.head_icon);
            iconIv.loadUrl(BlackListActivity.this, user.getFaceUrl(), R.drawable.me_icon);

            TextView titleTv = (TextView) view.findViewById(R.id.nick_tv);
            titleTv.setText(user.getNickName());

            TextView contenTv = (TextView) view.findViewById(R.id.sign_tv);
            contenTv.setText(user.getSign());

            Button button = (Button) view.findViewById(R.id.cancel_bt);
            // Setting a new listener replaces any left on a recycled view, so the button always
            // acts on this row's user.
            button.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // Confirmation dialog asking whether to remove the user from the blacklist,
                    // with an empty message body.
                    new TypedMessageDialog(BlackListActivity.this, DialogType.Message)
                            .setTitleText("是否要取消黑名单")
                            .setMessageText("")
                            .setListener(new ResultListener() {
                                @Override
                                public boolean onResult(Answer answer) {
                                    if (answer == Answer.YES) {
                                        // Only a YES answer sends the request; any other answer
                                        // does nothing.
                                        new ModifyBlackListTask(user).
                                                execute(0);
                                    }
                                    return false;
                                }
                            }).show();
                }
            });
            return view;

        }
    }

    /**
     * Sends the change for one user in the background and, on success, updates the list and
     * reloads it.
     */
    class ModifyBlackListTask extends AsyncTask<Integer, Integer, UserBlackList> {

        private UserInfo user = null;

        public ModifyBlackListTask(UserInfo followedUser) {
            this.user = followedUser;

        }

        @Override
        protected UserBlackList doInBackground(Integer... integers) {
            // Sends the row user's id with action value 0, together with the signed-in user's id
            // and token.
            return ProtocolManager.Ins().
                    modifyUserBlackList(
                            DataManager.Ins().getUserInfo().getUserId(),
                            DataManager.Ins().getUserInfo().getUserToken(),
                            user.getUserId(), 0);
        }

        @Override
        protected void onPostExecute(UserBlackList userFollow) {
            super.onPostExecute(userFollow);
            if (isAdded() == false)
                return;

            // On failure the server message is shown and the row stays.
            if (userFollow.isResult() == false) {
                Toast.makeText(BlackListActivity.this, userFollow.getMsg(),
                        Toast.LENGTH_SHORT).show();
                return;
            }

            // The row disappears at once, then setRefreshing reloads the whole list from the
            // server.
            adapter.removeUser(user);
            adapter.notifyDataSetChanged();
            listView.setRefreshing();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }
}
