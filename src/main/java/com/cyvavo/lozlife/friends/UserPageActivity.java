/*
 * Shows a user's profile page: a header with background, avatar, counts and follow, blacklist and
 * message buttons, and below it a radio bar that switches among four channel fragments. onCreate
 * makes the scroll view collapse the header up to scrollRange while fading in the top bar, sizes
 * the fragment container to fill the space under the bars, starts a background fetch of the target
 * user and installs ChannelCheckedListener. The first channel is checked only on first window
 * focus. Fetch, follow and blacklist results all repaint the header through refreshUserInfo, and
 * horizontal flings move between channels through showNextChannel and showPreviousChannel.
 */
package com.cyvavo.lozlife.friends;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.cyvavo.cacheablelibrary.widgets.CacheableCircleImageView;
import com.cyvavo.cacheablelibrary.widgets.CacheableProgressImageView;
import com.cyvavo.lozlife.me.MedalActivity;
import com.cyvavo.lozlife.BaseLaunchCheckActivity;
import com.cyvavo.lozlife.R;
import com.cyvavo.lozlife.account.LoginActivity;
import com.cyvavo.lozlife.chat.ChatRoomActivity;
import com.cyvavo.lozlife.mode.DataManager;
import com.cyvavo.lozlife.mode.UserInfo;
import com.cyvavo.lozlife.protocol.GetUserInfo;
import com.cyvavo.lozlife.protocol.ProtocolManager;
import com.cyvavo.lozlife.protocol.UserBlackList;
import com.cyvavo.lozlife.protocol.UserFollow;
import com.cyvavo.lozlife.weibo.ObservableScrollView;

import java.util.HashMap;
import java.util.Map;

import dialog.Answer;
import dialog.DialogType;
import dialog.ResultListener;
import dialog.TopToast;
import dialog.TypedMessageDialog;

import util.DensityUtils;

public class UserPageActivity extends BaseLaunchCheckActivity {

    private View topView = null;
    /**
     * Shared with PageViewCallback, which reads and sets its can-move flag and scroll position
     * from the fragments' side.
     */
    ObservableScrollView scrollView = null;
    /**
     * Null until the fetch succeeds, except on the own profile where onCreate takes the logged-in
     * user's info; the follow and blacklist tasks flip its flags in place.
     */
    private UserInfo userInfo = null;
    /**
     * Read from the "uid" extra; 0 or the logged-in user's id is treated as the own profile by
     * onCreate and by the follow click handler.
     */
    int                targetUid  = 0;

    private TextView titleView = null;
    private LinearLayout topBar       = null;
    private LinearLayout toolBar      = null;

    FragmentManager        fragmentManager = null;
    /**
     * Keyed by channel radio id and filled by ChannelCheckedListener, so each channel fragment is
     * built at most once per activity instance.
     */
    Map<Integer, Fragment> fragmentCache   = new HashMap<>();

    private RadioGroup channelGroup       = null;
    /**
     * Starts at the topic channel, which onWindowFocusChanged checks first; ChannelCheckedListener
     * overwrites it on every check.
     */
    int                currentChannelId = R.id.page_topic;
    private boolean initialChannelChecked = false;

    private GestureDetector gestureDetector;

    /**
     * When the gesture detector claims an event (only a handled fling can, since the other
     * callbacks return false), the views below get an ACTION_CANCEL copy so the scroll view and
     * fragment drop the gesture they were tracking, and the original is consumed. The copy comes
     * from MotionEvent.obtain's pool and is recycled after dispatch.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (gestureDetector.onTouchEvent(ev)) {
            MotionEvent cancel = MotionEvent.obtain(ev);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.dispatchTouchEvent(cancel);
            cancel.recycle();
            return true;
        }

        return super.dispatchTouchEvent(ev);
    }

    /**
     * Steps forward through topic, ideas, video, photo by checking the next radio button, which
     * runs ChannelCheckedListener and updates currentChannelId. From photo, or from any other id,
     * toChannelId stays View.NO_ID and false is returned so the fling is not consumed.
     */
    public boolean showNextChannel() {
        int toChannelId = View.NO_ID;

        if (currentChannelId == R.id.page_topic) {
            toChannelId = R.id.page_ideas;
        }
        else if (currentChannelId == R.id.page_ideas) {
            toChannelId = R.id.page_video;
        }
        else if (currentChannelId == R.id.page_video) {
            toChannelId = R.id.page_photo;
        }

        if (toChannelId > View.NO_ID) {
            channelGroup.check(toChannelId);
            return true;
        }

        return false;
    }

    /**
     * Mirror of showNextChannel walking photo, video, ideas, topic; from topic it returns false.
     */
    public boolean showPreviousChannel() {
        int toChannelId = View.NO_ID;

        if (currentChannelId == R.id.page_photo) {
            toChannelId = R.id.page_video;
        }
        else if (currentChannelId == R.id.page_video) {
            toChannelId = R.id.page_ideas;
        }
        else if (currentChannelId == R.id.page_ideas) {
            toChannelId = R.id.page_topic;
        }

        if (toChannelId > View.NO_ID) {
            channelGroup.check(toChannelId);
            return true;
        }

        return false;
    }

    /**
     * Follows or unfollows targetUserId for the logged-in user. onPreExecute shows a
     * non-cancelable progress dialog that onPostExecute reuses to show the server message, so the
     * dialog field is set only once the pre step has run.
     */
    private class FollowTask extends AsyncTask<Integer, Integer, UserFollow> {
        private SweetAlertDialog progressDialog;
        private int targetUserId  = 0;
        // 1 follows the user, 0 unfollows
        private int followAction = 0;

        public FollowTask(int targetUserId, int followAction) {
            this.targetUserId = targetUserId;
            this.followAction = followAction;
        }

        @Override
        protected UserFollow doInBackground(Integer... params) {
            return ProtocolManager.Ins()
                                  .getUserFollow(DataManager.Ins()
                                                            .getUserInfo()
                                                            .getUserId(), DataManager
                                                          .Ins()
                                                          .getUserInfo()
                                                          .getUserToken(), this.targetUserId, this.followAction);
        }

        @Override
        protected void onPostExecute(UserFollow follow) {
            super.onPostExecute(follow);
            if (!UserPageActivity.this.isAdded()) {
                return;
            }

            if (follow.isResult()) {
                this.progressDialog.setTitleText(null).setContentText(follow.getMsg()).changeAlertType(2);
                // On success the local flag is set from the requested action, so refreshUserInfo
                // repaints the button without refetching.
                UserPageActivity.this.userInfo.setFollow(this.followAction == 1);
                UserPageActivity.this.refreshUserInfo();
            }
            else {
                this.progressDialog.setTitleText(null).setContentText(follow.getMsg()).changeAlertType(1);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            this.progressDialog = new SweetAlertDialog(UserPageActivity.this, 5);
            this.progressDialog.setCanceledOnTouchOutside(false);
            this.progressDialog.setTitleText((this.followAction == 1) ? "关注该用户..." : "取消关注该用户...");
            this.progressDialog.setCancelable(false);
            this.progressDialog.show();
        }
    }

    /**
     * Adds targetUserId to the logged-in user's blacklist with the same dialog flow as FollowTask;
     * on success the local black flag is set and the header repainted.
     */
    private class BlackListTask extends AsyncTask<Integer, Integer, UserBlackList> {
        private SweetAlertDialog progressDialog;
        private int targetUserId = 0;

        public BlackListTask(int targetUserId) {
            this.targetUserId = targetUserId;
        }

        @Override
        protected UserBlackList doInBackground(Integer... params) {
            return ProtocolManager.Ins()
                                  .modifyUserBlackList(DataManager.Ins()
                                                                  .getUserInfo()
                                                                  .getUserId(), DataManager
                                                               .Ins()
                                                               .getUserInfo()
                                                               .getUserToken(), this.targetUserId, 1);
        }

        @Override
        protected void onPostExecute(UserBlackList black) {
            super.onPostExecute(black);
            if (!UserPageActivity.this.isAdded()) {
                return;
            }

            if (black.isResult()) {
                this.progressDialog.setTitleText(null).setContentText(black.getMsg()).changeAlertType(2);
                UserPageActivity.this.userInfo.setBlack(true);
                UserPageActivity.this.refreshUserInfo();
            }
            else {
                this.progressDialog.setTitleText(null).setContentText(black.getMsg()).changeAlertType(1);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            this.progressDialog = new SweetAlertDialog(UserPageActivity.this, 5);
            this.progressDialog.setCanceledOnTouchOutside(false);
            this.progressDialog.setTitleText("拉黑该用户...");
            this.progressDialog.setCancelable(false);
            this.progressDialog.show();
        }
    }

    /**
     * Passes every result on to the channel fragment currently in the container; an exception from
     * the lookup or from the fragment is caught and ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        try {
            Fragment fragment = fragmentManager.findFragmentById(R.id.id_fragment_container);
            if (fragment != null) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        } catch (Exception ex) {
            String p = ex.getMessage();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A channel fragment restored after a re-creation lacks its arguments; it goes before its
        // view is built, and the checked channel attaches a new one.
        Fragment restored = getFragmentManager().findFragmentById(R.id.id_fragment_container);
        if (restored != null) {
            getFragmentManager().beginTransaction().remove(restored).commitNow();
        }
        setContentView(R.layout.activity_user_page);

        int uid = getIntent().getIntExtra("uid", 0);
        this.targetUid = uid;
        // The own-profile case fills userInfo at once from the logged-in user; the fetch below
        // still runs and replaces it on success.
        if (this.targetUid == 0 || this.targetUid == DataManager.Ins().getUserInfo().getUserId()) {
            this.userInfo = DataManager.Ins().getUserInfo();
        }

        this.topView = findViewById(R.id.top_view);

        final ImageButton backButton = (ImageButton) findViewById(R.id.back_bt);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent resultIntent = getIntent();
                setResult(Activity.RESULT_CANCELED, resultIntent);
                finish();
            }
        });

        this.titleView = (TextView) findViewById(R.id.user_page_title);
        this.titleView.setVisibility(View.GONE);

        int topBarHeight = getResources().getDimensionPixelSize(R.dimen.top_bar_height);
        // The tool bar height reads the same top_bar_height dimension, so scrollRange is
        // userBgHeight minus twice that: e.g. 600 - 144 - 144 = 312 px.
        int toolBarHeight = getResources().getDimensionPixelSize(R.dimen.top_bar_height);
        int userBgHeight = getResources().getDimensionPixelSize(R.dimen.user_bg_height);
        // How far the header can scroll before the channel bar sticks under the top bar
        final int scrollRange = userBgHeight - topBarHeight - toolBarHeight;

        this.topBar = (LinearLayout) findViewById(R.id.top_bar);
        // Starts transparent; onScrollChanged raises its alpha with the scroll and turns it solid
        // white at the threshold.
        this.topBar.setBackgroundResource(R.color.transparent);

        this.toolBar = (LinearLayout) findViewById(R.id.page_tool_bar);

        this.scrollView = (ObservableScrollView) findViewById(R.id.scroll_view);
        this.scrollView.setOnScrollListener(new ObservableScrollView.OnScrollListener() {
            private boolean titleHidden = true;

            @Override
            public void onScrollChanged(int x, int y, int ox, int oy) {
                Log.e("loz", " x = "+x+" y = "+y+" oldX = "+ox+" oldY = "+oy);
                // Clamps the page at scrollRange so the header never scrolls past the point where
                // the channel bar is pinned, and clears the can-move flag;
                // PageViewCallback.onTopVisible sets it again once the fragment's content is back
                // at its top.
                if (y >= scrollRange) {
                    scrollView.setScrollY(scrollRange);

                    scrollView.setCanScrollMove(false, "onScrollChanged");
                }

                // The 2 px margin matches PageViewCallback.onTopVisible, which parks the page at
                // scrollRange - 2: that spot is under the clamp above but still shows the title
                // and white bars. titleHidden makes each switch run once per crossing.
                if (y >= (scrollRange-2)) {
                    if (this.titleHidden) {
                        titleView.setVisibility(View.VISIBLE);
                        topBar.setBackgroundResource(R.color.white);
                        toolBar.setBackgroundColor(Color.WHITE);
                        this.titleHidden = false;
                    }
                }
                else {
                    if (!this.titleHidden) {
                        titleView.setVisibility(View.GONE);
                        toolBar.setBackgroundResource(R.drawable.user_page_bg);
                        this.titleHidden = true;
                    }

                    // Fade the top bar in while the header scrolls away
                    int ba = (int)(((double)y/(double)scrollRange) * 255);
                    if (ba >= 0) {
                        topBar.setBackgroundColor(Color.argb(ba, 255, 255, 255));
                    }
                }

            }
        });

        final FrameLayout fragmentContainer = (FrameLayout) findViewById(R.id.id_fragment_container);
        ViewTreeObserver vto = fragmentContainer.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            private RelativeLayout pageMain = (RelativeLayout) UserPageActivity.this.findViewById(R.id.page_main);

            private int lastHeight = -1;
            private int offset     = DensityUtils.getStatusBarHeight(UserPageActivity.this);

            @Override
            public void onGlobalLayout() {
                try {
                    int scrollY = scrollView.getScrollY();
                    int height = this.pageMain.getMeasuredHeight();
                    // Setting the container's layout params triggers another layout pass;
                    // returning when the height is unchanged stops that pass from resizing again.
                    if (height == lastHeight) {
                        return;
                    }

                    this.lastHeight = height;
                    // The container fills the page below the top and tool bars: e.g. 1920 - 144 -
                    // 144 = 1632 px, so a pinned header leaves exactly the fragment area visible.
                    int fragmentHeight = height - topBarHeight - toolBarHeight;
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, fragmentHeight);
                    fragmentContainer.setLayoutParams(params);
                    // The status bar height is added before comparing, so a page within that many
                    // pixels of scrollRange counts as pinned and is put back at scrollRange after
                    // the resize.
                    if ((scrollY + offset) >= scrollRange) {
                        final ViewTreeObserver observer = fragmentContainer.getViewTreeObserver();
                        // Restore the pinned scroll position once the new height is laid out
                        observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                // Removes itself on its first call so the restore runs once per
                                // resize.
                                if (observer.isAlive()) {
                                    observer.removeGlobalOnLayoutListener(this);
                                    scrollView.setScrollY(scrollRange);
                                }
                            }
                        });
                    }
                } catch (Exception expGlobal) {
                }
            }
        });

        // Fetches the target user's profile off the main thread; on success the result becomes
        // userInfo, the title gets the nickname and the header is repainted, otherwise the server
        // message is toasted.
        new AsyncTask<Integer, Integer, GetUserInfo>() {
            @Override
            protected GetUserInfo doInBackground(Integer... params) {
                return ProtocolManager.Ins()
                                      .getUserInfo(DataManager.Ins().getUserInfo().getUserId(), UserPageActivity.this.targetUid, "");
            }

            @Override
            protected void onPostExecute(GetUserInfo getUserInfo) {
                super.onPostExecute(getUserInfo);
                if (!isAdded()) {
                    return;
                }

                if (getUserInfo.isResult()) {
                    UserPageActivity.this.userInfo = getUserInfo;
                    UserPageActivity.this.titleView.setText(UserPageActivity.this.userInfo.getNickName());
                    UserPageActivity.this.refreshUserInfo();
                }
                else {
                    Toast.makeText(UserPageActivity.this, getUserInfo.getMsg(), Toast.LENGTH_SHORT)
                         .show();
                }
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }
        }
                .execute(0);

        this.fragmentManager = this.getFragmentManager();
        this.channelGroup = (RadioGroup) findViewById(R.id.page_channel);
        // Cleared before the listener is attached, so this makes no callback and no fragment; the
        // first fragment comes when onWindowFocusChanged checks currentChannelId.
        this.channelGroup.clearCheck();
        // The listener's PageViewCallback gets the same scrollRange, so fragments and the scroll
        // listener agree on the pinned position.
        this.channelGroup.setOnCheckedChangeListener(new ChannelCheckedListener(this, scrollRange));

        // Horizontal swipes switch between channels
        this.gestureDetector = new GestureDetector(this, new GestureDetector.OnGestureListener() {
            // A fling switches channel only when its horizontal travel exceeds swipeDistance and
            // its vertical drift stays within swipeSlop, both converted from dp.
            private float swipeDistance = DensityUtils.dpToPx(UserPageActivity.this, 32);
            private float swipeSlop = DensityUtils.dpToPx(UserPageActivity.this, 16);

            @Override
            public boolean onDown(MotionEvent e) {
                return false;
            }

            @Override
            public void onShowPress(MotionEvent e) {
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return false;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                return false;
            }

            @Override
            public void onLongPress(MotionEvent e) {
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                try {
                    // Leftward travel shows the next channel: e.g. with a 64 px distance and 32 px
                    // slop, moving from x 300 to 200 while drifting 10 px vertically passes both
                    // tests. A false from showNextChannel leaves the fling unconsumed.
                    if ((e1.getX() - e2.getX()) > this.swipeDistance) {
                        if (Math.abs(e1.getY()-e2.getY()) > this.swipeSlop) {
                            return false;
                        }

                        if (showNextChannel()) {
                            return true;
                        }

                        return false;
                    }
                    else if ((e2.getX() - e1.getX()) > this.swipeDistance) {
                        if (Math.abs(e1.getY()-e2.getY()) > this.swipeSlop) {
                            return false;
                        }

                        if (showPreviousChannel()) {
                            return true;
                        }
                    }
                } catch (Exception ex) {}

                return false;
            }
        });
    }

    /**
     * On the first focus gain, checks currentChannelId from titleView's queue after a 50 ms delay;
     * the check runs ChannelCheckedListener, which builds and attaches the first fragment.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        if (hasFocus && !this.initialChannelChecked) {
            titleView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    channelGroup.check(currentChannelId);
                }
            }, 50);

            this.initialChannelChecked = true;
        }
    }

    /**
     * Repaints the header from userInfo: images, button states and click handlers, texts, sex
     * icon, tag and counts. Button tags hold 0 or 1 for the state painted, and the click handlers
     * read those tags rather than userInfo. An exception at any step silently skips the rest.
     */
    protected void refreshUserInfo() {
        try {
            CacheableProgressImageView iv = (CacheableProgressImageView) findViewById(R.id.friends_head_img);
            iv.loadImage(UserPageActivity.this, this.userInfo.getHomeBGImgUrl(), R.drawable.me_head);

            CacheableCircleImageView headImg = (CacheableCircleImageView) findViewById(R.id.me_head_icon);
            headImg.loadUrl(UserPageActivity.this, this.userInfo.getFaceUrl(), R.drawable.me_icon);
            headImg.setOnClickListener(v -> startActivity(new Intent(this, MedalActivity.class).putExtra("uid", userInfo.getUserId())));

            final Button btnFollow = (Button) findViewById(R.id.follow_bt);

            if (this.userInfo != null) {
                btnFollow.setVisibility(View.VISIBLE);
                int flagFollowed = 0;
                // The own profile is painted as followed, tag 1.
                if (this.userInfo.isFollow() || DataManager.Ins()
                                                           .getUserInfo()
                                                           .getUserId() == this.userInfo.getUserId()) {
                    btnFollow.setText("已关注");
                    btnFollow.setBackgroundResource(R.drawable.filled_radius_4_unfollow);
                    flagFollowed = 1;
                }
                else {
                    btnFollow.setText("+ 关注");
                    btnFollow.setBackgroundResource(R.drawable.filled_radius_4_follow);
                    flagFollowed = 0;
                }
                btnFollow.setTag(flagFollowed);
            }
            else {
                btnFollow.setVisibility(View.GONE);
            }
            btnFollow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int flagFollowed = (Integer) v.getTag();

                    // The own profile's button is inert.
                    if (targetUid == 0 || targetUid == DataManager.Ins().getUserInfo().getUserId()) {
                        return;
                    }

                    // Following is refused while the user is blacklisted; otherwise tag 0 starts a
                    // follow task and tag 1 an unfollow task.
                    if (flagFollowed == 0) {
                        if (UserPageActivity.this.userInfo.isBlack()) {
                            TopToast toast = new TopToast(UserPageActivity.this, DialogType.Top_Error);
                            toast.setMessageText("请先解除黑名单才能关注！").show(UserPageActivity.this.topView);
                            return;
                        }

                        new FollowTask(UserPageActivity.this.targetUid, 1).execute(0);
                    }
                    else {
                        new FollowTask(UserPageActivity.this.targetUid, 0).execute(0);
                    }
                }
            });

            final Button blackBtn = (Button) findViewById(R.id.black_bt);

            // Hidden when userInfo is null or is the logged-in user, so the own profile never
            // offers blacklisting.
            if (this.userInfo != null && this.userInfo.getUserId() != DataManager.Ins()
                                                                                 .getUserInfo()
                                                                                 .getUserId()) {
                int flagBlacked = 0;
                if (this.userInfo.isBlack() || DataManager.Ins()
                                                          .getUserInfo()
                                                          .getUserId() == this.userInfo.getUserId()) {
                    blackBtn.setText(" 已拉黑 ");
                    blackBtn.setBackgroundResource(R.drawable.filled_radius_4_unfollow);
                    flagBlacked = 1;
                }
                else {
                    blackBtn.setText("  拉黑  ");
                    blackBtn.setBackgroundResource(R.drawable.filled_radius_4_black);
                    flagBlacked = 0;
                }
                blackBtn.setTag(flagBlacked);
            }
            else {
                blackBtn.setVisibility(View.GONE);
            }

            blackBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int flagBlacked = (Integer) v.getTag();

                    // Only tag 0 reacts: blacklisting is refused while following, and otherwise
                    // BlackListTask runs only after the dialog answers YES.
                    if (flagBlacked == 0) {
                        if (UserPageActivity.this.userInfo.isFollow()) {
                            TopToast toast = new TopToast(UserPageActivity.this, DialogType.Top_Error);
                            toast.setMessageText("请先取消关注才能拉黑！").show(UserPageActivity.this.topView);
                            return;
                        }

                        TypedMessageDialog dlg = new TypedMessageDialog(UserPageActivity.this, DialogType.Message);
                        dlg.setTitleText("是否要拉黑该用户").setMessageText("").setListener(new ResultListener() {
                            @Override
                            public boolean onResult(Answer answer) {
                                if (answer == Answer.YES) {
                                    new BlackListTask(UserPageActivity.this.targetUid).execute(0);
                                }
                                return false;
                            }
                        }).show();

                    }
                }
            });

            ImageButton messageButton = (ImageButton) findViewById(R.id.message_bt);
            messageButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A logged-out user goes to LoginActivity under request code 111; otherwise
                    // ChatRoomActivity opens under 114 with the target uid as session id, plus
                    // name and face URL when the profile has loaded.
                    if (!DataManager.Ins().isLogin()) {
                        final Intent intent = new Intent(v.getContext(), LoginActivity.class);
                        UserPageActivity.this.startActivityForResult(intent, 111);
                    }
                    else {
                        final Intent intent = new Intent(UserPageActivity.this, ChatRoomActivity.class);
                        intent.putExtra("session_id", UserPageActivity.this.targetUid);

                        if (UserPageActivity.this.userInfo != null) {
                            intent.putExtra("friend_name", UserPageActivity.this.userInfo.getNickName());
                            intent.putExtra("friend_head", UserPageActivity.this.userInfo.getFaceUrl());
                        }

                        UserPageActivity.this.startActivityForResult(intent, 114);
                    }
                }

            });

            TextView txtName = (TextView) findViewById(R.id.me_name);
            txtName.setText(this.userInfo.getNickName());

            TextView txtSign = (TextView) findViewById(R.id.me_sign);
            txtSign.setText(this.userInfo.getSign());

            ImageView ivSex = (ImageView) findViewById(R.id.me_sex);
            // Man and Woman get their own icons; every other value gets the neutral icon.
            switch (this.userInfo.getSex()) {
                case Man:
                    ivSex.setImageResource(R.drawable.me_sex_man);
                    break;
                case Woman:
                    ivSex.setImageResource(R.drawable.me_sex_woman);
                    break;
                default:
                    ivSex.setImageResource(R.drawable.me_sex_other);
                    break;
            }

            TextView txtTagName = (TextView) findViewById(R.id.tag_name);
            // A tag value of 0 or below hides the tag label.
            if (this.userInfo.getUserTag() <= 0) {
                txtTagName.setVisibility(View.GONE);
            }
            else {
                txtTagName.setText(this.userInfo.getUserTagName());
                txtTagName.setVisibility(View.VISIBLE);
            }

            TextView txtFollow = (TextView) findViewById(R.id.follow_count);
            txtFollow.setText(String.valueOf(this.userInfo.getUserFollowCount()));

            TextView txtFans = (TextView) findViewById(R.id.fans_count);
            txtFans.setText(String.valueOf(this.userInfo.getUserFansCount()));

        } catch (Exception ex) {
        }
    }
}
