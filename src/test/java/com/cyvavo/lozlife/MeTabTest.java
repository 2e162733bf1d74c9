/*
 * Tests the profile tab of MainActivity against the running test backend. Each test logs in
 * through Accounts and creates posts through ProtocolManager before building MainActivity. It then
 * switches to tab 3 and polls with Backend.waitFor until the views are filled. The first test
 * covers the header numbers, opening a post by its id, the sign-in dialog raising the score, the
 * screen each row starts, and the two rows that need another app, both before and after their
 * packages are installed. The second test checks that paging adds only the one post not already
 * shown.
 */
package com.cyvavo.lozlife;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.cyvavo.lozlife.components.PartsSearchActivity;
import com.cyvavo.lozlife.me.Accounts;
import com.cyvavo.lozlife.me.AdviceActivity;
import com.cyvavo.lozlife.me.FavoriteActivity;
import com.cyvavo.lozlife.me.MeEditActivity;
import com.cyvavo.lozlife.me.OrderActivity;
import com.cyvavo.lozlife.me.PhotoEditActivity;
import com.cyvavo.lozlife.me.ProductActivity;
import com.cyvavo.lozlife.me.ScoreActivity;
import com.cyvavo.lozlife.me.SetupActivity;
import com.cyvavo.lozlife.me.WallpaperActivity;
import com.cyvavo.lozlife.protocol.ProtocolManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.content.pm.PackageInfo;
import app.fragments.SignResultDialog;
import appcontext.AppContextHolder;
import testing.Backend;

/**
 * Runs on a 400dp by 2000dp screen, so the list's laid-out size, from which the drag coordinates
 * in the paging test are computed, comes from this configuration.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class MeTabTest {
    /**
     * Shared by the tests for reading started activities and for installing packages through its
     * shadow.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // The backend starts first, and the app context is bound before any activity is built.
        Backend.start();
        AppContextHolder.init(app);
    }

    /**
     * Throws if the id is missing from the activity or the view is not a TextView, so a layout
     * change fails loudly here.
     */
    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    @Test
    public void theMePageShowsTheServersProfileAndPostsSignsInAndItsRowsOpenTheirScreens() {
        // login returns the new user's id, and Accounts.token() supplies the matching token for
        // the direct protocol calls below.
        int uid = Accounts.login("13914000001");
        // The post is created before the activity exists, so the first load already contains it
        // and the topic count reads 1.
        ProtocolManager.Ins().getAddTopic(uid, Accounts.token(), "my first post", 0, 0, "", false, "", false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.selectTab(3);
        // topic_content only exists once a post row has been inflated, so this waits up to 10
        // seconds for the server data to be bound.
        Backend.waitFor(() -> main.findViewById(R.id.topic_content) != null, 10000);
        assertEquals("u13914000001", text(main, R.id.me_nick_tv));
        // The score starts at 2 here, and the sign-in step below expects exactly one more.
        assertEquals("2", text(main, R.id.me_score_tv));
        assertEquals("1", text(main, R.id.me_topic_tv));
        ViewGroup post = main.findViewById(R.id.topic_content);
        assertEquals("my first post", ((TextView) post.getChildAt(0)).getText().toString());

        ListView list = ((PullToRefreshListView) main.findViewById(R.id.listView)).getRefreshableView();
        // Empties the started-activity queue so the next read returns the intent from the post
        // click, not one left over from setup.
        shadowOf(app).clearNextStartedActivities();
        // The click is sent at list position 2 with the post's view.
        list.performItemClick(post, 2, 0);
        // Reads the id back from page 1 (size 10) of the user's posts; the only post is entry 0,
        // which the started intent must carry as post_id.
        int topic = ProtocolManager.Ins().getUserPostList(uid, Accounts.token(), 1, 1, 10).getPosts()[0].getPostId();
        assertEquals(topic, shadowOf(app).getNextStartedActivity().getIntExtra("post_id", 0));

        main.findViewById(R.id.sign_row).performClick();
        // Sign-in goes through the backend, so the result dialog appears asynchronously.
        Backend.waitFor(() -> ShadowDialog.getLatestDialog() instanceof SignResultDialog, 10000);
        assertEquals("1天", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.day_tv)).getText().toString());
        // The header score must refresh after sign-in, from 2 to 3, without reopening the tab.
        assertEquals("3", text(main, R.id.me_score_tv));

        // rows and screens are parallel arrays: a click on rows[i] must start screens[i], and the
        // last two rows both open WebActivity.
        int[] rows = {R.id.head_line_box, R.id.linearlayout_score, R.id.linearlayout_order, R.id.linearlayout_favorite,
                R.id.exchange_row, R.id.particle_row, R.id.advice_row, R.id.photo_row, R.id.setup_row, R.id.wallpaper_row,
                R.id.rula_row, R.id.luck_row};
        Class<?>[] screens = {MeEditActivity.class, ScoreActivity.class, OrderActivity.class, FavoriteActivity.class,
                ProductActivity.class, PartsSearchActivity.class, AdviceActivity.class, PhotoEditActivity.class,
                SetupActivity.class, WallpaperActivity.class, WebActivity.class, WebActivity.class};
        for (int i = 0; i < rows.length; i++) {
            // Cleared on each pass, so a row that starts nothing makes getNextStartedActivity
            // return null and fail, rather than passing on an earlier intent.
            shadowOf(app).clearNextStartedActivities();
            main.findViewById(rows[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        }

        // With neither package installed, these rows only show a toast and start nothing.
        main.findViewById(R.id.appask_row).performClick();
        assertEquals("请先安装QQ客户端", ShadowToast.getTextOfLatestToast());
        main.findViewById(R.id.taobao_row).performClick();
        assertEquals("请先安装淘宝APP！", ShadowToast.getTextOfLatestToast());
        // Installs both packages in the shadow package manager, each with an ApplicationInfo
        // carrying the same package name.
        for (String pkg : new String[]{"com.tencent.mobileqq", "com.taobao.taobao"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = pkg;
            info.applicationInfo = new android.content.pm.ApplicationInfo();
            info.applicationInfo.packageName = pkg;
            shadowOf(app.getPackageManager()).installPackage(info);
        }
        shadowOf(app).clearNextStartedActivities();
        // This click goes to integralask_row, a different row from the appask_row clicked above,
        // and it must now start an intent whose data uses the mqqwpa scheme.
        main.findViewById(R.id.integralask_row).performClick();
        assertEquals("mqqwpa", shadowOf(app).getNextStartedActivity().getData().getScheme());
        // No clear is needed here because the previous getNextStartedActivity call already
        // consumed the earlier intent.
        main.findViewById(R.id.taobao_row).performClick();
        assertEquals("tbopen", shadowOf(app).getNextStartedActivity().getData().getScheme());
    }

    @Test
    public void pullingUpAddsTheNextPageWithoutRepeatingAPostThatMovedDown() {
        int uid = Accounts.login("13914000013");
        for (int i = 0; i < 11; i++) ProtocolManager.Ins().getAddTopic(uid, Accounts.token(), "post " + i, 0, 0, "", false, "", false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.selectTab(3);
        Backend.waitFor(() -> main.findViewById(R.id.me_nick_tv) != null, 10000);
        PullToRefreshListView pull = main.findViewById(R.id.listView);
        ListView list = pull.getRefreshableView();
        // Waits until both the count has reached 12 and the refresh indicator has stopped, so the
        // pull below starts a new load rather than joining the first one.
        Backend.waitFor(() -> list.getCount() == 12 && !pull.isRefreshing(), 10000);
        // Added after the first page is on screen, so it moves every older post down by one
        // position on the server.
        ProtocolManager.Ins().getAddTopic(uid, Accounts.token(), "post 11", 0, 0, "", false, "", false);

        // Scrolling to the last row puts the list at its end, where a pull-up asks for the next
        // page.
        list.setSelection(list.getCount() - 1);
        Backend.waitFor(() -> true, 0);
        // Every synthetic event uses the same down and event time t.
        long t = SystemClock.uptimeMillis();
        float x = pull.getWidth() / 2f, y = pull.getHeight() / 2f;
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Drags upward from the middle in four quarter steps. For example, with a height of 800, y
        // is 400 and the moves go to 300, 200, 100 and 0.
        for (int i = 1; i <= 4; i++) pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y - i * y / 4, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, 0, 0));
        Backend.waitFor(() -> !pull.isRefreshing(), 10000);
        // 12 plus one new row: the post that moved down onto page 2 must not be added again.
        assertEquals(13, list.getCount());
    }
}
