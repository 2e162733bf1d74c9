/*
 * Searches the current user's friends by name and shows the results as a paged pull-to-refresh
 * list. Pulling down fetches page 1 and replaces the adapter's list. Pulling up fetches the page
 * after the last one received and appends it; the page number lives in the refresh listener, and
 * the search text lives in the activity's keyword field. The list's first row holds the search
 * box, whose button stores the text and triggers a refresh. A refresh is also triggered once when
 * the window first gains focus, while keyword is still null. After each successful fetch, a page
 * shorter than pageSize switches the list to pull-down only.
 */
package com.cyvavo.lozlife.friends;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import app.circle.adapter.AddedStateChecker;
import app.circle.adapter.FriendsAdapter;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.cyvavo.lozlife.BaseLaunchCheckActivity;
import com.cyvavo.lozlife.R;
import com.cyvavo.lozlife.mode.DataManager;
import com.cyvavo.lozlife.mode.FriendInfo;
import com.cyvavo.lozlife.protocol.FriendList;
import com.cyvavo.lozlife.protocol.ProtocolManager;

import java.util.ArrayList;
import java.util.List;

import util.TimeFormatter;

public class FriendSearchActivity extends BaseLaunchCheckActivity {
    private PullToRefreshListView listView = null;
    private SearchAdapter adapter = null;
    /**
     * Search text read by both background fetches. It stays null until the search button is
     * pressed, so the first automatic refresh searches with null.
     */
    private String keyword = null;
    /**
     * Set once the initial delayed refresh has been posted, so later focus changes do not post it
     * again.
     */
    private boolean refreshScheduled = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friends_list);
        ImageButton backBtn = (ImageButton) findViewById(R.id.back_bt);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands the launching intent back with RESULT_CANCELED, so the caller sees a
                // cancel.
                Intent intent = getIntent();
                setResult(RESULT_CANCELED, intent);
                finish();
            }
        });
        listView = (PullToRefreshListView) findViewById(R.id.listView);
        ListView refreshView = listView.getRefreshableView();
        refreshView.setDividerHeight(0);
        // Only the pull-down (start) loading layout gets these labels because the end flag is
        // false; the pull-up footer keeps the library defaults.
        ILoadingLayout loadingLayout = listView.getLoadingLayoutProxy(true, false);
        loadingLayout.setPullLabel(getString(R.string.pull_down_refresh));
        loadingLayout.setRefreshingLabel(getString(R.string.loading));
        loadingLayout.setReleaseLabel(getString(R.string.release_to_refesh));
        String label = getString(R.string.last_update_time)
                + TimeFormatter.formatTime(System.currentTimeMillis());
        loadingLayout.setLastUpdatedLabel(label);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            // Last page number reported by the server, held in this listener instance and shared
            // by both refresh directions. pageSize is both the request size and the threshold for
            // turning pull-up off.
            private int pageNum = 1;
            private int pageSize = 10;

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                new AsyncTask<Integer, Integer, FriendList>() {
                    @Override
                    protected FriendList doInBackground(
                            Integer... params) {
                        // Requests the page after pageNum, e.g. after page 1 has loaded this asks
                        // for page 2. It runs off the UI thread and reads keyword at that moment.
                        FriendList result = ProtocolManager
                                .Ins()
                                .searchFriendByName(DataManager.Ins()
                                                .getUserInfo().getUserId(),
                                        keyword, pageNum + 1,
                                        pageSize);
                        return result;
                    }

                    @Override
                    protected void onPostExecute(FriendList result) {
                        super.onPostExecute(result);
                        // Stops before touching any view when isAdded() is false.
                        if (!isAdded()) {
                            return;
                        }
                        listView.onRefreshComplete();
                        // On failure the server message is toasted and the list is left as it was.
                        if (!result.isResult()) {
                            Toast.makeText(FriendSearchActivity.this,
                                    result.getMsg(), Toast.LENGTH_SHORT).show();
                        } else {
                            adapter.addFriends(result.getFriends());
                            // A short page means nothing further to load. With pageSize 10, a
                            // count of 7 leaves pull-down only, while a count of 10 keeps pull-up
                            // available.
                            if (result.getCount() < pageSize) {
                                listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            } else {
                                listView.setMode(PullToRefreshBase.Mode.BOTH);
                            }
                            // The server's page number, not pageNum + 1, becomes the base for the
                            // next pull-up.
                            pageNum = result.getPageNum();
                            adapter.notifyDataSetChanged();
                        }
                    }
                }.execute(0);
            }

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                new AsyncTask<Integer, Integer, FriendList>() {
                    @Override
                    protected FriendList doInBackground(
                            Integer... params) {
                        // Always requests page 1 with the current keyword, so a new search starts
                        // from the top.
                        FriendList result = ProtocolManager
                                .Ins()
                                .searchFriendByName(DataManager
                                                .Ins().getUserInfo()
                                                .getUserId(), keyword,
                                        1, pageSize);
                        return result;
                    }

                    @Override
                    protected void onPostExecute(FriendList result) {
                        super.onPostExecute(result);
                        if (!isAdded()) {
                            return;
                        }
                        listView.onRefreshComplete();
                        if (!result.isResult()) {
                            Toast.makeText(FriendSearchActivity.this,
                                    result.getMsg(), Toast.LENGTH_SHORT)
                                    .show();
                        } else {
                            // Clearing before adding makes a new search replace the list rather
                            // than append to it; an empty result leaves the list empty.
                            adapter.clearFriends();
                            adapter.addFriends(result.getFriends());
                            if (result.getCount() < pageSize) {
                                listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            } else {
                                listView.setMode(PullToRefreshBase.Mode.BOTH);
                            }
                            // An empty first page opens a dialog saying no friend was found. The
                            // dialog is shown first and only then given its text and switched to
                            // ERROR_TYPE.
                            if (result.getFriends().length <= 0) {
                                SweetAlertDialog _dlg = new SweetAlertDialog(
                                        FriendSearchActivity.this,
                                        SweetAlertDialog.NORMAL_TYPE);
                                _dlg.setTitleText("");
                                _dlg.setCanceledOnTouchOutside(false);
                                _dlg.show();
                                _dlg.setTitleText(
                                        "").setContentText(
                                        getString(R.string.friend_search_not_found)).changeAlertType(
                                        SweetAlertDialog.ERROR_TYPE);
                            }
                            // The last-updated label is refreshed only after a successful
                            // pull-down, not after pull-up.
                            loadingLayout
                                    .setLastUpdatedLabel(getString(R.string.last_update_time)
                                            + TimeFormatter.formatTime(System
                                            .currentTimeMillis()));
                            // Resets the page base to whatever the server reports for the first
                            // page.
                            pageNum = result.getPageNum();
                            adapter.notifyDataSetChanged();
                        }
                    }
                }.execute(0);
            }

        });
        // The activity is passed both as the host and as the AddedStateChecker.
        adapter = new SearchAdapter(this, this);
        listView.setAdapter(adapter);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Posts listView.setRefreshing() 400 ms after the window first gains focus. The flag is never reset,
        // so this happens once per activity instance.
        if (hasFocus && listView != null && !refreshScheduled) {
            listView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    listView.setRefreshing();
                }
            }, 400);
            refreshScheduled = true;
        }
    }

    /**
     * Friends adapter backed by a list it owns. getView renders view type 0 as the search-box row
     * and every other type as a friend row.
     */
    private class SearchAdapter extends FriendsAdapter {
        public SearchAdapter(Activity activity,
                             AddedStateChecker checker) {
            super(activity, checker);
            // Replaces the inherited list with an empty one. addFriends and clearFriends lock on
            // this same object, which is not reassigned afterwards.
            friends = new ArrayList<FriendInfo>();
        }

        @Override
        protected void bindAddItem(int position, View convertView,
                                   ViewGroup parent) {
            final EditText keywordEdit = (EditText) convertView
                    .findViewById(R.id.search_keywork);
            ImageButton searchBtn = (ImageButton) convertView
                    .findViewById(R.id.search_bt);
            searchBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Stored in the activity field that both page fetches read, then listView.setRefreshing()
                    // is posted 200 ms later.
                    keyword = keywordEdit.getText().toString();
                    listView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            listView.setRefreshing();
                        }
                    }, 200);
                }
            });
        }

        @Override
        protected List<FriendInfo> loadFriends() {
            // Hands the base adapter the list that addFriends fills.
            return friends;
        }

        public void addFriends(FriendInfo[] friendArray) {
            // Null or empty arrays are ignored, so an empty page leaves the list as it was.
            if (friendArray == null || friendArray.length <= 0) {
                return;
            }
            synchronized (friends) {
                for (int i = 0; i < friendArray.length; i++) {
                    friends.add(friendArray[i]);
                }
            }
        }

        public void clearFriends() {
            synchronized (friends) {
                friends.clear();
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Each row's type is remembered in its tag. A recycled row is reused only when its tag
            // matches the wanted type; otherwise the matching layout is inflated afresh.
            View rowView = convertView;
            LayoutInflater inflater = LayoutInflater.from(activity);
            try {
                int type = getItemViewType(position);
                if (type == 0) {
                    if (convertView == null
                            || (Integer) rowView.getTag() != 0) {
                        rowView = inflater.inflate(
                                R.layout.friends_search_item, null);
                    }
                    bindAddItem(position, rowView, parent);
                } else {
                    if (convertView == null
                            || (Integer) rowView.getTag() != 1) {
                        rowView = inflater.inflate(R.layout.friends_item,
                                null);
                    }
                    bindFriendItem(position, rowView, parent);
                }
                // The tag is set after binding, so the next recycle check sees this row's type.
                rowView.setTag(type);
            } catch (Exception ex) {
                // on failure the view built so far is returned as is
            }
            return rowView;
        }
    }
}
