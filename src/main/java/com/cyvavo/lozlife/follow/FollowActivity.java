/*
 * Screen for finding users to follow, pairing a ViewPager of two fragments that share the search
 * box with a one-row grid of suggested users. The sort_channel radio group and the pager stay in
 * step: tapping a radio button moves the pager, and a page change checks the matching button; the
 * search button calls onSetup on the fragment for the checked tab. A second radio group,
 * user_channel, switches the grid between recommended users and users in the signed-in user's
 * city, each kept in its own adapter and fetched only while that adapter is empty. Recommended
 * users load once when the window first gains focus, and a successful follow through a row's
 * button removes that user from the grid.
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
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.circle.adapter.TabPagerAdapter;
import app.fragments.CityFragment;
import app.fragments.FollowListFragment;
import app.fragments.InputFragment;

import com.cyvavo.cacheablelibrary.widgets.CacheableCircleImageView;
import com.cyvavo.lozlife.BaseFragmentActivity;
import com.cyvavo.lozlife.R;
import com.cyvavo.lozlife.friends.UserPageActivity;
import com.cyvavo.lozlife.mode.DataManager;
import com.cyvavo.lozlife.mode.UserInfo;
import com.cyvavo.lozlife.protocol.FollowList;
import com.cyvavo.lozlife.protocol.ProtocolManager;
import com.cyvavo.lozlife.protocol.UserFollow;

import dimen.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class FollowActivity extends BaseFragmentActivity implements ViewPager.OnPageChangeListener {

    /**
     * One adapter per grid channel, so switching back to a channel shows the data already fetched
     * instead of requesting it again.
     */
    private UserAdapter recommendAdapter = null;
    private UserAdapter cityAdapter = null;
    private ProgressBar progressBar = null;
    private RadioGroup channelGroup = null;
    /**
     * City taken from the user's district name in onCreate; null when the name has no second '-'
     * separated part.
     */
    private String cityName = null;
    private GridView gridView = null;
    private EditText searchInput;
    /**
     * Set on the first window focus so the automatic recommended-users load runs once.
     */
    private boolean loaded = false;
    /**
     * Positions 0 and 1 match the sort_channel radio buttons and the pager pages; the search
     * button casts both to InputFragment.
     */
    private List<Fragment> fragments;

    /**
     * index must be a child position of sort_channel matching the pager page; checking a button
     * from code fires no click listener, so the pager is not moved from here.
     */
    private void selectChannel(int index) {
        RadioButton radioButton = (RadioButton) channelGroup.getChildAt(index);
        radioButton.setChecked(true);
    }


    private void loadCityUsers() {

        new AsyncTask<Integer, Integer, FollowList>() {

            @Override
            protected FollowList doInBackground(Integer... integers) {
                // Requests users in cityName for the signed-in user; cityName may be null when the
                // district name held no city.
                return ProtocolManager.Ins().getCityFollowUserList(DataManager.Ins().getUserInfo()
                        .getUserId(), cityName);
            }

            @Override
            protected void onPostExecute(FollowList followList) {
                super.onPostExecute(followList);
                if (isCreated() == false)
                    return;

                // The spinner and grid swap back before the result check, so a failed request
                // still restores the grid.
                progressBar.setVisibility(View.GONE);
                gridView.setVisibility(View.VISIBLE);

                if (followList.isResult() == false) {
                    Toast.makeText(FollowActivity.this, followList.getMsg(),
                            Toast.LENGTH_SHORT).show();
                    return;
                }

                // Clearing first replaces any earlier city list rather than appending to it.
                cityAdapter.clearUsers();
                cityAdapter.addUsers(followList.getFollows());
                RadioGroup userChannel = (RadioGroup) findViewById(R.id.user_channel);
                // The response may arrive after the user switched to the recommended channel; then
                // the city data is stored but the grid is left alone.
                if (userChannel.getCheckedRadioButtonId() != R.id.radioButton3)
                    showAdapter(cityAdapter);
            }

            @Override
            protected void onPreExecute() {
                // The grid is hidden while the request runs and the spinner takes its place.
                progressBar.setVisibility(View.VISIBLE);
                gridView.setVisibility(View.GONE);
                super.onPreExecute();
            }
        }.execute(0);
    }

    private void loadRecommendUsers() {
        new AsyncTask<Integer, Integer, FollowList>() {

            @Override
            protected FollowList doInBackground(Integer... integers) {
                return ProtocolManager.Ins()
                        .getRecommendFollowUserList(DataManager.Ins().getUserInfo().getUserId());
            }

            @Override
            protected void onPostExecute(FollowList followList) {
                super.onPostExecute(followList);
                if (isCreated() == false)
                    return;

                progressBar.setVisibility(View.GONE);
                gridView.setVisibility(View.VISIBLE);

                if (followList.isResult() == false) {
                    Toast.makeText(FollowActivity.this, followList.getMsg(),
                            Toast.LENGTH_SHORT).show();
                    return;
                }

                // Data is stored even when another channel is showing, so switching to recommended
                // later needs no request.
                recommendAdapter.clearUsers();
                recommendAdapter.addUsers(followList.getFollows());
                // Nothing is checked on first open; the grid then shows the recommended users.
                RadioGroup userChannel = (RadioGroup) findViewById(R.id.user_channel);
                int checked = userChannel.getCheckedRadioButtonId();
                if (checked == -1 || checked == R.id.radioButton3)
                    showAdapter(recommendAdapter);
            }

            @Override
            protected void onPreExecute() {
                progressBar.setVisibility(View.VISIBLE);
                gridView.setVisibility(View.GONE);
                super.onPreExecute();
            }
        }.execute(0);
    }

    // Lays the grid out as a single horizontal row of fixed-width columns
    private void showAdapter(UserAdapter adapter) {
        // First entry is the column width in dp, second the spacing. With 5 users: 5 * 96 + 4 * 0
        // = 480 dp, converted to pixels, so the grid is exactly as wide as its columns; with 0
        // users the width and column count are both 0.
        int[] columnWidth = {96, 0};
        int itemColumns = adapter.getCount();
        int itemTotalWidth = itemColumns * columnWidth[0] + (itemColumns - 1) * columnWidth[1];
        itemTotalWidth = DensityUtil.dipToPx(FollowActivity.this, itemTotalWidth);
        ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(itemTotalWidth,
                LinearLayout.LayoutParams.MATCH_PARENT);
        gridView.setLayoutParams(params);
        gridView.setNumColumns(itemColumns);
        // Column width and spacing are converted from dp the same way as the total, so the columns
        // fill the computed width exactly.
        gridView.setColumnWidth(DensityUtil.dipToPx(FollowActivity.this, columnWidth[0]));
        gridView.setHorizontalSpacing(DensityUtil.dipToPx(FollowActivity.this, columnWidth[1]));
        gridView.setStretchMode(GridView.NO_STRETCH);
        // The adapter is set after the column settings so it is laid out with them.
        gridView.setAdapter(adapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_follow);

        ImageButton backBtn = (ImageButton) findViewById(R.id.back_bt);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hands back the launching intent unchanged with RESULT_CANCELED.
                Intent result = getIntent();
                setResult(RESULT_CANCELED, result);
                finish();
            }
        });
        searchInput = (EditText) findViewById(R.id.search_keywork);

        ImageButton search_bt = (ImageButton) findViewById(R.id.search_bt);
        search_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only radioButton and radioButton2 have fragments; with any other checked id the
                // button does nothing.
                if (channelGroup.getCheckedRadioButtonId() == R.id.radioButton) {
                    ((InputFragment) fragments.get(0)).onSetup();
                } else if (channelGroup.getCheckedRadioButtonId() == R.id.radioButton2) {
                    ((InputFragment) fragments.get(1)).onSetup();
                }
            }
        });

        // The city is the middle part of the user's "province-city-district" area.
        String[] area = String.valueOf(DataManager.Ins().getUserInfo().getDistrictName()).split("-");
        // For a district name "A-B-C" this gives "B". A name with no '-' gives null, including the
        // text "null" that String.valueOf yields for a null name.
        cityName = area.length > 1 ? area[1] : null;
        recommendAdapter = new UserAdapter();
        cityAdapter = new UserAdapter();
        gridView = (GridView) findViewById(R.id.user_gridview);
        final RadioGroup userChannel = (RadioGroup) findViewById(R.id.user_channel);

        userChannel.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {

                if (i == R.id.radioButton3) {
                    // Fetch only when this channel's adapter is empty; otherwise the stored list
                    // is shown without a request.
                    if (recommendAdapter.getCount() <= 0) {
                        loadRecommendUsers();
                    } else {
                        showAdapter(recommendAdapter);
                    }
                } else {
                    if (cityAdapter.getCount() <= 0) {
                        // A missing city only raises a warning toast; the request below is still
                        // sent with that city value.
                        if (cityName == null || cityName.trim().length() <= 0) {
                            Toast.makeText(FollowActivity.this, "无法获取当前所在城市，请确认是否有定位权限！",
                                    Toast.LENGTH_SHORT).show();
                        }
                        loadCityUsers();
                    } else {
                        showAdapter(cityAdapter);
                    }
                }
            }
        });

        // Starts on the empty recommended adapter; the grid gets its layout only when showAdapter
        // runs after the first load.
        gridView.setAdapter(recommendAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                UserAdapter adapter = null;
                int checked = userChannel.getCheckedRadioButtonId();
                // Same rule the loaders use to decide what to show: no selection or radioButton3
                // means the recommended list.
                if (checked == -1 || checked == R.id.radioButton3) {
                    adapter = recommendAdapter;
                } else {
                    adapter = cityAdapter;
                }

                // Out-of-range positions give null from getItem, and such taps are ignored.
                UserInfo user = (UserInfo) adapter.getItem(i);
                if (user != null) {
                    Intent intent = new Intent(FollowActivity.this, UserPageActivity.class);
                    intent.putExtra("uid", user.getUserId());
                    startActivityForResult(intent, 109);
                }
            }
        });

        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        // Hidden until a load begins.
        progressBar.setVisibility(View.GONE);


        Intent intent = getIntent();
        // Starting tab from the "channel" extra, 0 when absent; used as both the radio child index
        // and the pager page.
        int channel = intent.getIntExtra("channel", 0);


        channelGroup = (RadioGroup) findViewById(R.id.sort_channel);

        final ViewPager pager = (ViewPager) findViewById(R.id.vpNewsList);
        // Lets onPageSelected keep the radio group in step when the user swipes.
        pager.setOnPageChangeListener(this);
        RadioButton radioButton = (RadioButton) findViewById(R.id.radioButton);
        radioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pager.setCurrentItem(0);
            }
        });
        RadioButton radioButton2 = (RadioButton) findViewById(R.id.radioButton2);
        radioButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pager.setCurrentItem(1);
            }
        });

        fragments = new ArrayList<Fragment>();
        // Both fragments get the same search box, so its text is shared between tabs.
        fragments.add(new FollowListFragment(searchInput));
        fragments.add(new CityFragment(searchInput));

        pager.setAdapter(new TabPagerAdapter(getSupportFragmentManager(), fragments));
        // The radio is checked and the pager moved directly, because the click listeners above
        // only run on taps.
        selectChannel(channel);
        pager.setCurrentItem(channel);
    }

    @Override
    public void onPageScrollStateChanged(int i) {
    }

    @Override
    public void onPageScrolled(int i, float v, int i2) {
    }

    @Override
    public void onPageSelected(int position) {
        // Keeps sort_channel in step with swipes; the pager position is used as the radio child
        // index.
        selectChannel(position);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            if (loaded == false) {
                // The load is posted 50 ms later rather than run inside the focus callback; loaded
                // is set at once so focus regained within that delay queues no second load.
                gridView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadRecommendUsers();
                    }
                }, 50);
                loaded = true;
            }
        }

    }

    /**
     * Users for one grid channel in arrival order; every accessor takes the lock on the list
     * itself.
     */
    public class UserAdapter extends BaseAdapter {

        private List<UserInfo> users = new ArrayList<UserInfo>();

        /**
         * Returns true whether or not the user was present; ArrayList.remove matches by equals.
         */
        public boolean removeUser(UserInfo userInfo) {
            synchronized (users) {
                users.remove(userInfo);
                return true;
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
                // Out-of-range indexes give null instead of throwing, which the grid's click
                // handler checks for.
                if (i < 0 || i >= users.size())
                    return null;
                return users.get(i);
            }
        }

        @Override
        public long getItemId(int i) {
            // Every cell reports id 0.
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // Only a null view is inflated; a recycled view is reused and its fields are set again
            // below.
            if (view == null) {
                view = LayoutInflater.from(FollowActivity.this)
                        .inflate(R.layout.follow_user_item, viewGroup, false);
            }

            final UserInfo user = (UserInfo) getItem(i);
            CacheableCircleImageView iconIv = (CacheableCircleImageView) view.findViewById(R.id.head_icon);
            iconIv.loadUrl(FollowActivity.this, user.getFaceUrl(), R.drawable.me_icon);

            TextView titleTv = (TextView) view.findViewById(R.id.nick_tv);
            titleTv.setText(user.getNickName());

            Button button = (Button) view.findViewById(R.id.follow_bt);
            // A new listener replaces any left on a recycled view. It sends action value 1 for
            // this cell's user and passes this adapter, so success removes the user from the
            // channel the cell came from.
            button.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    new FollowUserTask(UserAdapter.this, user,
                            1).
                            execute(0);
                }
            });
            return view;

        }
    }

    /**
     * Sends one follow request in the background and updates the adapter it was given.
     */
    private class FollowUserTask extends AsyncTask<Integer, Integer, UserFollow> {

        private UserInfo user = null;
        private int action = 0;
        private UserAdapter adapter = null;

        public FollowUserTask(UserAdapter adapter, UserInfo followedUser, int action) {
            this.user = followedUser;
            this.action = action;
            this.adapter = adapter;
        }

        @Override
        protected UserFollow doInBackground(Integer... integers) {
            // Sends the target user's id and action along with the signed-in user's id and token.
            return ProtocolManager.Ins()
                    .getUserFollow(DataManager.Ins().getUserInfo().getUserId(),
                            DataManager.Ins().getUserInfo().getUserToken(),
                            user.getUserId(), action);
        }

        @Override
        protected void onPostExecute(UserFollow userFollow) {
            super.onPostExecute(userFollow);
            if (isCreated() == false)
                return;

            Toast toast = null;
            // On failure only the server message is shown and the user stays in the grid.
            if (userFollow.isResult() == false) {
                toast = Toast.makeText(FollowActivity.this, userFollow.getMsg(),
                        Toast.LENGTH_SHORT);
                toast.show();
                return;
            }

            // On success the followed user leaves the grid at once and a fixed confirmation toast
            // follows.
            adapter.removeUser(user);
            adapter.notifyDataSetChanged();
            toast = Toast.makeText(FollowActivity.this, "成功关注该用户！",
                    Toast.LENGTH_SHORT);
            toast.show();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }
}
